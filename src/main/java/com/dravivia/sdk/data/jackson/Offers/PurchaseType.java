/*
 * Names two purchase types, INTEGRATED and STANDALONE, with no extra data.
 */
package com.dravivia.sdk.data.jackson.Offers;

public enum PurchaseType {

	INTEGRATED, STANDALONE
}
