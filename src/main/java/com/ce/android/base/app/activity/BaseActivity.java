package com.ce.android.base.app.activity;

/**
 * The base of the order-method and past-orders screens.
 */
public abstract class BaseActivity extends RootActivity {

    /** The log tag of the screen. */
    protected final String TAG = getClass().getSimpleName();
}
