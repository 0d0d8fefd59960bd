/*
 * Creates and migrates the app's SQLite database from SQL scripts stored in assets. A new database
 * gets the full creation script in onCreate. An older one goes through onUpgrade, which runs each
 * later step in order. Each step reads its update script and may call AsDbAccess to drop, refill
 * or move table data. createSql splits a script on semicolons and runs each statement, and
 * readFile decodes the asset as SJIS text. Any exception in createSql is caught and logged, and
 * the caller goes on with its next step.
 */
package com.tornelor.android.themewidget.database;

import android.content.Context;
import android.content.res.AssetManager;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.tornelor.android.themewidget.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AsDbHelper extends SQLiteOpenHelper{
	// LogCat 用タグ
	private static final String TAG = "AsDbHelper";

	/**
	 * Kept for the AsDbAccess calls during upgrade, which need a Context.
	 */
	private Context mContext;

	// DB ファイル名
	private static final String DATABASE_NAME = "AsWidget.sqlite";
	// DB 更新用定数定義
	private static final int DATABASE_VERSION = 9; // DBバージョン

	// SQL 文格納ファイル名
	private static final String SQL_FILENAME = "aswidget_create.sql"; // DB作成用SQLファイル名
	/**
	 * One script per version step. The number in each name is the version the script brings the
	 * schema to, matching the oldVersion checks in onUpgrade; version 9 has no script.
	 */
	private static final String SQL_FILENAME_UPDATE_V2 = "aswidget_update_v2.sql"; // DB更新用SQLファイル名
	private static final String SQL_FILENAME_UPDATE_V3 = "aswidget_update_v3.sql"; // DB更新用SQLファイル名
	private static final String SQL_FILENAME_UPDATE_V4 = "aswidget_update_v4.sql"; // DB更新用SQLファイル名
	private static final String SQL_FILENAME_UPDATE_V5 = "aswidget_update_v5.sql"; // DB更新用SQLファイル名
	private static final String SQL_FILENAME_UPDATE_V6 = "aswidget_update_v6.sql"; // DB更新用SQLファイル名
	private static final String SQL_FILENAME_UPDATE_V7 = "aswidget_update_v7.sql"; // DB更新用SQLファイル名
	private static final String SQL_FILENAME_UPDATE_V8 = "aswidget_update_v8.sql"; // DB更新用SQLファイル名

	// Asset 管理インスタンス
	private AssetManager mAssetManager;

	public AsDbHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);

		Log.d(TAG, "AsDbHelper : ");
		mContext = context;
		// createSql opens every script file through this AssetManager.
		mAssetManager = mContext.getResources().getAssets();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		Log.d(TAG, "onCreate : ");

		// A fresh database runs only this script and never onUpgrade, so the script alone must
		// produce the schema of version 9.
		createSql(db, SQL_FILENAME);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.d(TAG, "onUpgrade : oldVersion[%d] newVersion[%d]",
				oldVersion, newVersion);

		// The steps are separate ifs, not else-ifs, so an old database falls through every later
		// step in turn. E.g. oldVersion 3 runs the steps to 4, 6, 7, 8 and 9 but skips the ==4
		// step.
		if (oldVersion == 1) {
			createSql(db, SQL_FILENAME_UPDATE_V2);
		}

		// The three tables are dropped before the V3 script runs. The AsDbAccess fills come after
		// the script and write into the tables it leaves.
		if (oldVersion <= 2) {
			Log.v(TAG, "onUpgrade : DATABASE_VERSION3");

			AsDbAccess.deleteTabel(db, "tbl_theme_info");
			AsDbAccess.deleteTabel(db, "tbl_widget_data_info");
			AsDbAccess.deleteTabel(db, "tbl_search_data_info");
			createSql(db, SQL_FILENAME_UPDATE_V3);
			AsDbAccess.createThemeInfo(mContext, db);
			AsDbAccess.createWidgetDataInfo(mContext, db);
			AsDbAccess.createSearchDataInfo(mContext, db);
		}

		if (oldVersion <= 3) {
			// Widgetバッチ対応用
			Log.v(TAG, "onUpgrade : DATABASE_VERSION4");
			createSql(db, SQL_FILENAME_UPDATE_V4);
			AsDbAccess.createBatchDataInfo(mContext, db);
		}

		// Only a database exactly at version 4 rebuilds the batch table with the V5 script; from
		// version 3 or lower, the V4 step above has just created and filled it.
		if (oldVersion == 4) {
			Log.v(TAG, "onUpgrade : DATABASE_VERSION5");
			AsDbAccess.deleteTabel(db, "tbl_widget_batch_data_info");
			createSql(db, SQL_FILENAME_UPDATE_V5);
			AsDbAccess.createBatchDataInfo(mContext, db);
		}

		if (oldVersion <= 5) {
			Log.v(TAG, "onUpgrade : DATABASE_VERSION6");
			createSql(db, SQL_FILENAME_UPDATE_V6);
		}

		if (oldVersion <= 6) {
			Log.v(TAG, "onUpgrade : DATABASE_VERSION7");
			createSql(db, SQL_FILENAME_UPDATE_V7);
		}

		// The migration runs after the V8 script and before tbl_limited_app is dropped, so it can
		// still read the old table.
		if (oldVersion <= 7) {
			// 利用制限アプリ移行用
			Log.v(TAG, "onUpgrade : DATABASE_VERSION8");
			createSql(db, SQL_FILENAME_UPDATE_V8);
			AsDbAccess.migrationLimitedApp(mContext, db);
			AsDbAccess.deleteTabel(db, "tbl_limited_app");
		}

		// This step adds no script and only drops tables. tbl_limited_app is dropped here too, so
		// a database starting at version 8, which skips the step above, also loses it.
		if (oldVersion <= 8) {
			Log.v(TAG, "onUpgrade : DATABASE_VERSION9");
			AsDbAccess.deleteTabel(db, "tbl_hide_preview");
			AsDbAccess.deleteTabel(db, "tbl_limited_app");
		}

	}

	// SQL文作成
	private void createSql(SQLiteDatabase db, String sqlFileFath) {
		Log.d(TAG, "createSql : fileName is " + sqlFileFath);

		try {
			InputStream is = mAssetManager.open(sqlFileFath);
			String sqlFile = readFile(is);

			// Splitting on ";" requires the scripts to have no semicolon inside a literal or a
			// trigger body. Blank pieces, such as the text after the last ";", are skipped, and
			// ";" is appended again before each statement runs.
			for (String sql : sqlFile.split(";")) {
				if (sql.trim().equals("")) {
					continue;
				}
				Log.v(TAG, "onCreate : sql is " + sql);
				db.execSQL(sql + ";");
			}
		} catch (Exception e) {
			// Any exception, such as a missing asset or a bad statement, is only logged.
			// Statements already run stay applied, and the rest of that script is skipped.
			Log.e(TAG, "createSql : Exception is " + e.getLocalizedMessage());
		}
	}

	private String readFile(InputStream is) throws IOException {
		Log.d(TAG, "readFile : ");

		BufferedReader reader = null;
		StringBuilder buf;
		try {
			// readLine drops line endings, so "\n" is appended after each line; without it,
			// statements spanning several lines would run their words together.
			reader = new BufferedReader(new InputStreamReader(is, "SJIS"));
			buf = new StringBuilder();
			String line = null;
			while ((line = reader.readLine()) != null) {
				buf.append(line).append("\n");
			}
		} finally {
			// Closing the reader also closes the asset stream it wraps.
			if (reader != null)
				reader.close();
		}
		return buf.toString();
	}
}
