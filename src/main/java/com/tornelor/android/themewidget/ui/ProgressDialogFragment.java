/*
 * newInstance stores a string resource id in the fragment arguments, and onCreateDialog resolves
 * it into an indeterminate ProgressDialog.
 */
package com.tornelor.android.themewidget.ui;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * An indeterminate progress dialog with the given message. It can't be cancelled by the user.
 */
public class ProgressDialogFragment extends DialogFragment {

    private static final String ARGS_MESSAGE_RES_ID = "message_res_id";

    public static ProgressDialogFragment newInstance(int messageResId) {
        ProgressDialogFragment fragment = new ProgressDialogFragment();
        Bundle args = new Bundle();
        // The id, not the text, goes into the arguments, so a fragment recreated by the framework
        // builds the same message again.
        args.putInt(ARGS_MESSAGE_RES_ID, messageResId);
        fragment.setArguments(args);
        // This is set on the DialogFragment, so it covers both back presses and taps outside the
        // dialog.
        fragment.setCancelable(false);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setIndeterminate(true);
        dialog.setMessage(getString(getArguments().getInt(ARGS_MESSAGE_RES_ID)));
        return dialog;
    }
}
