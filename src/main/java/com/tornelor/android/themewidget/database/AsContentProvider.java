/*
 * Makes the app's SQLite tables available through a ContentProvider. Each path under one authority
 * maps to a match code, and each code maps to a table name. onCreate opens one writable database
 * into mDatabase, and every later call uses it. query, insert, update and delete each resolve the
 * URI to a table and pass the caller's projection, selection, values and sort order straight to
 * SQLiteDatabase. Before reading, queries on the theme, widget, search and widget-batch paths call
 * an AsDbAccess create method with the same database. Reads cover ten tables, inserts and updates
 * five, and delete only the search history; every other URI throws IllegalArgumentException.
 */
package com.tornelor.android.themewidget.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import com.tornelor.android.themewidget.util.Log;

public class AsContentProvider extends ContentProvider {

	// LogCat 用タグ
	private static final String TAG = "AsContentProvider";

	// DB 操作用クラス
	private SQLiteDatabase mDatabase;

	/** URI マッチング用定義 **/

	// Matching Code
	private final static int C_THEME_INFO_URI = 1; // テーマ情報
	/**
	 * Each code is the value mUriMatcher.match returns for its path; codes must stay unique and
	 * must differ from NO_MATCH (-1).
	 */
	private final static int C_WIDGET_DATA_INFO_URI = 2; // Widget画像データ情報
	private final static int C_SEARCH_DATA_INFO_URI = 3; // 検索画像データ情報
	private final static int C_SETUP_CONTROL_INFO_URI = 4; // 本体情報
	private final static int C_SETUP_WIDGET_DATA_INFO_URI = 5; // ２つ目以降のWidget画像データ情報
	private final static int C_SETUP_SEARCH_DATA_INFO_URI = 6; // ２つ目以降の検索画像データ情報
	private final static int C_SEARCH_HISTORY_URI = 7; // 検索履歴データ
	/**
	 * The jump from 7 to 11 has no effect, because UriMatcher only needs the codes to be distinct.
	 */
	private final static int C_BATCH_CONTROLLER_URI = 11; // バッチ制御データ
	private final static int C_WIDGET_BATCH_DATA_INFO_URI = 12; // Widget Batch画像データ情報
	private final static int C_SETUP_WIDGET_BATCH_DATA_INFO_URI = 13; // ２つ目以降のWidget
																		// Batch画像データ情報
	private final static int C_NOTICE_DRESSUP_TIME_URI = 14; // 着せ替え通信時間消費量
	/**
	 * Code 0 belongs to the root path. getType accepts it, but query, insert, update and delete
	 * all throw for it.
	 */
	private final static int C_SETTING_UPDATED_URI = 0;

	// マッチング用属性値
	private static final String C_AUTHORITIE = "com.tornelor.android.themewidget.aswidget";
	private static final String C_SETTING_UPDATED_PATH = "/";
	private static final String C_THEME_INFO_PATH = "theme";
	private static final String C_WIDGET_DATA_INFO_PATH = "widget";
	private static final String C_SEARCH_DATA_INFO_PATH = "search";
	private static final String C_SETUP_CONTROL_INFO_PATH = "control";
	private static final String C_SETUP_WIDGET_DATA_INFO_PATH = "setup_widget";
	private static final String C_SETUP_SEARCH_DATA_INFO_PATH = "setup_search";
	private static final String C_SEARCH_HISTORY_URI_PATH = "history";
	private static final String C_BATCH_CONTROLLER_URI_PATH = "batch_controller";
	private static final String C_WIDGET_BATCH_DATA_INFO_PATH = "widget_batch_data_info";
	private static final String C_SETUP_WIDGET_BATCH_DATA_INFO_PATH = "setup_widget_batch_data_info";
	private static final String C_NOTICE_DRESSUP_TIME_URI_PATH = "notice_dressup_time";
	/**
	 * getType returns this one string for every URI it accepts, so the type cannot tell tables
	 * apart.
	 */
	private static final String C_MIME_TYPE = "aswidget";

	/** URI マッチング用変数定義 **/
	private final static UriMatcher mUriMatcher;
	static {
		// With NO_MATCH as the root code, any unregistered URI matches as -1 and every switch
		// below sends it to the throwing default. No id or wildcard segments are registered, so a
		// path with an extra segment does not match.
		mUriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
		mUriMatcher.addURI(C_AUTHORITIE, C_SETTING_UPDATED_PATH,
				C_SETTING_UPDATED_URI); // "/"
		mUriMatcher.addURI(C_AUTHORITIE, C_THEME_INFO_PATH, C_THEME_INFO_URI); // "theme"
		mUriMatcher.addURI(C_AUTHORITIE, C_WIDGET_DATA_INFO_PATH,
				C_WIDGET_DATA_INFO_URI); // "widget"
		mUriMatcher.addURI(C_AUTHORITIE, C_SEARCH_DATA_INFO_PATH,
				C_SEARCH_DATA_INFO_URI); // "search"
		mUriMatcher.addURI(C_AUTHORITIE, C_SETUP_CONTROL_INFO_PATH,
				C_SETUP_CONTROL_INFO_URI); // "control"
		mUriMatcher.addURI(C_AUTHORITIE, C_SETUP_WIDGET_DATA_INFO_PATH,
				C_SETUP_WIDGET_DATA_INFO_URI); // "setup_widget"
		mUriMatcher.addURI(C_AUTHORITIE, C_SETUP_SEARCH_DATA_INFO_PATH,
				C_SETUP_SEARCH_DATA_INFO_URI); // "setup_search"
		mUriMatcher.addURI(C_AUTHORITIE, C_SEARCH_HISTORY_URI_PATH,
				C_SEARCH_HISTORY_URI); // "history"
		mUriMatcher.addURI(C_AUTHORITIE, C_BATCH_CONTROLLER_URI_PATH,
				C_BATCH_CONTROLLER_URI); // "batch_controller"
		mUriMatcher.addURI(C_AUTHORITIE, C_WIDGET_BATCH_DATA_INFO_PATH,
				C_WIDGET_BATCH_DATA_INFO_URI); // "widget_batch_data_info"
		mUriMatcher.addURI(C_AUTHORITIE, C_SETUP_WIDGET_BATCH_DATA_INFO_PATH,
				C_SETUP_WIDGET_BATCH_DATA_INFO_URI); //
														// "setup_widget_batch_data_info"
		mUriMatcher.addURI(C_AUTHORITIE, C_NOTICE_DRESSUP_TIME_URI_PATH,
				C_NOTICE_DRESSUP_TIME_URI); // "notice_dressup_time"
	}

	@Override
	public boolean onCreate() {
		// getWritableDatabase runs AsDbHelper's onCreate or onUpgrade when needed, so table
		// creation and migration happen here when the provider starts. Only the database is kept,
		// not the helper.
		AsDbHelper dbHelper = new AsDbHelper(getContext());
		mDatabase = dbHelper.getWritableDatabase();

		// Returning true reports a successful start; a failure inside getWritableDatabase throws
		// an exception and never reaches this line.
		return true;
	}

	@Override
	public String getType(Uri uri) {
		Log.d(TAG, "getType : uri.toString() is " + uri.toString());

		int type = mUriMatcher.match(uri);
		Log.v(TAG, "getType : match is " + type);

		// All listed codes share one MIME type. Unmatched URIs and codes not listed throw.
		switch (type) {
		case C_SETTING_UPDATED_URI:
		case C_THEME_INFO_URI:
		case C_WIDGET_DATA_INFO_URI:
		case C_SEARCH_DATA_INFO_URI:
		case C_SETUP_CONTROL_INFO_URI:
		case C_SETUP_WIDGET_DATA_INFO_URI:
		case C_SETUP_SEARCH_DATA_INFO_URI:
		case C_SEARCH_HISTORY_URI:
		case C_BATCH_CONTROLLER_URI:
		case C_WIDGET_BATCH_DATA_INFO_URI:
		case C_SETUP_WIDGET_BATCH_DATA_INFO_URI:
			return C_MIME_TYPE;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		Log.d(TAG, "query : uri.toString() is " + uri.toString());
		// cursor stays null only if no table is chosen, and the default branch prevents that by
		// throwing.
		Cursor cursor = null;

		String tabelName = null;

		switch (mUriMatcher.match(uri)) {
		case C_THEME_INFO_URI:
			// This runs before every query on this path, using the same database, so the read that
			// follows sees whatever that call has stored.
			AsDbAccess.createThemeInfo(getContext(), mDatabase);
			tabelName = "tbl_theme_info";
			break;

		case C_WIDGET_DATA_INFO_URI:
			AsDbAccess.createWidgetDataInfo(getContext(), mDatabase);
			tabelName = "tbl_widget_data_info";
			break;

		case C_SEARCH_DATA_INFO_URI:
			AsDbAccess.createSearchDataInfo(getContext(), mDatabase);
			tabelName = "tbl_search_data_info";
			break;

		// These paths are read directly, with no create step first.
		case C_SETUP_CONTROL_INFO_URI:
			tabelName = "tbl_setup_control_info";
			break;

		case C_SETUP_WIDGET_DATA_INFO_URI:
			tabelName = "tbl_setup_widget_data_info";
			break;

		case C_SETUP_SEARCH_DATA_INFO_URI:
			tabelName = "tbl_setup_search_data_info";
			break;

		case C_SEARCH_HISTORY_URI:
			tabelName = "tbl_search_history";
			break;

		case C_BATCH_CONTROLLER_URI:
			tabelName = "tbl_batch_controller";
			break;

		case C_WIDGET_BATCH_DATA_INFO_URI:
			// Batch data gets the same pre-read create step as theme, widget and search data.
			AsDbAccess.createBatchDataInfo(getContext(), mDatabase);
			tabelName = "tbl_widget_batch_data_info";
			break;

		case C_SETUP_WIDGET_BATCH_DATA_INFO_URI:
			tabelName = "tbl_setup_widget_batch_data_info";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// A null projection selects all columns. "?" placeholders in selection are bound from
		// selectionArgs. GROUP BY and HAVING are always null.
		if (tabelName != null) {
			cursor = mDatabase.query(tabelName, // テーブル
					projection, // 参照列定義
					selection, selectionArgs, // WHERE
					null, null, sortOrder); // GROUP BY, HAVING, sort
		}
		return cursor;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		Log.d(TAG, "delete : uri.toString() is " + uri.toString());

		String tabelName = null;

		// Only the search history accepts deletes. A null selection removes every row of that
		// table, as SQLiteDatabase.delete does.
		switch (mUriMatcher.match(uri)) {

		case C_SEARCH_HISTORY_URI:
			tabelName = "tbl_search_history";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int count = 0;
		if (tabelName != null) {
			// Returns the number of rows removed; e.g. selection "_id=?" with args {"3"} returns 1
			// if that row existed and 0 if it did not.
			count = mDatabase.delete(tabelName, selection, selectionArgs);
		}
		return count;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		Log.d(TAG, "insert : uri.toString() is " + uri.toString());

		String tabelName = null;

		switch (mUriMatcher.match(uri)) {
		case C_SETUP_CONTROL_INFO_URI:
			tabelName = "tbl_setup_control_info";
			break;

		case C_SETUP_WIDGET_DATA_INFO_URI:
			tabelName = "tbl_setup_widget_data_info";
			break;

		case C_SETUP_WIDGET_BATCH_DATA_INFO_URI:
			tabelName = "tbl_setup_widget_batch_data_info";
			break;

		case C_SETUP_SEARCH_DATA_INFO_URI:
			tabelName = "tbl_setup_search_data_info";
			break;

		case C_SEARCH_HISTORY_URI:
			tabelName = "tbl_search_history";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		// SQLiteDatabase.insert returns -1 on failure rather than throwing, so -1 also serves as
		// the failure marker here.
		long rowId = -1;
		if (tabelName != null) {
			rowId = mDatabase.insert(tabelName, null, values);
		}
		// On success the new row id is appended to the calling URI, e.g. a "history" URI and row
		// 12 give ".../history/12". On failure the caller gets null.
		return rowId < 0 ? null : ContentUris.withAppendedId(uri, rowId);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		Log.d(TAG, "update : uri.toString() is " + uri.toString());

		String tabelName = null;

		// Update accepts the same five paths as insert.
		switch (mUriMatcher.match(uri)) {
		case C_SETUP_CONTROL_INFO_URI:
			tabelName = "tbl_setup_control_info";
			break;

		case C_SETUP_WIDGET_DATA_INFO_URI:
			tabelName = "tbl_setup_widget_data_info";
			break;

		case C_SETUP_WIDGET_BATCH_DATA_INFO_URI:
			tabelName = "tbl_setup_widget_batch_data_info";
			break;

		case C_SETUP_SEARCH_DATA_INFO_URI:
			tabelName = "tbl_setup_search_data_info";
			break;

		case C_SEARCH_HISTORY_URI:
			tabelName = "tbl_search_history";
			break;

		default:
			throw new IllegalArgumentException("Unknown URI: " + uri);
		}

		int count = 0;
		if (tabelName != null) {
			// Returns the number of rows changed; a null selection updates every row of the table.
			count = mDatabase.update(tabelName, values, selection, selectionArgs);
		}
		return count;
	}
}
