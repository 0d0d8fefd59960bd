/*
 * Handles a broadcast that carries a "referrer" extra. The value is logged and sent as the action
 * of an analytics event in the "referrer" category. The same intent is then handed to the SDK's
 * ReferrerReceiver, so both trackers see it.
 */
package com.tornelor.android.themewidget.referrer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tornelor.android.themewidget.util.Log;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import it.partytrack.sdk.ReferrerReceiver;

public class CheckReferrer extends BroadcastReceiver {

    private static String TAG = "CheckReferrer";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d(TAG, "onReceive :");
        // get referrer value
        String referrer = intent
                .getStringExtra("referrer");

        // analytics
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder.createEvent("referrer",
                    referrer, null, null).build());

        Log.v(TAG, "onReceive : referrer " + referrer);

        ReferrerReceiver partyReceiver = new ReferrerReceiver();
        // A new receiver is created for each broadcast and called directly rather than registered.
        partyReceiver.onReceive(context, intent);
    }

}
