package com.tornelor.android.themewidget.model;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Utility Fetch theme information from content provider.
 */
public class ThemeInfoFetcher {
	private static final String TAG = "ThemeInfoFetcher";
	
	private ContentResolver mContentResolver;
	
	/**
	 * Constructor.
	 * @param context context
	 */
	public ThemeInfoFetcher(Context context) {
		// Queries theme providers addressed as "<package>.aswidget/" plus a path of "theme" or
		// "limited_theme".
		mContentResolver = context.getContentResolver();
	}
	
	/**
	 * Fetch first default theme information from content provider.
	 * @param providerBasedTag provider appended to content://
	 * @return theme instance
	 */
	public ThemeInfo getDefaultWidgetTheme(String providerBasedTag) {
		ThemeInfo theme = null;
		Uri uri = Uri.parse("content://" + providerBasedTag + "theme");
		// Default is limited by 1
		final String sortOrder = "_id ASC LIMIT 1";
		Cursor cursor = mContentResolver.query(uri,
				Constants.COLUMN_THEME,
				null, null,
				sortOrder);
		if (cursor == null) {
			Log.w(TAG, "cursor is null. uri: " + uri);
		} else {
			try {
				if (cursor.moveToFirst()) {
					// The default is always read from the regular table, hence limited false.
					theme = new ThemeInfo(providerBasedTag, cursor, false);
				} else {
					Log.w(TAG, "Default theme not found. uri: " + uri);
				}
			} finally {
				cursor.close();
			}
		}
		return theme;
	}
	
	/**
	 * Find theme information from content provider by id.
	 * @param providerBasedTag The provider appended to content://
	 * @param columnId id of theme record
	 * @param limited If true, find limited theme. otherwise find theme.
	 * @return theme instance. When specified theme does not exist, return null.
	 */
	public ThemeInfo findThemeInfo(String providerBasedTag, int columnId, boolean limited) {
		ThemeInfo theme = null;
		Uri uri;
		// The flag picks the table, and the id is looked up only within that table.
		if (limited) {
			uri = Uri.parse("content://" + providerBasedTag + "limited_theme");
		} else {
			uri = Uri.parse("content://" + providerBasedTag + "theme");
		}
		final String selection = "_id = ?";
		final String[] selectionArgs = new String[] { String.valueOf(columnId) };
		Cursor cursor = mContentResolver.query(uri,
				Constants.COLUMN_THEME,
				selection, selectionArgs,
				null);
		if (cursor == null) {
			Log.w(TAG, "cursor is null. uri: " + uri);
		} else {
			try {
				if (cursor.moveToFirst()) {
					theme = new ThemeInfo(providerBasedTag, cursor, limited);
				} else {
					Log.w(TAG, "theme not found. uri: " + uri);
				}
			} finally {
				cursor.close();
			}
		}
		return theme;
	}
	
	public List<ThemeInfo> fetchAllThemes(String providerBasedTag) {
		List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
		// Regular themes come first, then limited ones, with no de-duplication.
		themes.addAll(fetchThemes(providerBasedTag));
		themes.addAll(fetchLimitedThemes(providerBasedTag));
		return themes;
	}
	
	public List<ThemeInfo> fetchThemes(String providerBasedTag) {
		return fetchThemes(providerBasedTag, false);
	}
	
	public List<ThemeInfo> fetchLimitedThemes(String providerBasedTag) {
		return fetchThemes(providerBasedTag, true);
	}
	
	private List<ThemeInfo> fetchThemes(String providerBasedTag, boolean limited) {
		List<ThemeInfo> themes = new ArrayList<ThemeInfo>();
		// fetch themes
		final Uri uri;
		if (limited) {
			uri = Uri.parse("content://" + providerBasedTag + "limited_theme");
		} else {
			uri = Uri.parse("content://" + providerBasedTag + "theme");
		}
		// is caller-based provider implemented correctly?
		final String type = mContentResolver.getType(uri);
		if (type != null) {
			// fetch
			final String[] projection = new String[] { "_id", "ref_value", "title", "create_time", "version" };
			final Cursor cursor = mContentResolver.query(uri, projection, null, null, null);
			if (cursor == null) {
				Log.w(TAG, "fetched limited themes is null. provider: " + providerBasedTag);
			} else {
				try {
					if (cursor.moveToFirst()) {
						do {
							ThemeInfo theme = new ThemeInfo(providerBasedTag, cursor, limited);
							themes.add(theme);
						} while(cursor.moveToNext());
					}
				} finally {
					cursor.close();
				}
			}
		}
		return themes;
	}
}
