/*
 * Turns rating off for builds not on Google Play: launches are never counted and isNeedShowDialog
 * is always false. As a result, showDialogIfNeeded never reaches the null dialog returned here.
 */
package com.tornelor.android.themewidget.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

public class DefaultAppRate extends AppRate {

    DefaultAppRate(Context context) {
        super(context);
    }

    @Override
    public int getLaunchTimes() {
        return 0;
    }

    @Override
    public void increaseLaunchTimes() {
    }

    @Override
    protected boolean isNeedShowDialog() {
        return false;
    }

    @Override
    protected Dialog createReviewDialog(Activity activity, String refValue) {
        return null;
    }
}
