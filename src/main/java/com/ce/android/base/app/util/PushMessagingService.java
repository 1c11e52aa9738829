package com.ce.android.base.app.util;

import androidx.annotation.NonNull;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * The app's push messaging service: the push service hands it each new registration token, which
 * it registers with the backend for this device (ServerUtilities). Sign-out unregisters it.
 */
public class PushMessagingService extends FirebaseMessagingService {

    /**
     * Called on first registration and whenever the token changes, so the backend always gets this
     * device's newest token.
     */
    @Override
    public void onNewToken(@NonNull String token) {
        ServerUtilities.register(getApplicationContext(), token);
    }
}
