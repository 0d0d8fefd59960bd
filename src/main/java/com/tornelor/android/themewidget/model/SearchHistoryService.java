package com.tornelor.android.themewidget.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tornelor.android.themewidget.database.TableSearchHistory;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchHistoryService {
	private static final String TAG = SearchHistoryService.class.getSimpleName();

	public static List<TableSearchHistory> fetchSearchHistories(Context context, String provider, int appWidgetId, int limit) {
		Uri uri = Uri.parse("content://" + provider + "history");
		// The LIMIT is appended to the sort order because ContentResolver.query has no limit
		// argument. Locale.ENGLISH keeps the digits ASCII whatever the device locale.
		String limitedSortOrder = String.format(Locale.ENGLISH, "date_time DESC LIMIT %d", limit);
		Cursor cursor = context.getContentResolver().query(uri, Constants.COLUMN_SEARCH_HISTORY, "widget_id = ?", new String[] { String.valueOf(appWidgetId) }, limitedSortOrder);
		List<TableSearchHistory> searchHistories = new ArrayList<TableSearchHistory>();
		// A null cursor yields an empty list, not null.
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					do {
						searchHistories.add(new TableSearchHistory(cursor));
					} while (cursor.moveToNext());
				}
			} finally {
				cursor.close();
			}
		}
		return searchHistories;
	}
	
	public static void save(Context context, String provider, int appWidgetId, String searchWord) {
		ContentResolver resolver = context.getContentResolver();
		Uri uri = Uri.parse("content://" + provider + "history");

		// insert or update
		ContentValues values = new ContentValues();
		// date_time is set in both branches. An update changes only this column, which moves an
		// existing word to the top.
		values.put("date_time", AsUtils.getCurrentTimeSec());
		// A word already saved for the same widget is not inserted a second time.
		if (isExistsSearchWord(context, uri, appWidgetId, searchWord)) {
			// update
			resolver.update(uri, values, "widget_id = ? AND search_word = ? ", 
					new String[] { String.valueOf(appWidgetId), searchWord });
		} else {
			// insert
			values.put("widget_id", appWidgetId);
			values.put("search_word", searchWord);
			resolver.insert(uri, values);
			// delete old histories
			deleteOldHistories(context, uri, appWidgetId);
		}
	}
	
	private static boolean isExistsSearchWord(Context context, Uri uri, int appWidgetId, String searchWord) {
		boolean exists = false;
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, new String[] { "_id" }, "widget_id = ? AND search_word = ?", new String[] { String.valueOf(appWidgetId), searchWord }, null);
		// A null cursor counts as "not existing", so save inserts the word. The case is also
		// reported as an analytics event.
		if (cursor == null) {
			String message = String.format("cursor is null. uri:%s, widgetId:%d, searchWord:%s", uri, appWidgetId, searchWord);
			Log.w(TAG, "[isExistsSearchWord] %s", message);
			EasyTracker tracker = EasyTracker.getInstance(context);
			tracker.send(MapBuilder.createEvent("Information", "SearchHistoryService#isExistsSearchWord", message, null).build());
		} else {
			try {
				exists = cursor.getCount() > 0;
			} finally {
				cursor.close();
			}
		}
		return exists;
	}
	
	private static void deleteOldHistories(Context context, Uri uri, int appWidgetId) {
		ContentResolver resolver = context.getContentResolver();
		Cursor cursor = resolver.query(uri, Constants.COLUMN_SEARCH_HISTORY, "widget_id = ?", new String[] { String.valueOf(appWidgetId) }, "date_time DESC");
		if (cursor == null) {
			return;
		}
		try {
			int maxSearchHistoryCount = SearchHistoryCountSetting.getMaxCount(context);
			// Example: with a maximum of 10 and 11 rows, the row at position 10 (the 11th newest)
			// gives the cutoff. Every row for the widget with date_time at or below the cutoff is
			// then deleted, including newer-positioned rows that share the same timestamp.
			if (cursor.getCount() <= maxSearchHistoryCount) {
				return;
			}
			cursor.moveToPosition(maxSearchHistoryCount);
			int columnIndex = cursor.getColumnIndex("date_time");
			int targetDateTime = cursor.getInt(columnIndex);
			resolver.delete(uri, "widget_id = ? AND date_time <= ?", new String[] { String.valueOf(appWidgetId), String.valueOf(targetDateTime) });
		} finally {
			cursor.close();
		}
	}
}
