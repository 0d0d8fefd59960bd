/*
 * Stand-in for the Crashlytics kit, which no registry serves. It reports nothing.
 */
package com.crashlytics.android;

public class Crashlytics {

    @Override
    public String toString() {
        return "Crashlytics";
    }
}
