package com.tornelor.android.themewidget.activity;

import android.os.Bundle;

import com.tornelor.android.themewidget.R;

/**
 * The search settings screen: search engine, suggestions, history display and history count.
 */
public class PreferenceActivity extends android.preference.PreferenceActivity {

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);
    }
}
