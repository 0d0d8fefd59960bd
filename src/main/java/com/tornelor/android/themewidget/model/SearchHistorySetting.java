/*
 * Three display modes for search history, each with a preference value and a display-string
 * resource. The current mode is read from the default shared preferences and falls back to a
 * resource default. If neither value matches a mode, SHOW_NOT_EXPANDED is used.
 */
package com.tornelor.android.themewidget.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.tornelor.android.themewidget.R;

public enum SearchHistorySetting {
	SHOW_NOT_EXPANDED("show_not_expanded", R.string.search_history_setting_show_not_expanded),
	SHOW_EXPANDED("show_expanded", R.string.search_history_setting_show_expanded),
	HIDE("hide", R.string.search_history_setting_hide);

	private final String mValue;
	
	private final int mResourceId;

	/**
	 * mValue is the value stored in preferences, while resourceId is used only for the display
	 * name.
	 */
	SearchHistorySetting(String value, int resourceId) {
		mValue = value;
		mResourceId = resourceId;
	}

	public String displayName(Context context) {
		Resources resources = context.getResources();
		return resources.getString(mResourceId);
	}

	public static SearchHistorySetting currentSearchHistorySetting(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		String value = preferences.getString("pref_search_history", null);
		if (value == null) {
			value = context.getResources().getString(R.string.search_history_setting_default_value);
		}
		for (SearchHistorySetting setting : values()) {
			if (setting.mValue.equals(value)) {
				return setting;
			}
		}
		// An unrecognised value ends here instead of throwing, unlike MarketType.toMarketType.
		return SHOW_NOT_EXPANDED;
	}
}
