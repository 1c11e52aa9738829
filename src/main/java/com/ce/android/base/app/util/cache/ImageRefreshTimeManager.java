package com.ce.android.base.app.util.cache;

/**
 * Keeps the time from which the list screens' images count as refreshed.
 */
public class ImageRefreshTimeManager {

    private static ImageRefreshTimeManager instance;

    /**
     * Starts at the moment the instance is made, so images count as refreshed from first use.
     */
    private long refreshTime = System.currentTimeMillis();

    private ImageRefreshTimeManager() {
    }

    public static synchronized ImageRefreshTimeManager getInstance() {
        if (instance == null) {
            instance = new ImageRefreshTimeManager();
        }
        return instance;
    }

    public long getRefreshTime() {
        return refreshTime;
    }

    /**
     * Moves the refresh time to now, so earlier images no longer count as refreshed.
     */
    public void reset() {
        refreshTime = System.currentTimeMillis();
    }
}
