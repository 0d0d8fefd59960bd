/*
 * Shows an alert dialog saying that widget registration failed. It has positive, negative and
 * neutral buttons, and each tap, plus the final dismiss, is passed to the host activity through
 * the nested OnClickListener. onAttach requires the activity to implement that interface and
 * throws ClassCastException if it does not, so the listener is always set once the fragment is
 * attached.
 */
package com.tornelor.android.themewidget.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import com.tornelor.android.themewidget.R;

public class WidgetRegistrationFailedDialogFragment extends DialogFragment {
    /**
     * Assigned in onAttach; the null checks matter only if a callback fires before the fragment is
     * attached.
     */
    private OnClickListener mListener;

    /**
     * ウィジェット登録失敗時に表示するダイアログを生成する
     */
    public static WidgetRegistrationFailedDialogFragment newInstance() {
        return new WidgetRegistrationFailedDialogFragment();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // All three buttons forward to the same listener method with their own which value. An
        // AlertDialog button also dismisses the dialog, so onDismiss follows every tap.
        return new AlertDialog.Builder(getActivity())
        .setTitle(R.string.failed_widget_registration_dialog_title)
        .setMessage(R.string.failed_widget_registration)
        .setPositiveButton(R.string.failed_widget_registration_dialog_positive,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (mListener != null) {
                            // which is DialogInterface.BUTTON_POSITIVE, BUTTON_NEGATIVE or
                            // BUTTON_NEUTRAL, so a single listener method tells the buttons apart
                            // by this value.
                            mListener.onClick(dialog, which);
                        }
                    }
                }
                )
       .setNegativeButton(R.string.failed_widget_registration_dialog_negative,
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(final DialogInterface dialog, final int which) {
                        if (mListener != null) {
                            mListener.onClick(dialog, which);
                        }

                    }
                }
                )
       .setNeutralButton(R.string.failed_widget_registration_dialog_neutral, new DialogInterface.OnClickListener() {
           @Override
            public void onClick(final DialogInterface dialog, final int which) {
               if (mListener != null) {
                   mListener.onClick(dialog, which);
               }
           }
       }).create();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        if (!(activity instanceof OnClickListener)) {
            // Fails at attach time rather than at the first tap.
            throw new ClassCastException(
                    "This activity is not implemented WidgetRegistrationFailedDialogFragment.OnClickListener");
        }
        mListener = (OnClickListener) activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (mListener != null) {
            // The activity receives this after any button's onClick and also after a dismiss with
            // no tap, such as the back key.
            mListener.onDismiss(dialog);
        }
    }

    public interface OnClickListener {
        void onClick(final DialogInterface dialog, final int which);
        /**
         * Called once per dismiss, whatever caused it.
         */
        void onDismiss(final DialogInterface dialog);
    }
}
