/*
 * Callbacks from GroupRetrievalService: one group response, read from the local database or from a
 * reply, or an exception.
 */
package com.ce.sdk.services.mobilelist;

import com.dravivia.sdk.data.jackson.mobilelist.GroupResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface GroupRetrievalListener {

    void onSuccess(GroupResponse groupResponse);

    void onError(DraviviaException exception);
}
