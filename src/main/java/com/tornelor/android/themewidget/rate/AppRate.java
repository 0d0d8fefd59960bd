/*
 * Keeps one rate-prompt helper for the app. It counts app launches in the default shared
 * preferences and shows a review dialog once the count reaches four, unless the user has opted
 * out. getInstance picks the subclass from the market type on its first call. Callers bump the
 * count with increaseLaunchTimes and then call showDialogIfNeeded. Subclasses build the dialog
 * and, from its buttons, reset the count or clear the opt-in flag.
 */
package com.tornelor.android.themewidget.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.tornelor.android.themewidget.model.MarketType;

public abstract class AppRate {

    private static AppRate sSingleton = null;

    private static final String PREF_APP_RATE_LAUNCH_TIMES = "pref_app_rate_launch_times";
    private static final String PREF_APP_RATE_AGREE_SHOW_DIALOG = "pref_app_rate_agree_show_dialog";
    private static final int LAUNCH_TIMES_THRESHOLD = 4;

    private Context mContext;
    private SharedPreferences mSharedPreferences;

    /**
     * Synchronized so only one instance is ever created; once the singleton exists, the context
     * passed on later calls is ignored.
     */
    public static AppRate getInstance(Context context) {
        synchronized (AppRate.class) {
            if (sSingleton == null) {
                switch (MarketType.getMarketType()) {
                    case GOOGLE_PLAY:
                        sSingleton = new GooglePlayAppRate(context);
                        break;
                    default:
                        sSingleton = new DefaultAppRate(context);
                        break;
                }
            }
        }
        return sSingleton;
    }

    AppRate(Context context) {
        // The application context is stored so the long-lived singleton does not keep the Activity
        // that created it.
        mContext = context.getApplicationContext();
        mSharedPreferences = PreferenceManager.getDefaultSharedPreferences(mContext);
    }

    public Context getContext() {
        return mContext;
    }

    public int getLaunchTimes() {
        return mSharedPreferences.getInt(PREF_APP_RATE_LAUNCH_TIMES, 0);
    }

    public void increaseLaunchTimes() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        // This reads the count and then writes it back with apply(), so the new value is written
        // asynchronously; the count starts from 0 when the key is absent.
        editor.putInt(PREF_APP_RATE_LAUNCH_TIMES, getLaunchTimes() + 1).apply();
    }

    public boolean showDialogIfNeeded(Activity activity, String refValue) {
        boolean result = false;
        // The activity check keeps a dialog from being shown on a null or finishing Activity.
        if (isNeedShowDialog() && activity != null && !activity.isFinishing()) {
            Dialog dialog = createReviewDialog(activity, refValue);
            dialog.show();
            result = true;
        }
        return result;
    }

    protected abstract Dialog createReviewDialog(Activity activity, String refValue);

    protected boolean isNeedShowDialog() {
        // With the threshold at 4, counts 0 to 3 give false and 4 or more give true; the opt-in
        // flag counts as true until it is first written.
        boolean isOverLaunchTimes = getLaunchTimes() >= LAUNCH_TIMES_THRESHOLD;
        boolean isAgreeShowDialog = mSharedPreferences.getBoolean(PREF_APP_RATE_AGREE_SHOW_DIALOG, true);
        return isOverLaunchTimes && isAgreeShowDialog;
    }

    protected Uri getMarketUri(String packageName) {
        return Uri.parse("market://details?id=" + packageName);
    }

    protected void setAgreeShowDialog(boolean agreeShowDialog) {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean(PREF_APP_RATE_AGREE_SHOW_DIALOG, agreeShowDialog);
        editor.apply();
    }

    protected void resetLaunchTimes() {
        mSharedPreferences.edit().putInt(PREF_APP_RATE_LAUNCH_TIMES, 0).apply();
    }
}
