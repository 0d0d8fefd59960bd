/*
 * Registers a theme for the widget whose id arrives in the launching intent, and shows a progress
 * dialog while a ThemeRegistrationLoader does the work. A null result shows a failure dialog: its
 * buttons open the store page, do nothing, or open a help page, and dismissing it finishes with
 * RESULT_CANCELED. A non-null result finishes with RESULT_OK. The first success recorded in the
 * preferences first opens AsInstructionActivity and reports RESULT_OK when that activity returns.
 * Every result that is set carries the launching action and the widget id. A "first_boot" flag in
 * private preferences marks that the first success has happened, and each outcome is sent as an
 * analytics event.
 */
package com.tornelor.android.themewidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.loader.ThemeRegistrationLoader;
import com.tornelor.android.themewidget.ui.ProgressDialogFragment;
import com.tornelor.android.themewidget.ui.WidgetRegistrationFailedDialogFragment;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.SearchBrowser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.GAServiceManager;
import com.google.analytics.tracking.android.MapBuilder;

public class ThemeRegistrationActivity extends FragmentActivity implements
        WidgetRegistrationFailedDialogFragment.OnClickListener {
    private static final String TAG = "ThemeRegistrationActivity";
    /**
     * The only loader this activity uses; onLoadFinished destroys it after one delivery.
     */
    private static final int LOADER_ID = 0;
        private static final String TAG_WIDGET_REGISTRATION_FAILED_DIALOG = "widget_registration_failed_dialog";
    private static final String TAG_PROGRESS_DIALOG = "progress_dialog";

    /**
     * Echoed back as the action of every result intent built by createResultIntent.
     */
    private String mBaseAction;
    private String mBaseProvider;
    /**
     * Passed to the loader and returned in the result; it stays INVALID_APPWIDGET_ID when the
     * intent has no id.
     */
    private int appWidgetId;
    private String mTag;
    private String mProvider;
    /**
     * The "theme_widget" file, which holds only the first_boot flag as far as this class uses it.
     */
    private SharedPreferences mSharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        mBaseAction = intent.getAction();
        mBaseProvider = intent.getStringExtra("ProviderBase");
        // Defaults to INVALID_APPWIDGET_ID when the launching intent has no widget id.
        appWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID);
        mTag = intent.getStringExtra("tap_tag");
        mProvider = intent.getStringExtra("tap_provider");

        // Must be assigned before initLoader, because onLoadFinished reads the flag through it.
        mSharedPreferences = getSharedPreferences("theme_widget", Context.MODE_PRIVATE);

        // After a rotation the restored fragment manager may already hold the progress dialog.
        if (getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG) == null) {
            DialogFragment fragment = ProgressDialogFragment.newInstance(R.string.setting_progress_dialog_message);
            fragment.show(getSupportFragmentManager(), TAG_PROGRESS_DIALOG);
        }
        // After a configuration change initLoader reuses a loader already kept under LOADER_ID
        // instead of starting a new registration.
        getSupportLoaderManager().initLoader(LOADER_ID, null, mLoaderCallbacks);
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // REQUEST_CODE_INSTRUCTION starts AsInstructionActivity. Any return from it,
            // whatever its resultCode, counts as a finished setup. Other codes finish without
            // setting a result, so the caller gets the default RESULT_CANCELED.
            case Constants.REQUEST_CODE_INSTRUCTION:
                setResult(RESULT_OK, createResultIntent());
                break;
            default:
                Log.v(TAG, "unknown requestCode: " + requestCode);
        }
        // Finishes for every request code; only REQUEST_CODE_INSTRUCTION sets RESULT_OK first.
        finish();
    }

    private LoaderManager.LoaderCallbacks<ThemeInfo> mLoaderCallbacks = new LoaderManager.LoaderCallbacks<ThemeInfo>() {

        @Override
        public Loader<ThemeInfo> onCreateLoader(int id, Bundle args) {
            // Built from the intent values read in onCreate, so those fields must be set before
            // initLoader runs.
            return new ThemeRegistrationLoader(ThemeRegistrationActivity.this, mBaseProvider,
                    appWidgetId, mTag, mProvider);
        }

        @Override
        public void onLoadFinished(Loader<ThemeInfo> loader, ThemeInfo data) {
            Log.v(TAG, "onLoadFinished");
            // Destroying the loader means the result is handled once; a loader kept alive could
            // deliver its data again when the activity restarts.
            getSupportLoaderManager().destroyLoader(LOADER_ID);
            // 現在のコールバックが終わってから閉じる
            new Handler().post(new Runnable() {
                @Override
                public void run() {
                    dismissProgressDialog();
                }
            });

            // A null result means the registration failed; data.ref is read only on the non-null
            // branch.
            if (data == null) {
                Log.w(TAG, "[onLoadFinished] failed theme registration.");

                EasyTracker.getInstance(ThemeRegistrationActivity.this).send(
                        MapBuilder
                                .createEvent("WidgetInstallationFailed", "show_dialog", String
                                        .format("baseProvider:%s, tag:%s", mBaseProvider, mTag),
                                        null)
                                .build());
                // Sends the queued hits now instead of waiting for the periodic dispatch, since
                // the activity may finish soon after.
                GAServiceManager.getInstance().dispatchLocalHits();

                // Posted for the same reason as the dismissal: a fragment transaction is not
                // allowed while the loader callback is still running.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        WidgetRegistrationFailedDialogFragment fragment = WidgetRegistrationFailedDialogFragment.newInstance();
                        fragment.show(getSupportFragmentManager(), TAG_WIDGET_REGISTRATION_FAILED_DIALOG);
                    }
                });
            } else {
                // False, which is also the value when the key is absent, means no registration has
                // succeeded yet. The flag is set before AsInstructionActivity starts, so later
                // registrations skip the instruction step.
                if (!isEnableFirstBootFlag()) {
                    // first boot
                    enableFirstBootFlag();

                    EasyTracker.getInstance(ThemeRegistrationActivity.this).send(
                            MapBuilder.createEvent("Widget", "installation", "first", null)
                                    .build());
                    GAServiceManager.getInstance().dispatchLocalHits();

                    Intent intent = new Intent(ThemeRegistrationActivity.this,
                            AsInstructionActivity.class);
                    // Forwards the loaded theme's ref, so the instruction screen receives it as
                    // its "Ref" extra.
                    intent.putExtra("Ref", data.ref);

                    // 戻ってきたときに設定完了とする
                    startActivityForResult(intent, Constants.REQUEST_CODE_INSTRUCTION);
                } else {
                    // Later successes skip the instruction screen and return at once.
                    setResult(RESULT_OK, createResultIntent());
                    finish();
                }
            }
        }

        @Override
        public void onLoaderReset(Loader<ThemeInfo> loader) {
        }
    };

    private boolean isEnableFirstBootFlag() {
        // Returns false when the key has never been written.
        return mSharedPreferences.getBoolean("first_boot", false);
    }

    private void enableFirstBootFlag() {
        SharedPreferences.Editor editor = mSharedPreferences.edit();
        editor.putBoolean("first_boot", true);
        // apply() writes to disk in the background; the in-memory value is visible to the next
        // getBoolean at once.
        editor.apply();
    }

    private Intent createResultIntent() {
        Intent resultIntent = new Intent();
        resultIntent.setAction(mBaseAction);
        // The id may be INVALID_APPWIDGET_ID when the launching intent carried none.
        resultIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
        return resultIntent;
    }

    /**
     * dismissAllowingStateLoss avoids a failure when the dialog is closed after the activity's
     * state has been saved, which a posted runnable allows.
     */
    private void dismissProgressDialog() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG_PROGRESS_DIALOG);
        if (fragment != null && fragment instanceof DialogFragment) {
            ((DialogFragment) fragment).dismissAllowingStateLoss();
        }
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.d(TAG, "[onClick] dialog:%s, which:%d", dialog, which);
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                EasyTracker.getInstance(this).send(
                        MapBuilder
                                .createEvent("WidgetInstallationFailed", "positive_button_tapped",
                                        null, null)
                                .build());
                SearchBrowser browser = new SearchBrowser(this);
                browser.startBrowser(AsUtils.getMarketUriWithProvider(mBaseProvider));
                break;
            case DialogInterface.BUTTON_NEGATIVE:
                EasyTracker.getInstance(this).send(
                        MapBuilder
                                .createEvent("WidgetInstallationFailed", "negative_button_tapped",
                                        null, null)
                                .build());
                break;
            case DialogInterface.BUTTON_NEUTRAL:
                EasyTracker.getInstance(this).send(
                        MapBuilder
                                .createEvent("WidgetInstallationFailed", "neutral_button_tapped",
                                        null, null)
                                .build());
                AsUtils.actionStartBrowser(this, Constants.ACTION_HELP_INQUIRY, "", new SearchBrowser(this));
                break;
        }
        GAServiceManager.getInstance().dispatchLocalHits();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        Log.d(TAG, "[onDismiss] dialog:%s", dialog);
        setResult(RESULT_CANCELED, createResultIntent());
        finish();
    }
}
