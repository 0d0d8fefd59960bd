/*
 * Builds the Google Play review dialog and links its buttons to the preferences kept by AppRate.
 * Review, contact and never clear the opt-in flag, so the prompt does not come back. Later leaves
 * the flag set, and since every dismissal resets the launch count, the prompt returns after four
 * more counted launches.
 */
package com.tornelor.android.themewidget.rate;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.tornelor.android.themewidget.rate.ui.AppRateDialog;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.SearchBrowser;

public class GooglePlayAppRate extends AppRate {

    GooglePlayAppRate(Context context) {
        super(context);
    }

    @Override
    protected Dialog createReviewDialog(final Activity activity, final String refValue) {
        AppRateDialog dialog = new AppRateDialog(activity);
        dialog.setOnClickListener(new AppRateDialog.OnClickListener() {
            @Override
            public void onClickReview(DialogInterface dialog, View view) {
                setAgreeShowDialog(false);
                String packageName = getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW, getMarketUri(packageName));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
            }

            @Override
            public void onClickContact(DialogInterface dialog, View view) {
                setAgreeShowDialog(false);
                final Context context = getContext();
                AsUtils.actionStartBrowser(context, Constants.ACTION_HELP_INQUIRY, refValue,
                        new SearchBrowser(context));
            }

            @Override
            public void onClickLater(DialogInterface dialog, View view) {
            }

            @Override
            public void onClickNever(DialogInterface dialog, View view) {
                setAgreeShowDialog(false);
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Runs on every dismissal, both from a button (which always dismisses) and from
                // back or cancel, so the four-launch count restarts after each showing.
                resetLaunchTimes();
            }
        });
        return dialog;
    }
}
