/*
 * Starts Fabric with Crashlytics when the application process is created, before any activity
 * runs.
 */
package com.tornelor.android.themewidget;

import android.app.Application;

import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class DressappsApplication extends Application {
    @Override
    public void onCreate()
    {
        super.onCreate();
        Fabric.with(this, new Crashlytics());
    }
}
