/*
 * Holds the app's custom permission name as a string constant.
 */
package com.tornelor.android.themewidget;

/** Permissions */
public final class Manifest {
    public static final class permission {
        public static final String permission = "com.tornelor.android.themewidget.permission";
    }
}
