/*
 * Full-screen translucent dialog that offers four choices: review, contact, later and never. Each
 * tap sends an analytics event, passes the tap to the listener set with setOnClickListener if
 * there is one, and then dismisses the dialog. Because of this, a dismiss listener sees every
 * button press.
 */
package com.tornelor.android.themewidget.rate.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelor.android.themewidget.R;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AppRateDialog extends Dialog {

    /**
     * Read at click time, so the listener can be set any time before a tap; if it is null, the
     * buttons only log the event and dismiss.
     */
    private OnClickListener mClickListener;

    public AppRateDialog(Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
    }

    public void setOnClickListener(OnClickListener clickListener) {
        mClickListener = clickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_rate_dialog);

        // These IDs must exist in app_rate_dialog with these widget types; onCreate runs when the
        // dialog is first shown.
        final LinearLayout reviewButton = (LinearLayout) findViewById(R.id.app_rate_dialog_review_button);
        reviewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalyticsEvent("review_tapped");
                if (mClickListener != null) {
                    // The listener runs before dismiss(), so its work comes before any dismiss
                    // listener, such as the launch-count reset.
                    mClickListener.onClickReview(AppRateDialog.this, reviewButton);
                }
                dismiss();
            }
        });

        final TextView contactTextView = (TextView) findViewById(R.id.app_rate_dialog_contact_text_view);
        contactTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalyticsEvent("contact_tapped");
                if (mClickListener != null) {
                    mClickListener.onClickContact(AppRateDialog.this, contactTextView);
                }
                dismiss();
            }
        });

        final Button laterButton = (Button) findViewById(R.id.app_rate_dialog_later_button);
        laterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalyticsEvent("later_tapped");
                if (mClickListener != null) {
                    mClickListener.onClickLater(AppRateDialog.this, laterButton);
                }
                dismiss();
            }
        });

        final Button neverButton = (Button) findViewById(R.id.app_rate_dialog_never_button);
        neverButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendGoogleAnalyticsEvent("never_tapped");
                if (mClickListener != null) {
                    mClickListener.onClickNever(AppRateDialog.this, neverButton);
                }
                dismiss();
            }
        });
    }

    /**
     * Sends an event with category "AppRate", the given action, the app's package name as label
     * and no value, through the EasyTracker instance for the dialog's context.
     */
    private void sendGoogleAnalyticsEvent(String action) {
        final Context context = getContext();
        EasyTracker easyTracker = EasyTracker.getInstance(context);
        easyTracker.send(MapBuilder
                .createEvent("AppRate", action, context.getPackageName(), null)
                .build()
        );
    }

    /**
     * Each callback receives this dialog and the view that was tapped; the dialog dismisses itself
     * after the callback returns, so implementations need not dismiss it.
     */
    public interface OnClickListener {
        public void onClickReview(DialogInterface dialog, View view);

        public void onClickContact(DialogInterface dialog, View view);

        public void onClickLater(DialogInterface dialog, View view);

        public void onClickNever(DialogInterface dialog, View view);
    }
}
