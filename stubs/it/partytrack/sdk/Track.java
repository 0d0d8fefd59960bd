/*
 * Stand-in for the Partytrack SDK's Track, which no registry serves. It logs the start and sends
 * nothing.
 */
package it.partytrack.sdk;

import android.content.Context;
import android.util.Log;

public class Track {

    public static void start(Context context, int appId, String appKey) {
        Log.i("Partytrack", "start " + appId + " " + appKey);
    }
}
