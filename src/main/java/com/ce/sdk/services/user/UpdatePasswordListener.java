/*
 * Callbacks for a password update. On success the response is handed over as the shared
 * UpdateUserDetailsResponse type.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface UpdatePasswordListener {
    void onUpdatePasswordServiceSuccess(UpdateUserDetailsResponse passwordResponse);
    void onUpdatePasswordServiceError(DraviviaException error);
}
