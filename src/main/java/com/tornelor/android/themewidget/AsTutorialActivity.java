/*
 * Shows a tutorial screen with a button that sends the user to the home screen and a link that
 * opens a how-to page in a browser. onCreate attaches both listeners, takes the ref value from the
 * "Ref" extra or a string resource, and counts a launch with AppRate. onResume then passes that
 * ref to AppRate, which decides whether to show its rating dialog. Button taps and the back key
 * are sent as analytics events under this class's tag, and the tracker is started and stopped with
 * the activity.
 */
package com.tornelor.android.themewidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tornelor.android.themewidget.rate.AppRate;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.SearchBrowser;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

public class AsTutorialActivity extends Activity {
    private static final String TAG = "AsTutorialActivity";

    /**
     * Set in onCreate and read in onResume, which always runs after it, so the rating dialog sees
     * the resolved value.
     */
    private String mRefValue;
    /**
     * setGoogleAnalytics dereferences this, so it must be assigned in onCreate before any click or
     * key event can arrive.
     */
    private EasyTracker mEasyTracker;
    /**
     * Created once in onCreate and handed to AsUtils.actionStartBrowser on every tap of the
     * settings link.
     */
    private SearchBrowser mBrowser;

    private View.OnClickListener mGoToHomeButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "goToHomeButton.onClick");
            setGoogleAnalytics("button_tapped", "go_to_home", null);

            // Starting the home category in a new task brings the launcher forward; finish() then
            // removes this screen from the back stack.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);

            finish();
        }
    };

    private View.OnClickListener mSettingTextViewListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Log.d(TAG, "settingTextView.onClick");
            Context context = AsTutorialActivity.this;
            Resources res = context.getResources();

            setGoogleAnalytics("link_tapped", "other_settings", null);

            // Uses the resource ref, not mRefValue, so a "Ref" extra passed to this activity does
            // not change the settings link.
            AsUtils.actionStartBrowser(context, Constants.ACTION_HOWTO_SETTING,
                    res.getString(R.string.ref), mBrowser);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate : ");
        setContentView(R.layout.activity_tutorial);
        mEasyTracker = EasyTracker.getInstance(this);

        mBrowser = new SearchBrowser(this);

        Button goToHomeButton = (Button) findViewById(R.id.tutorial_go_to_home_button);
        goToHomeButton.setOnClickListener(mGoToHomeButtonListener);

        TextView settingTextView = (TextView) findViewById(R.id.tutorial_setting_text_view);
        settingTextView.setOnClickListener(mSettingTextViewListener);

        // get intent extra data : Ref
        mRefValue = getResources().getString(R.string.ref);
        // getExtras() is null when the intent carries no extras at all; the resource default then
        // stays in place.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            String refValue = bundle.getString("Ref");
            if (refValue != null) {
                // mRefValue keeps the default ref when the "Ref" extra is missing or null, as it
                // is on the launcher path; the rate dialog's contact link URL-encodes it.
                mRefValue = refValue;
            }
        }

        // launch time検討
        AppRate.getInstance(this).increaseLaunchTimes();
    }

    @Override
    public void onStart() {
        super.onStart();
        EasyTracker.getInstance(this).activityStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        //launch time確認
        AppRate.getInstance(this).showDialogIfNeeded(this, mRefValue);
    }

    @Override
    public void onStop() {
        super.onStop();
        EasyTracker.getInstance(this).activityStop(this);
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy : ");
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
        Log.d(TAG, "onKeyDown : keyCode is " + keyCode);

        // Only the back key is handled here; every key, back included, is still passed to super,
        // whose return value is the result.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                setGoogleAnalytics("key_back", null, null);
                finish();
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Builds one event with category TAG, the given action, and a label and value that may be
     * null, as the callers pass them.
     */
    private void setGoogleAnalytics(String action, String label, Long value) {
        MapBuilder builder = MapBuilder.createEvent(TAG, action, label, value);
        mEasyTracker.send(builder.build());
    }
}
