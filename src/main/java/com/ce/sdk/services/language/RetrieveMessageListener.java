/*
 * Callbacks reporting whether retrieving messages succeeded or failed.
 */
package com.ce.sdk.services.language;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface RetrieveMessageListener {

	void onMessageRetrieveSuccess();

	void onMessageRetrieveError(DraviviaException ex);

}
