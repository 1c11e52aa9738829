package com.ce.sdk.services.dynamicenvironment;

import com.dravivia.sdk.data.jackson.dynamicenvironments.DynamicEnvironmentsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

import java.util.ArrayList;

/**
 * Callback interface for a dynamic environments request: on success it receives the list of
 * environments, on failure the error.
 */
public interface DynamicEnvironmentListener {
    public void onDynamicEnvironmentServiceSuccess(ArrayList<DynamicEnvironmentsResponse> dynamicEnvironments);
    public void onDynamicEnvironmentServiceError(DraviviaException exception);
}
