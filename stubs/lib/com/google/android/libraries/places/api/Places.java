// Stand-in for the Places SDK, which no registry serves in a usable version: its autocomplete needs no API key, so it is always initialized.
package com.google.android.libraries.places.api;

public final class Places {

    private Places() {
    }

    public static boolean isInitialized() {
        return true;
    }
}
