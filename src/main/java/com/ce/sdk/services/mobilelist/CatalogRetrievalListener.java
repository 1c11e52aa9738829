/*
 * Callbacks from CatalogRetrievalService: a catalog array on success, which may be null, or an
 * exception.
 */
package com.ce.sdk.services.mobilelist;

import com.dravivia.sdk.data.jackson.mobilelist.CatalogResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface CatalogRetrievalListener {

    void onSuccess(CatalogResponse[] responses);

    void onError(DraviviaException exception);
}
