/*
 * Callbacks for reading and updating user details, with one success method and one error method
 * for each operation. Reads yield a UserDetailsResponse, and updates yield an
 * UpdateUserDetailsResponse.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.data.jackson.user.UpdateUserDetailsResponse;
import com.dravivia.sdk.data.jackson.user.UserDetailsResponse;
import com.dravivia.sdk.exceptions.DraviviaException;

public interface UserManagementListener {
    void onGetUserDetailsSuccess(UserDetailsResponse actualResponse);
    void onGetUserDetailsError(DraviviaException exception);
    void onUpdateUserDetailsSuccess(UpdateUserDetailsResponse response);
    void onUpdateUserDetailsError(DraviviaException exception);
}
