package com.ce.android.base.app;

import device.Device;

/** The seeded user, signed in from the start as a user does; the screens' tests begin here. */
public final class SignedIn {

    /**
     * Must stay the seeded user's credentials. Tests compare the cached profile's e-mail with
     * EMAIL after signing in.
     */
    public static final String EMAIL = "jane@example.com";
    public static final String PASSWORD = "Secret123";

    private SignedIn() {
    }

    /** Boots the device, signs the seeded user in through the sign-in screen and returns on the home screen. */
    public static Device home() throws Exception {
        // Each call boots its own device, so no state is shared with an earlier test's device.
        Device device = Device.boot();
        device.launch();
        device.tap("Sign in");
        device.type("sign_in_email", EMAIL);
        device.type("sign_in_password", PASSWORD);
        device.tap("sign_in_button");
        return device;
    }
}
