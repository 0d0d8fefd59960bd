/*
 * Resolves the user's chosen search engine from the default shared preferences into its value,
 * display name and URL pattern. The name and URL pattern are string resources whose names are
 * built from the value. A missing or invalid choice falls back to the default value from
 * resources.
 */
package com.tornelor.android.themewidget.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.net.Uri;
import android.preference.PreferenceManager;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Arrays;

public class SearchEngine {
	private static final String TAG = "SearchEngine";

	public final String value;

	public final String name;

	public final String baseUrl;

	public static SearchEngine currentSearchEngine(Context context) {
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
		Resources r = context.getResources();
		String defaultName = getDefaultSearchEngineValue(context);
		String name = preferences.getString("pref_search_engine", null);
		// A stored value is kept only if it is also listed in the search_engine_values array;
		// otherwise the default is used.
		if (name == null || !existsSearchEngineValue(r, name)) {
			name = defaultName;
		}
		// Resources are looked up by name: the value "x" looks up the string
		// "search_engine_url_x", and getIdentifier returns 0 when no such resource exists.
		int urlStringId = r.getIdentifier(getSearchEngineUrlIdentifierName(name), "string", context.getPackageName());
		if (urlStringId == 0) {
			// fall back to the default search engine
			Log.w(TAG, "Invalid search engine value. \"" + name + "\"");
			// This is a second fallback, for a listed value that has no URL resource. The name is
			// reset as well, so that the display name matches the URL.
			name = defaultName;
			urlStringId = r.getIdentifier(getSearchEngineUrlIdentifierName(defaultName), "string", context.getPackageName());
		}
		String baseUrl = r.getString(urlStringId);
		
		String nameIdentifier = getSearchEngineNameIdentifierName(name);
		int nameStringId = r.getIdentifier(nameIdentifier, "string", context.getPackageName());
		// The chosen value must have a "search_engine_name_<value>" string resource, because an id
		// of 0 makes getString throw Resources.NotFoundException.
		String realName = r.getString(nameStringId);
		return new SearchEngine(name, realName, baseUrl);
	}

	private static String getDefaultSearchEngineValue(Context context) {
		Resources r = context.getResources();
		return r.getString(R.string.search_engine_default_value);
	}
	
	private static String getSearchEngineUrlIdentifierName(String value) {
		return String.format("search_engine_url_%s", value);
	}

	private static boolean existsSearchEngineValue(Resources r, String value) {
		String[] values = r.getStringArray(R.array.search_engine_values);
		return Arrays.asList(values).contains(value);
	}
	
	private static String getSearchEngineNameIdentifierName(String name) {
		return String.format("search_engine_name_%s", name);
	}

	public SearchEngine(String engineType, String engineName, String urlBase) {
		value = engineType;
		name = engineName;
		baseUrl = urlBase;
	}

	public Uri getUri(String keyword, String ref) {
		String encodedKeyword, encodedRef;
		try {
			encodedKeyword = URLEncoder.encode(keyword, "UTF-8");
			encodedRef = URLEncoder.encode(ref, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, e);
			return null;
		}
		// baseUrl is used as a format pattern that receives the encoded keyword and then the
		// encoded ref, in that order. Both are form-encoded, so "a b" becomes "a+b".
		return Uri.parse(String.format(baseUrl, encodedKeyword, encodedRef));
	}
}
