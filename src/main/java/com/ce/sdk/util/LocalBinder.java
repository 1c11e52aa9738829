package com.ce.sdk.util;

import android.os.Binder;

/**
 * Binder that hands the bound service itself to clients in the same process.
 */
public class LocalBinder<S> extends Binder {

    /**
     * Only usable in the same process. Clients cast the IBinder and get this same instance back.
     */
    private final S service;

    public LocalBinder(S service) {
        this.service = service;
    }

    public S getService() {
        return service;
    }
}
