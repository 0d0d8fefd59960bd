/*
 * Stand-in for Google Analytics v3's GAServiceManager, which no registry serves. Nothing is
 * queued, so a dispatch only logs.
 */
package com.google.analytics.tracking.android;

import android.util.Log;

public class GAServiceManager {

    private static final GAServiceManager INSTANCE = new GAServiceManager();

    public static GAServiceManager getInstance() {
        return INSTANCE;
    }

    public void dispatchLocalHits() {
        Log.i(EasyTracker.TAG, "dispatchLocalHits");
    }
}
