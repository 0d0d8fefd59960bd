/*
 * Stand-in for the Partytrack SDK's install-referrer receiver, which no registry serves. It logs
 * the referrer it is handed and sends nothing.
 */
package it.partytrack.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

public class ReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.i("Partytrack", "referrer " + intent.getStringExtra("referrer"));
    }
}
