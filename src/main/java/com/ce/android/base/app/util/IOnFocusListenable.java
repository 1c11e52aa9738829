package com.ce.android.base.app.util;

/**
 * For fragments that need their activity's window focus changes.
 */
public interface IOnFocusListenable {

    void onWindowFocusChanged(boolean hasFocus);
}
