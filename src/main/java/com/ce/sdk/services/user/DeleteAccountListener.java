/*
 * Callbacks for the outcome of account deletion. Success carries no data.
 */
package com.ce.sdk.services.user;

import com.dravivia.sdk.exceptions.DraviviaException;

public interface DeleteAccountListener {

    void onDeleteAccountSuccess();
    void onDeleteAccountError(DraviviaException error);
}
