/*
 * Static helpers for the search history count. The current count is read as a string from the
 * default shared preferences and falls back to a resource default. The maximum is the last entry
 * of search_history_count_values, so that array must be in ascending order.
 */
package com.tornelor.android.themewidget.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.preference.PreferenceManager;

import com.tornelor.android.themewidget.R;

/**
 * SearchHistoryCount setting utility class.
 * Never instances this class.
 */
public class SearchHistoryCountSetting {

	public static int getCount(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		// The count is stored as a string and parsed with Integer.valueOf, so a non-numeric value
		// throws NumberFormatException.
		String countString = preferences.getString("pref_search_history_count", null);
		Resources r = context.getResources();
		int historyCount;
		if (countString == null) {
			countString = r.getString(R.string.search_history_count_default_value);
			historyCount = Integer.valueOf(countString);
		} else {
			historyCount = Integer.valueOf(countString);
		}
		return historyCount;
	}

	public static int getMaxCount(Context context){
		Resources r = context.getResources();
		String[] countValues = r.getStringArray(R.array.search_history_count_values);
		return Integer.valueOf(countValues[countValues.length - 1]);
	}

	private SearchHistoryCountSetting() {
	}
}
