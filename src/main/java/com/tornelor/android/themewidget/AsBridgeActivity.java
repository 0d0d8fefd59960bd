package com.tornelor.android.themewidget;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tornelor.android.themewidget.util.AsUtils;

/**
 * Started by AsWidgetService on a widget tap. It opens AsSearchActivity with the tap's search type
 * and widget id, and finishes with no screen of its own.
 */
public class AsBridgeActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = AsUtils.setIntentData(this, getIntent());
        intent.setClass(this, AsSearchActivity.class);
        startActivity(intent);
        finish();
    }
}
