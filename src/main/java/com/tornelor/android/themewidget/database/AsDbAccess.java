/*
 * Static data-access helpers over the app's SQLite database, which AsDbHelper opens. Methods that
 * take only a Context open a fresh database, run one query, insert, update or delete, and close
 * the cursor and the database in finally. They log any exception and return a default such as
 * null, 0 or false. Single-row tables, namely the batch controller, the notice times and the
 * dress-up times, are upserted: a query checks whether a row exists, then row _id 1 is updated or
 * a new row is inserted. Methods that take an SQLiteDatabase work on the caller's handle and leave
 * it open; they seed theme, widget, search and batch rows from drawables encoded by createData,
 * and they migrate old data. Every method is synchronized static, so within one process all calls
 * lock the class object and run one at a time.
 */
package com.tornelor.android.themewidget.database;

import android.content.ContentValues;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.List;

public class AsDbAccess {
	/**
	 * Log tag for every message this class writes.
	 */
	private static final String TAG = "AsDbAccess";
	
	/**
	 * Removes every tbl_search_history row for one widget id, with the id bound as a string
	 * argument. Any error is only logged, so the caller cannot tell whether rows were removed or
	 * how many.
	 */
	public synchronized static void deleteSearchHistoryAll(Context context,int widgetId) {
		Log.d(TAG, "deleteSearchHistoryAll : widgetId is " + widgetId);
		
		SQLiteDatabase db = null;
		
		try{
			// A new helper is built on every call and the database is closed in finally, so no
			// handle outlives the method.
			db = (new AsDbHelper(context)).getReadableDatabase();
			
			db.delete("tbl_search_history","widget_id = ?",new String[]{String.valueOf(widgetId)});
			
		} catch(Exception e) {
			Log.e(TAG, "deleteSearchHistoryAll : Exception is " + e.getLocalizedMessage());
			
		} finally{
			// db stays null if opening the database threw, and the check skips close in that case.
			if(db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Returns the provider_name_set value stored for a widget id in tbl_setup_control_info. It
	 * returns null when no row matches or the query throws. If several rows share the id, only the
	 * first row the cursor yields is read.
	 */
	public synchronized static String getProviderName(Context context, int wdgtId) {
		Log.d(TAG, "getProviderName : Widget Id is " + wdgtId);
		String providerName = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db = (new AsDbHelper(context)).getReadableDatabase();
			
			// clone() passes query a copy of the shared column array, so the constant in Constants
			// is never handed out directly.
			cursor=db.query("tbl_setup_control_info", 
					Constants.COLUMN_SETUP_CONTROL.clone(), 
					"widget_id = ?", new String[]{String.valueOf(wdgtId)},
					null,
					null,
					null);
			
			// The count check keeps moveToFirst and getString off an empty cursor, so an unknown
			// widget id leaves providerName null.
			if(cursor != null && 0 < cursor.getCount())
			{
				cursor.moveToFirst();
				providerName = 
						cursor.getString(cursor.getColumnIndex("provider_name_set"));
			}

		} catch(Exception e) {
			Log.e(TAG, "getProviderName : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return providerName;
	}
	
	/**
	 * Counts the rows in tbl_setup_control_info whose provider_name_set equals providerName, which
	 * is how many widgets are set to that provider. It returns 0 when nothing matches and also
	 * when the query fails, so 0 cannot tell the two cases apart.
	 */
	public synchronized static int getWidgetIdCount(Context context, String providerName) {
		Log.d(TAG, "getWidgetIdCount : Provider name is " + providerName);
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db = (new AsDbHelper(context)).getReadableDatabase();
			cursor = db.query("tbl_setup_control_info", 
					Constants.COLUMN_SETUP_CONTROL.clone(), 
					"provider_name_set = ?", new String[]{providerName}, 
					null, 
					null, 
					null);
			
			// getCount gives the number of matching rows whatever the cursor position. For
			// example, three widgets set to the same provider give 3.
			if(cursor != null) {
				cursor.moveToFirst();
				count = cursor.getCount();
			}
			
		} catch(Exception e) {
			Log.e(TAG, "getWidgetIdCount : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return count;
	}
	
	/**
	 * Overload with no selection that counts every row in tbl_setup_control_info, one row per
	 * set-up widget. It returns 0 on an empty table or on error.
	 */
	public synchronized static int getWidgetIdCount(Context context) {
		Log.d(TAG, "getWidgetIdCount : ");
		int count = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db = (new AsDbHelper(context)).getReadableDatabase();
			cursor = db.query("tbl_setup_control_info", 
					Constants.COLUMN_SETUP_CONTROL.clone(), 
					null, null, 
					null, 
					null, 
					null);
			
			if(cursor != null) {
				cursor.moveToFirst();
				count = cursor.getCount();
			}
			
		} catch(Exception e) {
			Log.e(TAG, "getWidgetIdCount : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return count;
	}
	
	/**
	 * Deletes the control row for one widget id. The id is an int, so it is concatenated straight
	 * into the where clause instead of being bound. Errors are logged and otherwise ignored.
	 */
	public synchronized static void deleteContorolInfo(Context context,int wdgtId) {
		Log.d(TAG, "deleteContorolInfo : Widget Id is " + wdgtId);
		
		SQLiteDatabase db = null;
		
		try{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			db.delete("tbl_setup_control_info","widget_id = " + wdgtId,null);
			
		} catch(Exception e) {
			Log.e(TAG, "deleteContorolInfo : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Reads the tbl_setup_widget_data_info rows for one provider and converts them through
	 * AsUtils.convertCursorToWidgetDataInfo. It returns null when there is no row or on error.
	 */
	public synchronized static TableWidgetDataInfo getSetupWidgetInfo(Context context,String providerName){
		Log.d(TAG, "getSetupWidgetInfo : Provider name is " + providerName);
		TableWidgetDataInfo setupInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db=(new AsDbHelper(context)).getReadableDatabase();
			
			cursor=db.query("tbl_setup_widget_data_info",
					Constants.COLUMN_SETUP_WIDGET.clone(),
					"provider_name = ?", new String[]{providerName},
					null,
					null,
					null);
			
			// Unlike getSetupBatchInfo, this path does not call moveToFirst, so positioning is
			// left to the converter. The cursor is closed in finally right after conversion, so
			// the converter must copy out everything it needs.
			if(cursor != null && 0 < cursor.getCount())
			{
				setupInfo = AsUtils.convertCursorToWidgetDataInfo(providerName, cursor);
			}
		}catch(Exception e)
		{
			Log.e(TAG, "getSetupWidgetInfo : Exception is " + e.getLocalizedMessage());
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return setupInfo;
	}
	
	/**
	 * Removes every tbl_setup_widget_data_info row whose provider_name matches, through a bound
	 * argument. Errors are only logged.
	 */
	public synchronized static void deleteSetupWidgetInfo(Context context,String providerName) {
		Log.d(TAG, "deleteSetupWidgetInfo : Provider name is " + providerName);
		
		SQLiteDatabase db = null;
		
		try{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			db.delete("tbl_setup_widget_data_info",
					"provider_name = ?", new String[]{providerName});
			
		} catch(Exception e) {
			Log.e(TAG, "deleteSetupWidgetInfo : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Stores time in notice_dau_time of the single tbl_notice_active_user_time row. The query only
	 * tests whether any row exists; its contents are never read. For example, on an empty table a
	 * call with 100 inserts notice 100 and search 0. A later call with 200 updates row _id 1 to
	 * notice 200 and leaves the search value alone.
	 */
	public synchronized static void updateNoticeDAU(Context context,int time) {
		Log.d(TAG, "updateNoticeDAU : time is " + time);
		
		SQLiteDatabase db = null;
		
		Cursor cursor = null;
		ContentValues writeSql = new ContentValues();
		try
		{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			cursor=db.query("tbl_notice_active_user_time",Constants.COLUMN_NOTICE_DAU_TIME.clone(),
					null, null,
					null,
					null,
					null);
			
			// On the update path writeSql holds only this column, so search_dau_time keeps
			// whatever updateSearchDAU last stored.
			writeSql.put("notice_dau_time", time);
			if(cursor != null && 0 < cursor.getCount()) {
				Log.d(TAG, "updateNoticeDAU : cursor.getCount() is " + cursor.getCount());
				
				String param[] = {"1"};
				db.update("tbl_notice_active_user_time", 
						writeSql, 
						"_id = ?", 
						param);
				
			}else{
				Log.d(TAG, "updateNoticeDAU : insert");
				
				// A new row also needs the paired column, which starts at 0. getSearchDAU then
				// reads 0 until updateSearchDAU writes it.
				writeSql.put("search_dau_time", 0);
				
				db.insert("tbl_notice_active_user_time", null, writeSql);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "updateNoticeDAU : Exception is " + e.getLocalizedMessage());
			
		} finally{
			// writeSql is cleared in finally whether the write succeeded or threw.
			writeSql.clear();
			
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null) {
				db.close();
			}
		}
		
	}
	
	/**
	 * Mirror of updateNoticeDAU for search_dau_time in the same single row: it updates _id 1 when
	 * any row exists, otherwise it inserts with notice_dau_time 0. The two methods share the row,
	 * so neither overwrites the other's column on update.
	 */
	public synchronized static void updateSearchDAU(Context context,int time) {
		Log.d(TAG, "updateSearchDAU : time is " + time);
		
		SQLiteDatabase db = null;
		
		Cursor cursor = null;
		ContentValues writeSql = new ContentValues();
		try
		{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			cursor=db.query("tbl_notice_active_user_time",Constants.COLUMN_NOTICE_DAU_TIME.clone(),
					null, null,
					null,
					null,
					null);
			
			// Only search_dau_time goes into the update, so the notice value stored in the row
			// stays as it is.
			writeSql.put("search_dau_time", time);
			if(cursor != null && 0 < cursor.getCount()) {
				
				String param[] = {"1"};
				db.update("tbl_notice_active_user_time", 
						writeSql, 
						"_id = ?", 
						param);
				
			}else{
				// On the first insert the other column is set to 0 so the row is complete.
				writeSql.put("notice_dau_time", 0);
				
				db.insert("tbl_notice_active_user_time", null, writeSql);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "updateSearchDAU : Exception is " + e.getLocalizedMessage());
			
		} finally{
			writeSql.clear();
			
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null) {
				db.close();
			}
		}
		
	}
	
	/**
	 * Returns notice_dau_time from the first row of tbl_notice_active_user_time. The result is 0
	 * when the table is empty or the read fails, so 0 also means no time was ever recorded.
	 */
	public synchronized static int getNoticeDAU(Context context) {
		Log.d(TAG, "getNoticeDAU : ");
		int noticeDAUTime = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db = (new AsDbHelper(context)).getWritableDatabase();
			cursor=db.query("tbl_notice_active_user_time",Constants.COLUMN_NOTICE_DAU_TIME.clone(),
					null, null,
					null,
					null,
					null);
			
			// The table is meant to hold one row, and only the first row the cursor returns is
			// read.
			if(cursor != null && 0 < cursor.getCount()) {
				cursor.moveToFirst();
				
				noticeDAUTime = cursor.getInt(cursor.getColumnIndex("notice_dau_time"));
				Log.v(TAG, "getNoticeDAU : result is " + noticeDAUTime);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "getNoticeDAU : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return noticeDAUTime;
	}
	
	/**
	 * Returns search_dau_time from the first row of the same table as getNoticeDAU. It returns 0
	 * when the table is empty or on error.
	 */
	public synchronized static int getSearchDAU(Context context) {
		int searchDAUTime = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db = (new AsDbHelper(context)).getWritableDatabase();
			cursor=db.query("tbl_notice_active_user_time",Constants.COLUMN_NOTICE_DAU_TIME.clone(),
					null, null,
					null,
					null,
					null);
			
			if(cursor != null && 0 < cursor.getCount()) {
				cursor.moveToFirst();
				
				searchDAUTime = cursor.getInt(cursor.getColumnIndex("search_dau_time"));
				
			}
			
		} catch(Exception e) {
			Log.e(TAG, "getNoticeDAU : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return searchDAUTime;
	}
	
	/**
	 * Reads the tbl_setup_widget_batch_data_info row for a provider and converts it through
	 * AsUtils.convertCursorToBatchDataInfo. It returns null when there is no row or on error.
	 */
	public synchronized static TableBatchDataInfo getSetupBatchInfo(Context context,String providerName){
		Log.d(TAG, "getSetupBatchInfo : Provider name is " + providerName);
		TableBatchDataInfo setupInfo = null;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db=(new AsDbHelper(context)).getReadableDatabase();
			
			cursor=db.query("tbl_setup_widget_batch_data_info",
					Constants.COLUMN_SETUP_WIDGET_BATCH_DATA_INFO.clone(),
					"provider_name = ?", new String[]{providerName},
					null,
					null,
					null);
			
			if(cursor != null && 0 < cursor.getCount())
			{
				// The cursor is moved to its first row before conversion, and it is closed in
				// finally once the converter returns.
				cursor.moveToFirst();
				setupInfo = AsUtils.convertCursorToBatchDataInfo(providerName, cursor);
			}
		}catch(Exception e)
		{
			Log.e(TAG, "getSetupBatchInfo : Exception is " + e.getLocalizedMessage());
			
		}finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return setupInfo;
	}
	
	/**
	 * Removes every tbl_setup_widget_batch_data_info row for the provider, with provider_name
	 * bound. Errors are only logged.
	 */
	public synchronized static void deleteSetupBatchWidgetInfo(Context context,String providerName) {
		Log.d(TAG, "deleteSetupBatchWidgetInfo : Provider name is " + providerName);
		
		SQLiteDatabase db = null;
		
		try{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			db.delete("tbl_setup_widget_batch_data_info",
					"provider_name = ?", new String[]{providerName});
			
		} catch(Exception e) {
			Log.e(TAG, "deleteSetupBatchWidgetInfo : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Upserts the batch controller row. batch_status and status_update_time are written on every
	 * path. When exactly one row exists, row _id 1 is updated. When the count is 0, or more than
	 * 1, a new row with all five columns is inserted instead. A failure anywhere is logged and
	 * nothing is returned.
	 */
	public synchronized static void updateBatchController(Context context,TableBatchController batch) {
		Log.d(TAG, "updateBatchController : ");
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		int count = 0;
		ContentValues writeSql = new ContentValues();
		try
		{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			// queryCount with "1=1" counts every row in the table. A query error also yields 0,
			// which sends the call down the insert path.
			count = queryCount(db
					,"tbl_batch_controller"
					,"1=1",null);
			
			writeSql.put("batch_status", batch.mBatchStatus);
			writeSql.put("status_update_time", batch.mBatchStatusUpdateTime);
			
			// an existing row is only partially updated
			if(1 == count)
			{
				// A server update time of 0 means not set, so the stored value is kept. For
				// example, a batch with status 2 and server time 0 changes only the two status
				// columns.
				if(0 != batch.mServerUpdateTime)
				{
					writeSql.put("server_update_time", batch.mServerUpdateTime);
				}
				
				// An empty string means not set. mServerRegisterTime must not be null: equals on
				// null throws, the catch logs it, and nothing is written.
				if(!batch.mServerRegisterTime.equals(""))
				{
					writeSql.put("server_register_time", batch.mServerRegisterTime);
				}
				
				// The same empty-string rule applies to the package name. Its column is spelled
				// packege_name, matching the reads in getBatchController.
				if(!batch.mNewPackageName.equals(""))
				{
					writeSql.put("packege_name", batch.mNewPackageName);
				}
				
				String where;
				String param[] = {"1"};
				where = "_id = ?"; 
				db.update("tbl_batch_controller",
						writeSql,
						where,
						param);
			}
			else
			{
				// The insert path stores every field as given, so 0 and empty strings are written
				// here instead of being skipped.
				writeSql.put("server_update_time", batch.mServerUpdateTime);
				writeSql.put("server_register_time", batch.mServerRegisterTime);
				writeSql.put("packege_name", batch.mNewPackageName);
				db.insert("tbl_batch_controller", null, writeSql);
			}

		} catch(Exception e) {
			Log.e(TAG, "updateBatchController : Exception is " + e.getLocalizedMessage());
			
		} finally{
			writeSql.clear();
			
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null){
				db.close();
			}
		}
		
	}
	
	/**
	 * Reads row _id 1 of tbl_batch_controller into a TableBatchController. When that row is
	 * missing, it builds a default object, inserts it and returns it. So the result is non-null
	 * unless an exception is thrown, and an exception returns null.
	 */
	public synchronized static TableBatchController getBatchController(Context context) {
		Log.d(TAG, "getBatchController : ");
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		TableBatchController batchController = null;
		
		try
		{
			db = (new AsDbHelper(context)).getWritableDatabase();
			cursor=db.query("tbl_batch_controller",
					Constants.COLUMN_BATCH_CONTROLLER.clone(),
					"_id = ?", 
					new String[]{"1"},
					null,
					null,
					null);
			
			if(cursor != null && 0 < cursor.getCount())
			{
				cursor.moveToFirst();
				// The three time columns are read as int, the same type updateBatchController
				// writes from the object's fields.
				int batchStatus = cursor.getInt(
						cursor.getColumnIndex("batch_status"));
				int statusUpdateTime = cursor.getInt(
						cursor.getColumnIndex("status_update_time"));
				int serverUpdateTime = cursor.getInt(
						cursor.getColumnIndex("server_update_time"));
				String serverRegisterTime = cursor.getString(
						cursor.getColumnIndex("server_register_time"));
				String newPackageName = cursor.getString(
						cursor.getColumnIndex("packege_name"));
				
				batchController = new TableBatchController( 
						batchStatus
						,statusUpdateTime
						,serverUpdateTime
						,serverRegisterTime
						,newPackageName);
			}
			else
			{
				//データが無いので初回
				ContentValues writeSql = new ContentValues();
				// The defaults are BATCH_STATUS_NONE, zero times and empty strings.
				// SQLiteDatabase.insert reports failure by returning -1 rather than throwing, so
				// this default object is returned even if the row was not stored.
				batchController = new TableBatchController( 
						Constants.BATCH_STATUS_NONE
						,0
						,0
						,""
						,"");
				
				writeSql.put("batch_status", batchController.mBatchStatus);
				writeSql.put("status_update_time", batchController.mBatchStatusUpdateTime);
				writeSql.put("server_update_time", batchController.mServerUpdateTime);
				writeSql.put("server_register_time", batchController.mServerRegisterTime);
				writeSql.put("packege_name", batchController.mNewPackageName);
				db.insert("tbl_batch_controller", null, writeSql);
			}

		} catch(Exception e) {
			Log.e(TAG, "getBatchController : Exception is " + e.getLocalizedMessage());
			
		} finally{
			
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null){
				db.close();
			}
		}
		
		return batchController;
		
	}
	
	/**
	 * Records a package in tbl_limited_app_time with the current time in seconds, but only if the
	 * package has no row yet. An existing entry keeps its original share_time, so repeated calls
	 * never restart the timer that getLimitedAppStatus checks.
	 */
	public synchronized static void addLimitedApp(Context context,String packageName) {
		Log.d(TAG, "addLimitedApp : packageName " + packageName);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		ContentValues writeSql = new ContentValues();
		
		try {
			
			db = (new AsDbHelper(context)).getWritableDatabase();
			cursor = db.query("tbl_limited_app_time"
					,Constants.COLUMN_LIMITED_APP_TIME.clone()
					,"package_name = ?" ,new String[]{packageName}
					,null
					,null
					,null);
			
			Log.v(TAG, "addLimitedApp : cursor.getCount() " + cursor.getCount());
			// Insert happens only when no row matches. A package that is already present is left
			// exactly as it is.
			if(null == cursor || 0 == cursor.getCount())
			{
				writeSql.put("package_name",packageName);
				
				// share_time is an int count of seconds from AsUtils.getCurrentTimeSec, the same
				// clock that getLimitedAppStatus compares against.
				int time = AsUtils.getCurrentTimeSec();
				writeSql.put("share_time", 
						time);
				db.insert("tbl_limited_app_time", null, writeSql);
			}
			
		}catch(Exception e)
		{
			Log.e(TAG, "addLimitedApp : Exception is " + e.getLocalizedMessage());
			
		}finally{
			writeSql.clear();
			
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
	}
	
	/**
	 * Returns true only when the package has a row and the current time is strictly greater than
	 * share_time plus SHARE_MINUTES_SECONDS. Unknown packages, and any error, give false.
	 */
	public synchronized static boolean getLimitedAppStatus(Context context,String packageName) {
		Log.d(TAG, "getLimitedAppStatus : packageName " + packageName);
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		boolean limiteStatus = false;
		
		try {
			
			db = (new AsDbHelper(context)).getWritableDatabase();
			cursor = db.query("tbl_limited_app_time"
					,Constants.COLUMN_LIMITED_APP_TIME.clone()
					,"package_name = ?" ,new String[]{packageName}
					,null
					,null
					,null);
			
			
			if(null != cursor && 0 < cursor.getCount())
			{
				Log.v(TAG, "getLimitedAppStatus : cursor.getCount() " + cursor.getCount());
				
				cursor.moveToFirst();
				
				// For example, with share_time 1000 and a window of W seconds, a check at 1000+W
				// returns false and a check at 1001+W returns true.
				int app_use_time = cursor.getInt(cursor.getColumnIndex("share_time"));
				int time = AsUtils.getCurrentTimeSec();
				
				// limited once more than 60 seconds have passed since it was shared
				if(time > app_use_time + Constants.SHARE_MINUTES_SECONDS)
				{
					limiteStatus = true;
				}
			}
			
		}catch(Exception e)
		{
			Log.e(TAG, "getLimitedAppStatus : Exception is " + e.getLocalizedMessage());
			
		}finally{
			
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return limiteStatus;
	}
	
	/**
	 * Returns the package_name of every tbl_limited_app_time row, in cursor order. It returns null
	 * rather than an empty list when the table is empty or the query fails, so callers must check
	 * for null.
	 */
	public synchronized static List<String> getLimitedAppList(Context context) {
		
		Log.d(TAG, "getLimitedAppList : ");
		
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<String> appList = null;
		
		try {
			
			db = (new AsDbHelper(context)).getReadableDatabase();
			cursor = db.query("tbl_limited_app_time",
					Constants.COLUMN_LIMITED_APP_TIME.clone(),
					null,null,null,null,null);
			
			if(cursor != null && 0 < cursor.getCount())
			{
				int count = cursor.getCount();
				Log.v(TAG, "getLimitedAppList : count " + count);
				appList = new ArrayList<String>(count);
				
				cursor.moveToFirst();
				// The loop runs getCount times and calls moveToNext after each read, so every row
				// is visited once.
				for(int i = 0; i < count; i++)
				{
					String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
					Log.v(TAG, "getLimitedAppList : packageName " + packageName);
					appList.add(packageName);
					cursor.moveToNext();
				}
			}
			
		}catch(Exception e)
		{
			Log.e(TAG, "getLimitedAppList : Exception is " + e.getLocalizedMessage());
			
		}finally{
			
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return appList;
	}
	
	/**
	 * Drops a table on the caller's open handle and leaves that handle open. The name is
	 * concatenated into the SQL, so it must be a fixed table name. Errors, such as the table not
	 * existing, are logged and ignored.
	 */
	public synchronized static void deleteTabel(SQLiteDatabase db,String tableName)
	{
		Log.d(TAG, "deleteTabel : ");
		
		String sql = "drop table " + tableName;
		try {
			db.execSQL(sql);
		} catch (Exception e) { 
			Log.e(TAG, "deleteTabel : Exception is " + e.getLocalizedMessage());
		}
	}
	
	/**
	 * Seeds tbl_theme_info on the caller's handle. An empty table gets the default theme with
	 * create_time 1. Then, if the count read at the start was 0 or 1, the three bundled themes
	 * with create_time 2, 3 and 4 are added. So an empty table ends with 4 rows, a table with 1
	 * row gains 3, and 2 or more rows are left alone. Nothing here is wrapped in try, so resource
	 * or decode errors reach the caller.
	 */
	public synchronized static void createThemeInfo(Context context,SQLiteDatabase db) {
		Log.d(TAG, "createThemeInfo : ");
		
		int count = AsDbAccess.queryCount(db
				,"tbl_theme_info"
				,"1=1",null);
		// count is read once before any insert, so the later count <= 1 test still sees the
		// original value after the default row is added.
		if(0 == count){
			Resources res = context.getResources();
			ContentValues writeSql = new ContentValues();
			
			String refValue = res.getString(R.string.ref);
			writeSql.put("ref_value",refValue);
			
			// The preview drawable is scaled to PREVIEW_WIDTH by PREVIEW_HEIGHT and stored as PNG
			// bytes.
			byte[] preview = createData(context,R.drawable.widget_preview,Constants.PREVIEW_WIDTH,Constants.PREVIEW_HEIGHT);
			writeSql.put("preview_data", preview);
			
			String title = res.getString(R.string.setting_titile);
			writeSql.put("title", title);
			
			// create_time is a literal ordinal, 1 here and 2 to 4 in createData1Theme to
			// createData3Theme, so each seeded theme gets a distinct value rather than a clock
			// time.
			writeSql.put("create_time", 1);
			
			// Each theme row records the application's version name at seeding time.
			writeSql.put("version", AsUtils.getApplicationVersionName(context));
			
			db.insert("tbl_theme_info", null, writeSql);
		}
		if(count <= 1){
			createData1Theme(context, db);
			createData2Theme(context, db);
			createData3Theme(context, db);
		}
	}
	
	/**
	 * Returns every tbl_setup_control_info row as a TableControlInfo. It returns null rather than
	 * an empty list when the table is empty or on error.
	 */
	public synchronized static List<TableControlInfo> getControlInfo(Context context) {
		Log.d(TAG,"getControlInfo :");
		SQLiteDatabase db = null;
		Cursor cursor = null;
		List<TableControlInfo> ctrlInfoList = null;
		
		try {
			
			db = (new AsDbHelper(context)).getReadableDatabase();
			cursor = db.query("tbl_setup_control_info",
					Constants.COLUMN_SETUP_CONTROL.clone(),
					null,null,null,null,null);
			
			if(cursor != null && 0 < cursor.getCount())
			{
				int count = cursor.getCount();
				ctrlInfoList = new ArrayList<TableControlInfo>(count);
				
				cursor.moveToFirst();
				for(int i = 0; i < count; i++)
				{
					TableControlInfo ctrlInfo;
					
					int widgetId = cursor.getInt(cursor.getColumnIndex("widget_id"));
					String strProviderNameBase = cursor.getString(cursor.getColumnIndex("provider_name_base"));
					String strProviderNameSet = cursor.getString(cursor.getColumnIndex("provider_name_set"));
					// The constructor takes the widget id, then the set name, then the base name,
					// which is the reverse of the order the two strings are read above.
					ctrlInfo = new TableControlInfo(widgetId
							, strProviderNameSet
							, strProviderNameBase);
					ctrlInfoList.add(ctrlInfo);
					cursor.moveToNext();
				}
			}
			
		}catch(Exception e)
		{
			Log.e(TAG, "getControlInfo : Exception is " + e.getLocalizedMessage());
			
		}finally{
			
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return ctrlInfoList;
	}
	
	/**
	 * Upserts notice_dressup_dau_time in the single tbl_notice_dressup_time row. It updates _id 1
	 * when any row exists, otherwise it inserts with dressup_last_time 0. It follows the same
	 * pattern as updateNoticeDAU, so an update leaves the other column untouched.
	 */
	public synchronized static void updateDressUpDAU(Context context,int time) {
		Log.d(TAG, "updateDressUpDAU : time is " + time);
		
		SQLiteDatabase db = null;
		
		Cursor cursor = null;
		ContentValues writeSql = new ContentValues();
		try
		{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			cursor=db.query("tbl_notice_dressup_time",Constants.COLUMN_NOTICE_DRESSUP_TIME.clone(),
					null, null,
					null,
					null,
					null);
			
			writeSql.put("notice_dressup_dau_time", time);
			if(cursor != null && 0 < cursor.getCount()) {
				String param[] = {"1"};
				
				db.update("tbl_notice_dressup_time", 
						writeSql, 
						"_id = ?", 
						param);
				
			}else{
				// The first insert sets the paired column to 0, so getDressUpLastTime reads 0
				// until updateDressUpLastTime runs.
				writeSql.put("dressup_last_time", 0);
				
				db.insert("tbl_notice_dressup_time", null, writeSql);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "updateDressUpDAU : Exception is " + e.getLocalizedMessage());
			
		} finally{
			writeSql.clear();
			
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null) {
				db.close();
			}
		}
		
	}
	
	/**
	 * Mirror of updateDressUpDAU for dressup_last_time. It updates row _id 1 when any row exists,
	 * otherwise it inserts with notice_dressup_dau_time 0.
	 */
	public synchronized static void updateDressUpLastTime(Context context,int time) {
		Log.d(TAG, "updateDressUpLastTime : time is " + time);
		
		SQLiteDatabase db = null;
		
		Cursor cursor = null;
		ContentValues writeSql = new ContentValues();
		try
		{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			cursor=db.query("tbl_notice_dressup_time",Constants.COLUMN_NOTICE_DRESSUP_TIME.clone(),
					null, null,
					null,
					null,
					null);
			
			// Only dressup_last_time goes into the update, so the stored DAU value stays as it is.
			writeSql.put("dressup_last_time", time);
			if(cursor != null && 0 < cursor.getCount()) {
				
				String param[] = {"1"};
				db.update("tbl_notice_dressup_time", 
						writeSql, 
						"_id = ?", 
						param);
				
			}else{
				writeSql.put("notice_dressup_dau_time", 0);
				
				db.insert("tbl_notice_dressup_time", null, writeSql);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "updateDressUpLastTime : Exception is " + e.getLocalizedMessage());
			
		} finally{
			writeSql.clear();
			
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null) {
				db.close();
			}
		}
		
	}
	
	/**
	 * Returns notice_dressup_dau_time from the first row, or 0 when the table is empty or the read
	 * fails.
	 */
	public synchronized static int getDressUpDAU(Context context) {
		Log.d(TAG, "getDressUpDAU : ");
		int DAUTime = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db = (new AsDbHelper(context)).getWritableDatabase();
			cursor=db.query("tbl_notice_dressup_time",Constants.COLUMN_NOTICE_DRESSUP_TIME.clone(),
					null, null,
					null,
					null,
					null);
			
			if(cursor != null && 0 < cursor.getCount()) {
				cursor.moveToFirst();
				
				DAUTime = cursor.getInt(
						cursor.getColumnIndex("notice_dressup_dau_time"));
				Log.v(TAG, "getDressUpDAU : result is " + DAUTime);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "getDressUpDAU : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return DAUTime;
	}
	
	/**
	 * Returns dressup_last_time from the first row, or 0 when the table is empty or the read
	 * fails.
	 */
	public synchronized static int getDressUpLastTime(Context context) {
		Log.d(TAG, "getDressUpLastTime : ");
		int DressUpLastTime = 0;
		SQLiteDatabase db = null;
		Cursor cursor = null;
		
		try{
			db = (new AsDbHelper(context)).getWritableDatabase();
			cursor=db.query("tbl_notice_dressup_time",Constants.COLUMN_NOTICE_DRESSUP_TIME.clone(),
					null, null,
					null,
					null,
					null);
			
			if(cursor != null && 0 < cursor.getCount()) {
				cursor.moveToFirst();
				
				DressUpLastTime = cursor.getInt(cursor.getColumnIndex("dressup_last_time"));
				Log.v(TAG, "getDressUpLastTime : result is " + DressUpLastTime);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "getDressUpLastTime : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}

		return DressUpLastTime;
	}
	
	/**
	 * Upserts a review status keyed by package_name rather than by _id. Fields marked as not set
	 * are left out of writeSql. As a result an update changes only the supplied columns, and an
	 * insert leaves the omitted columns to whatever the table supplies. mPackageName must not be
	 * null, since equals is called on it.
	 */
	public synchronized static void updateReviewStatus(Context context,TableReviewStatus review) {
		Log.d(TAG, "updateReviewStatus : ");
		
		SQLiteDatabase db = null;
		
		Cursor cursor = null;
		ContentValues writeSql = new ContentValues();
		try
		{
			db = (new AsDbHelper(context)).getWritableDatabase();
			
			cursor=db.query("tbl_review_status",Constants.COLUMN_REVIEW_STATUS.clone(),
					"package_name = ?", new String[]{review.mPackageName},
					null,
					null,
					null);
			
			// -1 and "" mean the value is not set
			if(!review.mPackageName.equals(""))
				writeSql.put("package_name", review.mPackageName);
			if(-1 != review.mChangeCount)
				writeSql.put("change_count", review.mChangeCount);
			if(-1 != review.mStatus)
				writeSql.put("status", review.mStatus);
			
			// When any row has this package name, every row with that name is updated. Otherwise
			// the collected values are inserted as a new row.
			if(cursor != null && 0 < cursor.getCount()) {
				Log.v(TAG, "updateReviewStatus : update");
				
				db.update("tbl_review_status", 
						writeSql, 
						"package_name = ?", 
						new String[]{review.mPackageName});
				
			}else{
				db.insert("tbl_review_status", null, writeSql);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "getReviewStatus : Exception is " + e.getLocalizedMessage());
			
		} finally{
			writeSql.clear();
			
			if(cursor != null){
				cursor.close();
			}
			
			if(db != null) {
				db.close();
			}
		}
		
	}
	
	/**
	 * Returns the first tbl_review_status row for the package as a TableReviewStatus. It returns
	 * null when there is none or on error.
	 */
	public synchronized static TableReviewStatus getReviewStatus(Context context,String packageName) {
		Log.d(TAG, "getReviewStatus : packageName " + packageName);
		
		SQLiteDatabase db = null;
		
		Cursor cursor = null;
		TableReviewStatus review = null;
		
		try
		{
			db = (new AsDbHelper(context)).getWritableDatabase();
			cursor=db.query("tbl_review_status",Constants.COLUMN_REVIEW_STATUS.clone(),
					"package_name = ?", new String[]{packageName},
					null,
					null,
					null);
			
			if(cursor != null && 0 < cursor.getCount())
			{
				cursor.moveToFirst();
				Log.v(TAG, "getReviewStatus : cursor.getCount() " + cursor.getCount());
				
				String name = cursor.getString(cursor.getColumnIndex("package_name"));
				int changeCount = cursor.getInt(cursor.getColumnIndex("change_count"));
				int status = cursor.getInt(cursor.getColumnIndex("status"));

				review = new TableReviewStatus(
						name
						,changeCount
						,status);
			}
			
		} catch(Exception e) {
			Log.e(TAG, "getReviewStatus : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(cursor != null){
				cursor.close();
			}
			if(db != null) {
				db.close();
			}
		}
		
		return review;
		
	}
	
	/**
	 * Copies every package_name from tbl_limited_app into tbl_limited_app_time on the caller's
	 * handle and leaves the handle open. There is no existence check like the one in
	 * addLimitedApp, so each source row, including a duplicate, adds a row. The old table is not
	 * dropped here.
	 */
	public synchronized static void migrationLimitedApp(Context context,SQLiteDatabase db){
		
		Cursor cursor = null;
		
		ContentValues writeSql = new ContentValues();
		
		try {
			
			cursor = db.query("tbl_limited_app",
					Constants.COLUMN_LIMITED_APP.clone(),
					null,null,null,null,null);
			
			// An empty source table, or a null cursor, leaves the target untouched.
			if(null != cursor && 0 != cursor.getCount())
			{
				int count = cursor.getCount();
				Log.v(TAG, "migrationLimitedApp : count " + count);
				
				cursor.moveToFirst();
				
				// migrated apps are treated as already past the 60 second limit
				int time = AsUtils.getCurrentTimeSec()
						- Constants.SHARE_MINUTES_SECONDS;
						
				for(int i = 0; i < count; i++)
				{
					String packageName = cursor.getString(cursor.getColumnIndex("package_name"));
					
					writeSql.put("package_name",packageName);
					writeSql.put("share_time",time);
					
					db.insert("tbl_limited_app_time", null, writeSql);
					cursor.moveToNext();
					// Clearing after each insert keeps one row's values from carrying into the
					// next.
					writeSql.clear();
				}
			}
			
		}catch(Exception e)
		{
			Log.e(TAG, "addLimitedApp : Exception is " + e.getLocalizedMessage());
			
		}finally{
			writeSql.clear();
			
			if(cursor != null){
				cursor.close();
			}
		}
		
	}
	
	/**
	 * Seeds tbl_widget_data_info using the same count rule as createThemeInfo. An empty table
	 * first gets the default widget images. If the starting count was 0 or 1, image rows for data
	 * sets 1 to 3 are appended. Every image is scaled to WIDGET_WIDTH by WIDGET_HEIGHT before
	 * storing.
	 */
	public synchronized static void createWidgetDataInfo(Context context,SQLiteDatabase db) {
		Log.d(TAG, "createWidgetDataInfo : ");
		
		int count = AsDbAccess.queryCount(db
				,"tbl_widget_data_info"
				,"1=1",null);
		if(0 == count){
			ContentValues writeSql = new ContentValues();
			byte[] background = createData(context
					,R.drawable.search_widget_base_default
					,Constants.WIDGET_WIDTH
					,Constants.WIDGET_HEIGHT);

			writeSql.put("base_default", background);
			
			byte[] backgroundPress = createData(context
					,R.drawable.search_widget_base_press
					,Constants.WIDGET_WIDTH
					,Constants.WIDGET_HEIGHT);

			writeSql.put("base_press", backgroundPress);

			byte[] icon = createData(context
					,R.drawable.search_widget_icon_press
					,Constants.WIDGET_WIDTH
					,Constants.WIDGET_HEIGHT);
			writeSql.put("icon_press", icon);
			
			//base_mike
			byte[] mike = createData(context
					,R.drawable.search_widget_mike_press
					,Constants.WIDGET_WIDTH
					,Constants.WIDGET_HEIGHT);
			writeSql.put("mike_press", mike);

			db.insert("tbl_widget_data_info", null, writeSql);
		}
		// count still holds the value read before the default insert, so an empty table ends with
		// 4 rows and a table with one row gains 3.
		if(count <= 1){
			createData1Widget(context, db);
			createData2Widget(context, db);
			createData3Widget(context, db);
		}
	}
	
	/**
	 * Seeds tbl_search_data_info using the same count rule. The default row holds the ref_value
	 * and search_url strings plus nine PNG images in four size groups: logo, icon, icon background
	 * and text field, with the screen base and history background at their own sizes. Rows for
	 * data sets 1 to 3 follow when the starting count was 0 or 1.
	 */
	public synchronized static void createSearchDataInfo(Context context,SQLiteDatabase db) {
		Log.d(TAG, "createSearchDataInfo : ");
		
		int count = AsDbAccess.queryCount(db
				,"tbl_search_data_info"
				,"1=1",null);
		if(0 == count){
			ContentValues writeSql = new ContentValues();
			Resources res = context.getResources();
			
			String refValue = res.getString(R.string.ref);
			writeSql.put("ref_value",refValue);
			
			String url = res.getString(R.string.search_url);
			writeSql.put("search_url",url);
			
			//ic_character 48 * 48
			byte[] icon = createData(context
					,R.drawable.search_screen_ic_logo
					,Constants.SEARCH_LOGO_WIDTH
					,Constants.SEARCH_LOGO_HEIGHT);
			writeSql.put("ic_character", icon);
			
			//ic_mike 32 * 32
			byte[] mike = createData(context
					,R.drawable.search_screen_ic_mike
					,Constants.SEARCH_IC_WIDTH
					,Constants.SEARCH_IC_HEIGHT);
			writeSql.put("ic_mike", mike);
			
			//ic_search 32 * 32
			byte[] search = createData(context
					,R.drawable.search_screen_ic_search
					,Constants.SEARCH_IC_WIDTH
					,Constants.SEARCH_IC_HEIGHT);
			writeSql.put("ic_search", search);
			
			//ic_delete 32 * 32
			byte[] delete = createData(context
					,R.drawable.search_screen_ic_delete
					,Constants.SEARCH_IC_WIDTH
					,Constants.SEARCH_IC_HEIGHT);
			writeSql.put("ic_delete", delete);
			
			//ic_background_default 48 * 48
			byte[] icBackground = createData(context
					,R.drawable.search_screen_btn_dialog_default
					,Constants.SEARCH_IC_BK_WIDTH
					,Constants.SEARCH_IC_BK_HEIGHT);
			writeSql.put("ic_background", icBackground);
			
			//ic_background_press 48 * 48
			byte[] icBackground_press = createData(context
					,R.drawable.search_screen_btn_dialog_press
					,Constants.SEARCH_IC_BK_WIDTH
					,Constants.SEARCH_IC_BK_HEIGHT);
			writeSql.put("ic_background_press", icBackground_press);
			
			//background
			byte[] background = createData(context
					,R.drawable.search_screen_base
					,Constants.SEARCH_BASE_WIDTH
					,Constants.SEARCH_BASE_HEIGHT);
			writeSql.put("search_background", background);
			
			byte[] historyBG = createData(context
					,R.drawable.search_history_bg
					,Constants.SEARCH_HISTORY_WIDTH
					,Constants.SEARCH_HISTORY_HEIGHT);
			writeSql.put("history_background", historyBG);
			
			byte[] searchWindow = createData(context
					,R.drawable.search_screen_textfield_default
					,Constants.SEARCH_TEXTFIELD_WIDTH
					,Constants.SEARCH_TEXTFIELD_HEIGHT);
			// The column names seach_window, seach_window_focus and seach_window_press are spelled
			// this way in every search seeding method and must match the table.
			writeSql.put("seach_window", searchWindow);
			
			byte[] searchWindowFocus = createData(context
					,R.drawable.search_screen_textfield_focus
					,Constants.SEARCH_TEXTFIELD_WIDTH
					,Constants.SEARCH_TEXTFIELD_HEIGHT);
			writeSql.put("seach_window_focus", searchWindowFocus);
			
			byte[] searchWindowPress = createData(context
					,R.drawable.search_screen_textfield_press
					,Constants.SEARCH_TEXTFIELD_WIDTH
					,Constants.SEARCH_TEXTFIELD_HEIGHT);
			writeSql.put("seach_window_press", searchWindowPress);

			db.insert("tbl_search_data_info", null, writeSql);
		}
		if(count <= 1){
			createData1Search(context, db);
			createData2Search(context, db);
			createData3Search(context, db);
		}
	}
	
	/**
	 * Seeds tbl_widget_batch_data_info with the same count rule, but every row is identical. The
	 * four batch image columns are stored as null, and the four icon columns come from the same
	 * tap and new drawables. An empty table therefore ends with four identical rows.
	 */
	public synchronized static void createBatchDataInfo(Context context,SQLiteDatabase db) {
		Log.d(TAG, "createBatchDataInfo : ");
		
		int count = AsDbAccess.queryCount(db
				,"tbl_widget_batch_data_info"
				,"1=1",null);
		if(0 == count){
			
			createBatchData(context
					, db
					, -1
					, -1
					, -1
					, -1
					, R.drawable.widget_batch_icon_tap_default
					, R.drawable.widget_batch_icon_tap_press
					, R.drawable.widget_batch_icon_new_default
					, R.drawable.widget_batch_icon_new_press);
		}
		if(count <= 1){
			createBatchData(context
					, db
					, -1
					, -1
					, -1
					, -1
					, R.drawable.widget_batch_icon_tap_default
					, R.drawable.widget_batch_icon_tap_press
					, R.drawable.widget_batch_icon_new_default
					, R.drawable.widget_batch_icon_new_press);
			createBatchData(context
					, db
					, -1
					, -1
					, -1
					, -1
					, R.drawable.widget_batch_icon_tap_default
					, R.drawable.widget_batch_icon_tap_press
					, R.drawable.widget_batch_icon_new_default
					, R.drawable.widget_batch_icon_new_press);
			createBatchData(context
					, db
					, -1
					, -1
					, -1
					, -1
					, R.drawable.widget_batch_icon_tap_default
					, R.drawable.widget_batch_icon_tap_press
					, R.drawable.widget_batch_icon_new_default
					, R.drawable.widget_batch_icon_new_press);
		}
	}
	
	// a resource id of -1 stores null for that image
	private synchronized static void createBatchData(Context context
			,SQLiteDatabase db
			,int tapBatchDefrult
			,int tapBatchPress
			,int newBatchDefrult
			,int newBatchPress
			,int tapBatchIconDefrult
			,int tapBatchIconPress
			,int newBatchIconDefrult
			,int newBatchIconPress){
		
		context.getResources();
		// All eight columns are put into writeSql, with null when the id is -1, so the inserted
		// row always names every batch column.
		ContentValues writeSql = new ContentValues();
		
		// 300 * 80
		byte[] tapBatch = null;
		// The -1 check skips decoding, and tapBatch stays null, which ContentValues stores as SQL
		// NULL.
		if(-1 != tapBatchDefrult){
			tapBatch = createData(context
					, tapBatchDefrult
					, Constants.WIDGET_WIDTH
					, Constants.WIDGET_HEIGHT);
		}
		
		writeSql.put("tap_batch_default", tapBatch);
		
		// 300 * 80
		byte[] tapBatchPre = null;
		if(-1 != tapBatchPress){
			tapBatchPre = createData(context
					, tapBatchPress
					, Constants.WIDGET_WIDTH
					, Constants.WIDGET_HEIGHT);
		}
		
		writeSql.put("tap_batch_press", tapBatchPre);

		// 300 * 80
		byte[] newBatch = null;
		if(-1 != newBatchDefrult){
			newBatch = createData(context
					, newBatchDefrult
					, Constants.WIDGET_WIDTH
					, Constants.WIDGET_HEIGHT);
		}
		writeSql.put("new_batch_default", newBatch);
		
		// 300 * 80
		byte[] newBatchPre = null;
		if(-1 != newBatchPress){
			newBatchPre = createData(context
					, newBatchPress
					, Constants.WIDGET_WIDTH
					, Constants.WIDGET_HEIGHT);
		}
		
		writeSql.put("new_batch_press", newBatchPre);
		
		// 300 * 80
		byte[] tapBatchIcon = null;
		// The icon images are scaled to the full WIDGET_WIDTH by WIDGET_HEIGHT size, the same as
		// the batch images.
		if(-1 != tapBatchIconDefrult){
			tapBatchIcon = createData(context
					, tapBatchIconDefrult
					, Constants.WIDGET_WIDTH
					, Constants.WIDGET_HEIGHT);
		}
		writeSql.put("tap_batch_icon_default", tapBatchIcon);
		
		// 300 * 80
		byte[] tapBatchIconPre = null;
		if(-1 != tapBatchIconPress){
			tapBatchIconPre = createData(context
					, tapBatchIconPress
					, Constants.WIDGET_WIDTH
					, Constants.WIDGET_HEIGHT);
		}
		writeSql.put("tap_batch_icon_press", tapBatchIconPre);
		
		// 300 * 80
		byte[] newBatchIcon = null;
		if(-1 != newBatchIconDefrult){
			newBatchIcon = createData(context
					, newBatchIconDefrult
					, Constants.WIDGET_WIDTH
					, Constants.WIDGET_HEIGHT);
		}
		writeSql.put("new_batch_icon_default", newBatchIcon);
		
		// 300 * 80
		byte[] newBatchIconPre = null;
		if(-1 != newBatchIconPress){
			newBatchIconPre = createData(context
					, newBatchIconPress
					, Constants.WIDGET_WIDTH
					, Constants.WIDGET_HEIGHT);
		}
		writeSql.put("new_batch_icon_press", newBatchIconPre);

		// Any insert failure is reported only through the return value, which is ignored here.
		db.insert("tbl_widget_batch_data_info", null, writeSql);
	}
	
	//Theme情報
	private synchronized static void createData1Theme(Context context,SQLiteDatabase db) {
		// Inserts the first bundled theme row from the data1 resources with create_time 2.
		// createData2Theme and createData3Theme differ only in the resource set and create_time.
		Log.d(TAG, "createData1Theme : ");
		
		Resources res = context.getResources();
		ContentValues writeSql = new ContentValues();
		
		String refValue = res.getString(R.string.data1_ref);
		writeSql.put("ref_value",refValue);
		
		byte[] preview = createData(context,R.drawable.data_1_widget_preview,Constants.PREVIEW_WIDTH,Constants.PREVIEW_HEIGHT);
		writeSql.put("preview_data", preview);
		
		String title = res.getString(R.string.data1_setting_titile);
		writeSql.put("title", title);
		
		// Ordinal 2 sets this theme after the default, which uses 1.
		writeSql.put("create_time", 2);

		writeSql.put("version", AsUtils.getApplicationVersionName(context));
		db.insert("tbl_theme_info", null, writeSql);
	}
	
	private synchronized static void createData2Theme(Context context,SQLiteDatabase db) {
		// Second bundled theme, built from the data2 resources with create_time 3.
		Log.d(TAG, "createData2Theme : ");
		
		Resources res = context.getResources();
		ContentValues writeSql = new ContentValues();
		
		String refValue = res.getString(R.string.data2_ref);
		writeSql.put("ref_value",refValue);
		
		byte[] preview = createData(context,R.drawable.data_2_widget_preview,Constants.PREVIEW_WIDTH,Constants.PREVIEW_HEIGHT);
		writeSql.put("preview_data", preview);
		
		String title = res.getString(R.string.data2_setting_titile);
		writeSql.put("title", title);

		writeSql.put("create_time", 3);
		
		writeSql.put("version", AsUtils.getApplicationVersionName(context));
		db.insert("tbl_theme_info", null, writeSql);
	}
	
	private synchronized static void createData3Theme(Context context,SQLiteDatabase db) {
		// Third bundled theme, built from the data3 resources with create_time 4.
		Log.d(TAG, "createData3Theme : ");
		
		
		Resources res = context.getResources();
		ContentValues writeSql = new ContentValues();
		
		String refValue = res.getString(R.string.data3_ref);
		writeSql.put("ref_value",refValue);
		
		byte[] preview = createData(context,R.drawable.data_3_widget_preview,Constants.PREVIEW_WIDTH,Constants.PREVIEW_HEIGHT);
		writeSql.put("preview_data", preview);
		
		String title = res.getString(R.string.data3_setting_titile);
		writeSql.put("title", title);
		
		writeSql.put("create_time", 4);
		
		writeSql.put("version", AsUtils.getApplicationVersionName(context));
		db.insert("tbl_theme_info", null, writeSql);
	}
	
	//テーマ一般情報
	private synchronized static void createData1Widget(Context context,SQLiteDatabase db) {
		// Inserts the widget image row for data set 1, with four images each scaled to
		// WIDGET_WIDTH by WIDGET_HEIGHT.
		Log.d(TAG, "createData1Widget : ");
		
		ContentValues writeSql = new ContentValues();

		byte[] background = createData(context
				,R.drawable.data_1_search_widget_base_default
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);

		writeSql.put("base_default", background);

		byte[] backgroundPress = createData(context
				,R.drawable.data_1_search_widget_base_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("base_press", backgroundPress);		

		byte[] icon = createData(context
				,R.drawable.data_1_search_widget_icon_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("icon_press", icon);
		
		//base_mike
		byte[] mike = createData(context
				,R.drawable.data_1_search_widget_mike_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("mike_press", mike);
		
		db.insert("tbl_widget_data_info", null, writeSql);
	}
	
	//テーマ検索画面
	public synchronized static void createData1Search(Context context,SQLiteDatabase db) {
		// Inserts the search screen row for data set 1. It is public, unlike the theme and widget
		// seeders, and has the same columns and sizes as the default row in createSearchDataInfo.
		Log.d(TAG, "createData1Search : ");
		
		ContentValues writeSql = new ContentValues();
		Resources res = context.getResources();
		String refValue = res.getString(R.string.data1_ref);
		writeSql.put("ref_value",refValue);
		
		// Every search row stores the same R.string.search_url; only ref_value and the images
		// change between data sets.
		String url = res.getString(R.string.search_url);
		writeSql.put("search_url",url);
		
		//ic_character 48 * 48
		byte[] icon = createData(context
				,R.drawable.data_1_search_screen_ic_logo
				,Constants.SEARCH_LOGO_WIDTH
				,Constants.SEARCH_LOGO_HEIGHT);
		writeSql.put("ic_character", icon);
		
		//ic_mike 32 * 32
		byte[] mike = createData(context
				,R.drawable.data_1_search_screen_ic_mike
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_mike", mike);
		
		//ic_search 32 * 32
		byte[] search = createData(context
				,R.drawable.data_1_search_screen_ic_search
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_search", search);
		
		//ic_delete 32 * 32
		byte[] delete = createData(context
				,R.drawable.data_1_search_screen_ic_delete
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_delete", delete);
		
		//ic_background_default 48 * 48
		byte[] icBackground = createData(context
				,R.drawable.data_1_search_screen_btn_dialog_default
				,Constants.SEARCH_IC_BK_WIDTH
				,Constants.SEARCH_IC_BK_HEIGHT);
		writeSql.put("ic_background", icBackground);
		
		//ic_background_press 48 * 48
		byte[] icBackground_press = createData(context
				,R.drawable.data_1_search_screen_btn_dialog_press
				,Constants.SEARCH_IC_BK_WIDTH
				,Constants.SEARCH_IC_BK_HEIGHT);
		writeSql.put("ic_background_press", icBackground_press);
		
		//background
		byte[] background = createData(context
				,R.drawable.data_1_search_screen_base
				,Constants.SEARCH_BASE_WIDTH
				,Constants.SEARCH_BASE_HEIGHT);
		writeSql.put("search_background", background);
		
		byte[] historyBG = createData(context
				,R.drawable.data_1_search_history_bg
				,Constants.SEARCH_HISTORY_WIDTH
				,Constants.SEARCH_HISTORY_HEIGHT);
		writeSql.put("history_background", historyBG);
		
		byte[] searchWindow = createData(context
				,R.drawable.data_1_search_screen_textfield_default
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window", searchWindow);
		
		byte[] searchWindowFocus = createData(context
				,R.drawable.data_1_search_screen_textfield_focus
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window_focus", searchWindowFocus);
		
		byte[] searchWindowPress = createData(context
				,R.drawable.data_1_search_screen_textfield_press
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window_press", searchWindowPress);
		
		db.insert("tbl_search_data_info", null, writeSql);
	}
	
	private synchronized static void createData2Widget(Context context,SQLiteDatabase db) {
		// Widget image row for data set 2, using the same columns and sizes as data set 1.
		Log.d(TAG, "createData2Widget : ");
		
		ContentValues writeSql = new ContentValues();

		byte[] background = createData(context
				,R.drawable.data_2_search_widget_base_default
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);

		writeSql.put("base_default", background);

		byte[] backgroundPress = createData(context
				,R.drawable.data_2_search_widget_base_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("base_press", backgroundPress);
		

		byte[] icon = createData(context
				,R.drawable.data_2_search_widget_icon_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("icon_press", icon);
		
		//base_mike
		byte[] mike = createData(context
				,R.drawable.data_2_search_widget_mike_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("mike_press", mike);
		
		db.insert("tbl_widget_data_info", null, writeSql);
	}
	
	//テーマ検索画面
	public synchronized static void createData2Search(Context context,SQLiteDatabase db) {
		// Search screen row for data set 2, tagged with the data2 ref string.
		Log.d(TAG, "createData2Search : ");
		
		ContentValues writeSql = new ContentValues();
		Resources res = context.getResources();
		String refValue = res.getString(R.string.data2_ref);
		writeSql.put("ref_value",refValue);
		
		String url = res.getString(R.string.search_url);
		writeSql.put("search_url",url);
		
		//ic_character 48 * 48
		byte[] icon = createData(context
				,R.drawable.data_2_search_screen_ic_logo
				,Constants.SEARCH_LOGO_WIDTH
				,Constants.SEARCH_LOGO_HEIGHT);
		writeSql.put("ic_character", icon);
		
		//ic_mike 32 * 32
		byte[] mike = createData(context
				,R.drawable.data_2_search_screen_ic_mike
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_mike", mike);
		
		//ic_search 32 * 32
		byte[] search = createData(context
				,R.drawable.data_2_search_screen_ic_search
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_search", search);
		
		//ic_delete 32 * 32
		byte[] delete = createData(context
				,R.drawable.data_2_search_screen_ic_delete
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_delete", delete);
		
		//ic_background_default 48 * 48
		byte[] icBackground = createData(context
				,R.drawable.data_2_search_screen_btn_dialog_default
				,Constants.SEARCH_IC_BK_WIDTH
				,Constants.SEARCH_IC_BK_HEIGHT);
		writeSql.put("ic_background", icBackground);
		
		//ic_background_press 48 * 48
		byte[] icBackground_press = createData(context
				,R.drawable.data_2_search_screen_btn_dialog_press
				,Constants.SEARCH_IC_BK_WIDTH
				,Constants.SEARCH_IC_BK_HEIGHT);
		writeSql.put("ic_background_press", icBackground_press);
		
		//background
		byte[] background = createData(context
				,R.drawable.data_2_search_screen_base
				,Constants.SEARCH_BASE_WIDTH
				,Constants.SEARCH_BASE_HEIGHT);
		writeSql.put("search_background", background);
		
		byte[] historyBG = createData(context
				,R.drawable.data_2_search_history_bg
				,Constants.SEARCH_HISTORY_WIDTH
				,Constants.SEARCH_HISTORY_HEIGHT);
		writeSql.put("history_background", historyBG);
		
		byte[] searchWindow = createData(context
				,R.drawable.data_2_search_screen_textfield_default
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window", searchWindow);
		
		byte[] searchWindowFocus = createData(context
				,R.drawable.data_2_search_screen_textfield_focus
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window_focus", searchWindowFocus);
		
		byte[] searchWindowPress = createData(context
				,R.drawable.data_2_search_screen_textfield_press
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window_press", searchWindowPress);
		
		db.insert("tbl_search_data_info", null, writeSql);
	}
	
	private synchronized static void createData3Widget(Context context,SQLiteDatabase db) {
		// Widget image row for data set 3, using the same columns and sizes as data sets 1 and 2.
		Log.d(TAG, "createData3Widget : ");
		
		ContentValues writeSql = new ContentValues();

		byte[] background = createData(context
				,R.drawable.data_3_search_widget_base_default
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);

		writeSql.put("base_default", background);

		byte[] backgroundPress = createData(context
				,R.drawable.data_3_search_widget_base_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("base_press", backgroundPress);
		

		byte[] icon = createData(context
				,R.drawable.data_3_search_widget_icon_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("icon_press", icon);
		
		//base_mike
		byte[] mike = createData(context
				,R.drawable.data_3_search_widget_mike_press
				,Constants.WIDGET_WIDTH
				,Constants.WIDGET_HEIGHT);
		writeSql.put("mike_press", mike);
		
		db.insert("tbl_widget_data_info", null, writeSql);
	}
	
	//テーマ検索画面
	public synchronized static void createData3Search(Context context,SQLiteDatabase db) {
		// Search screen row for data set 3, tagged with the data3 ref string.
		Log.d(TAG, "createData3Search : ");
		
		ContentValues writeSql = new ContentValues();
		Resources res = context.getResources();
		String refValue = res.getString(R.string.data3_ref);
		writeSql.put("ref_value",refValue);
		
		String url = res.getString(R.string.search_url);
		writeSql.put("search_url",url);
		
		//ic_character 48 * 48
		byte[] icon = createData(context
				,R.drawable.data_3_search_screen_ic_logo
				,Constants.SEARCH_LOGO_WIDTH
				,Constants.SEARCH_LOGO_HEIGHT);
		writeSql.put("ic_character", icon);
		
		//ic_mike 32 * 32
		byte[] mike = createData(context
				,R.drawable.data_3_search_screen_ic_mike
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_mike", mike);
		
		//ic_search 32 * 32
		byte[] search = createData(context
				,R.drawable.data_3_search_screen_ic_search
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_search", search);
		
		//ic_delete 32 * 32
		byte[] delete = createData(context
				,R.drawable.data_3_search_screen_ic_delete
				,Constants.SEARCH_IC_WIDTH
				,Constants.SEARCH_IC_HEIGHT);
		writeSql.put("ic_delete", delete);
		
		//ic_background_default 48 * 48
		byte[] icBackground = createData(context
				,R.drawable.data_3_search_screen_btn_dialog_default
				,Constants.SEARCH_IC_BK_WIDTH
				,Constants.SEARCH_IC_BK_HEIGHT);
		writeSql.put("ic_background", icBackground);
		
		//ic_background_press 48 * 48
		byte[] icBackground_press = createData(context
				,R.drawable.data_3_search_screen_btn_dialog_press
				,Constants.SEARCH_IC_BK_WIDTH
				,Constants.SEARCH_IC_BK_HEIGHT);
		writeSql.put("ic_background_press", icBackground_press);
		
		//background
		byte[] background = createData(context
				,R.drawable.data_3_search_screen_base
				,Constants.SEARCH_BASE_WIDTH
				,Constants.SEARCH_BASE_HEIGHT);
		writeSql.put("search_background", background);
		
		byte[] historyBG = createData(context
				,R.drawable.data_3_search_history_bg
				,Constants.SEARCH_HISTORY_WIDTH
				,Constants.SEARCH_HISTORY_HEIGHT);
		writeSql.put("history_background", historyBG);
		
		byte[] searchWindow = createData(context
				,R.drawable.data_3_search_screen_textfield_default
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window", searchWindow);
		
		byte[] searchWindowFocus = createData(context
				,R.drawable.data_3_search_screen_textfield_focus
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window_focus", searchWindowFocus);
		
		byte[] searchWindowPress = createData(context
				,R.drawable.data_3_search_screen_textfield_press
				,Constants.SEARCH_TEXTFIELD_WIDTH
				,Constants.SEARCH_TEXTFIELD_HEIGHT);
		writeSql.put("seach_window_press", searchWindowPress);
		
		db.insert("tbl_search_data_info", null, writeSql);
	}
	
	// decodes a drawable, scales it and returns it as PNG bytes
	private synchronized static byte[] createData(Context context
			,int resId
			,int width
			,int height)
	{
		// Decodes a drawable, scales it to width by height through AsUtils.createScale, and
		// returns the result as PNG bytes for a BLOB column. Nothing is caught here, so a decode
		// or scale failure propagates to the seeding method and on to its caller.
		BitmapFactory.Options options = new BitmapFactory.Options();
		// RGB_565 decodes at two bytes per pixel with no alpha channel.
		options.inPreferredConfig = Bitmap.Config.RGB_565; 
		Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), 
				resId,
				options);
		
		Bitmap scaleBitmap = AsUtils.createScale(
				context,
				bitmap,
				width,
				height);
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value of 100 has no effect on the output.
		scaleBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos);
		byte[] data = bos.toByteArray();
		// Both bitmaps are recycled only after the bytes have been copied out, because compress
		// needs the scaled pixels.
		bitmap.recycle();
		
		scaleBitmap.recycle();
		
		return data;
	}
	
	/**
	 * Runs SELECT count(1) with the given selection on the caller's handle and returns the first
	 * column. It returns 0 on error. The seeders and updateBatchController pass "1=1" with no
	 * arguments to count every row. The handle is not closed here.
	 */
	public synchronized static int queryCount(SQLiteDatabase db,String table,String selection,String[] selectionArgs) {
		Log.d(TAG, "queryCount : table name is " + table);
		
		Cursor c = null;
		int count = 0;
		try {
			c = db.query(table, new String[] { "count(1)" },
					selection, selectionArgs, null, null, null);
			// An aggregate query returns exactly one row, so moveToFirst succeeds whenever the
			// query itself did. The other checks only cover a null or empty cursor.
			if (c != null && c.getCount() > 0 && c.moveToFirst()) {
				count = c.getInt(0);
			}
		} catch (Exception e) {

			Log.e(TAG, "queryCount : Exception is " + e.getLocalizedMessage());
			
		} finally{
			if(c != null){
				c.close();
			}
		}
		Log.v(TAG, "queryCount : count is " + count);
		return count;
	}
}
