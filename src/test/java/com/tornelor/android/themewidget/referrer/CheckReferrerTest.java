/*
 * Broadcasts an install referrer to this app and reads Robolectric's captured log to check that
 * the referrer reaches both the analytics stub, as a referrer event, and the Partytrack stub,
 * since both stubs only log.
 */
package com.tornelor.android.themewidget.referrer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CheckReferrerTest {

    @Test
    public void installReferrerIsSentToAnalyticsAndPartytrack() {
        Application app = RuntimeEnvironment.getApplication();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER")
                .setPackage(app.getPackageName())
                .putExtra("referrer", "utm_source=shop"));
        // Broadcasts are delivered on the main looper, so without idling no receiver has run and
        // get(0) finds an empty log.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("send {&t=event, &ec=referrer, &ea=utm_source=shop, &el=null, &ev=null}",
                ShadowLog.getLogsForTag("EasyTracker").get(0).msg);
        assertEquals("referrer utm_source=shop", ShadowLog.getLogsForTag("Partytrack").get(0).msg);
    }
}
