/*
 * Static helpers for a theme widget app. They turn the first row of content provider cursors into
 * widget, search and batch image records. They build HTTP headers and query URLs that describe the
 * device, locale and app version. They also probe installed packages for a ".aswidget/control"
 * content provider. The header and URL builders share getDisplaySize and
 * getApplicationVersionName, and setHttpHeader adds either the detected theme packages or the
 * default home package depending on its type argument. The class keeps no fields beyond its log
 * tag; the only persisted value is the last analytics send time, read and written through
 * AsDbAccess.
 */
package com.tornelor.android.themewidget.util;

import android.annotation.SuppressLint;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.database.TableBatchDataInfo;
import com.tornelor.android.themewidget.database.TableSearchDataInfo;
import com.tornelor.android.themewidget.database.TableWidgetDataInfo;
import com.tornelor.android.themewidget.model.MarketType;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import it.partytrack.sdk.Track;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Every member is static, so callers use the class name directly and never need an instance.
 */
public class AsUtils {

	private static final String TAG = "AsUtils";	//Log 출력시 사용할 TAG 입니다. 

	/**
	 * convertCursorToWidgetDataInfo : Widget 정보를 변화 합니다.
	 * 
	 * @param authority
	 * @param cursor
	 * @return
	 */
	public static TableWidgetDataInfo convertCursorToWidgetDataInfo(String authority ,Cursor cursor) {
		Log.d(TAG,"convertCursorToWidgetDataInfo : ");

		byte[] 	base_default = null;
		byte[] 	base_press = null;
		byte[] 	icon_press = null;
		byte[] 	mike_press = null; 
		TableWidgetDataInfo ret;

		// Only the first row is read; the caller must pass a cursor with at least one row and
		// keeps ownership, since the cursor is neither closed nor moved back here.
		cursor.moveToFirst();

		// getColumnIndex returns -1 for a column the cursor lacks, so the projection used by the
		// caller must include all four image columns.
		base_default = cursor.getBlob(cursor.getColumnIndex("base_default"));  
		base_press = cursor.getBlob(cursor.getColumnIndex("base_press"));   
		icon_press = cursor.getBlob(cursor.getColumnIndex("icon_press"));   
		mike_press = cursor.getBlob(cursor.getColumnIndex("mike_press"));

		ret = new TableWidgetDataInfo(authority,
				base_default,
				base_press,
				icon_press,
				mike_press
				);

		return ret;

	}

	/**
	 * convertCursorToSearchDataInfo : Search 情報を変化 します。
	 * 
	 * @param authority
	 * @param cursor
	 * @return
	 */
	public static TableSearchDataInfo convertCursorToSearchDataInfo(String authority , Cursor cursor) {
		Log.d(TAG,"convertCursorToSearchDataInfo : ");
		String ref_value;
		String search_url;
		byte[] ic_character = null;
		byte[] ic_mike = null; 
		byte[] ic_search = null; 
		byte[] ic_delete = null; 
		byte[] ic_background = null; 
		byte[] ic_background_press = null; 
		byte[] search_background = null; 
		byte[] history_background = null; 
		byte[] seach_window = null;
		byte[] seach_window_focus = null;
		byte[] seach_window_press = null;
		TableSearchDataInfo ret;

		// As with the widget conversion, only the first row is used, and the caller still owns the
		// cursor afterwards.
		cursor.moveToFirst();

		// Two text columns come first, then nine image blobs, passed to the constructor in the
		// same order they are read.
		ref_value = cursor.getString(cursor.getColumnIndex("ref_value"));
		search_url =  cursor.getString(cursor.getColumnIndex("search_url"));
		ic_character = cursor.getBlob(cursor.getColumnIndex("ic_character"));  
		ic_mike = cursor.getBlob(cursor.getColumnIndex("ic_mike"));   
		ic_search = cursor.getBlob(cursor.getColumnIndex("ic_search"));   
		ic_delete = cursor.getBlob(cursor.getColumnIndex("ic_delete"));
		ic_background = cursor.getBlob(cursor.getColumnIndex("ic_background"));   
		ic_background_press = cursor.getBlob(cursor.getColumnIndex("ic_background_press"));   
		search_background = cursor.getBlob(cursor.getColumnIndex("search_background"));   
		history_background = cursor.getBlob(cursor.getColumnIndex("history_background"));   
		seach_window = cursor.getBlob(cursor.getColumnIndex("seach_window"));   
		seach_window_focus = cursor.getBlob(cursor.getColumnIndex("seach_window_focus"));  
		seach_window_press = cursor.getBlob(cursor.getColumnIndex("seach_window_press")); 

		ret = new TableSearchDataInfo(authority ,
				ref_value,
				search_url,
				ic_character,
				ic_mike,
				ic_search,
				ic_delete,
				ic_background,
				ic_background_press,
				search_background,
				history_background,
				seach_window,
				seach_window_focus,
				seach_window_press
				);

		return ret;

	}

	/**
	 * convertCursorToBatchDataInfo : Batch 情報を変化 します。 
	 * 
	 * @param authority
	 * @param cursor
	 * @return
	 */
	public static TableBatchDataInfo convertCursorToBatchDataInfo(String authority , Cursor cursor) {
		Log.d(TAG,"convertCursorToBatchDataInfo :");

		byte[] tap_batch_default = null; 
		byte[] tap_batch_press = null;   
		byte[] new_batch_default = null;
		byte[] new_batch_press = null;
		byte[] tap_batch_icon_default = null;
		byte[] tap_batch_icon_press = null;
		byte[] new_batch_icon_default = null;
		byte[] new_batch_icon_press = null;
		int clm_num = 0;
		TableBatchDataInfo ret;

		// Unlike the other two conversions, each blob column is checked with isNull first, so a
		// SQL NULL becomes a null array without calling getBlob.
		cursor.moveToFirst();

		// clm_num is reused for each of the eight columns; every block repeats the same lookup,
		// null check and read.
		clm_num = cursor.getColumnIndex("tap_batch_default") ;
		if(cursor.isNull(clm_num)){
			tap_batch_default = null;
		} else {
			tap_batch_default = cursor.getBlob(clm_num);
		}

		clm_num = cursor.getColumnIndex("tap_batch_press"); 
		if(cursor.isNull(clm_num)){
			tap_batch_press = null;
		} else {
			tap_batch_press = cursor.getBlob(clm_num); 
		}

		clm_num = cursor.getColumnIndex("new_batch_default");
		if(cursor.isNull(clm_num)){
			new_batch_default = null;
		} else {
			new_batch_default = cursor.getBlob(clm_num);  
		}

		clm_num = cursor.getColumnIndex("new_batch_press");   
		if(cursor.isNull(clm_num)){
			new_batch_press = null;
		} else {
			new_batch_press = cursor.getBlob(clm_num);
		}

		clm_num = cursor.getColumnIndex("tap_batch_icon_default"); 
		if(cursor.isNull(clm_num)){
			tap_batch_icon_default = null;
		} else {
			tap_batch_icon_default = cursor.getBlob(clm_num);  
		}

		clm_num = cursor.getColumnIndex("tap_batch_icon_press");  
		if(cursor.isNull(clm_num)){
			tap_batch_icon_press = null;
		} else {
			tap_batch_icon_press = cursor.getBlob(clm_num);
		}

		clm_num = cursor.getColumnIndex("new_batch_icon_default"); 
		if(cursor.isNull(clm_num)){
			new_batch_icon_default = null;
		} else {
			new_batch_icon_default = cursor.getBlob(clm_num); 
		}

		clm_num = cursor.getColumnIndex("new_batch_icon_press");
		if(cursor.isNull(clm_num)){
			new_batch_icon_press = null;
		} else {
			new_batch_icon_press = cursor.getBlob(clm_num);
		}

		ret = new TableBatchDataInfo(authority ,
				tap_batch_default,
				tap_batch_press,
				new_batch_default,
				new_batch_press,
				tap_batch_icon_default,
				tap_batch_icon_press,
				new_batch_icon_default,
				new_batch_icon_press
				);

		return ret;
	}

	/**
	 * getCurrentTimeSec : 現在時間獲得 
	 * 
	 * @return 現在時間（秒）
	 */
	public static int getCurrentTimeSec(){
		// Epoch milliseconds are divided by 1000 and then cast to int. sendGoogleAnalyticsNotice
		// compares these values with the stored send time, so both sides must come from this same
		// seconds scale.
		long curTime = System.currentTimeMillis() / 1000;
		return (int)curTime;
	}

	/**
	 * getApplicationVersionName : Applicationの versionname获得します。 
	 * 
	 * @param context
	 * @return versionName
	 */
	public static String getApplicationVersionName(Context context){
		Log.d(TAG, "getApplicationVersionName : ");
		String versionName = ""; 
		PackageManager packageManager = context.getPackageManager();
		PackageInfo packageInfo;	

		// If the package manager cannot find this app's own package, the error is logged and the
		// empty string is returned instead of a version.
		try{
			packageInfo = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
			versionName = packageInfo.versionName;
		} catch (PackageManager.NameNotFoundException e){
			Log.e(TAG,"getApplicationVersionName : NameNotFoundException " + e);
		}

		return versionName;
	}

	/**
	 * createHttpHeaders : HTTP Header を 作成します。
	 * 
	 * @param context iref参照用コンテキスト
	 * @param type 制御データtype
	 * @param ref 参照キー
	 * @param installedThemeApplications インストール済みテーマアプリ一覧（nullの場合は設定しない）
	 * @return HTTP Header
	 */
	public static Map<String, String> createHttpHeaders(Context context, int type, String ref,
			List<ApplicationInfo> installedThemeApplications){
		// The type argument is used only in this log line; the headers below are the same for
		// every type.
		Log.d(TAG, "createHttpHeaders: type: %d, ref: %s", Integer.valueOf(type), ref);

		Point displaySize = getDisplaySize(context);
		Locale language = Locale.getDefault();

		Map<String, String> header = new HashMap<String, String>();
		header.put("ref", ref);
		header.put("devicename", Build.MODEL);
		header.put("os", Build.VERSION.RELEASE);
		// For example, a 1080 by 1920 screen gives "1080x1920", using the real size from
		// getDisplaySize rather than the app window size.
		header.put("displaysize", String.format("%dx%d", Integer.valueOf(displaySize.x), Integer.valueOf(displaySize.y)));
		header.put("lang", String.format("%s_%s", language.getLanguage(), language.getCountry()));
		header.put("appversion", getApplicationVersionName(context));
		header.put("isapplication", "true");
		header.put("market_info", MarketType.getMarketType().getValue());

		// A null list leaves out the installed_app key entirely, while an empty list still sends
		// it with an empty value.
		if (installedThemeApplications != null) {
			StringBuilder installedApp = new StringBuilder();
			for (ApplicationInfo application : installedThemeApplications) {
				// The comma goes before every name except the first, so ["a","b"] becomes "a,b"
				// with no trailing comma.
				if (installedApp.length() > 0) {
					installedApp.append(",");
				}
				installedApp.append(application.packageName);
			}
			header.put("installed_app", installedApp.toString());
		}

		return header;
	}

	/**
	 * setHttpHeader : HTTP Header を 作成します。 
	 * 
	 * @param context iref参照用コンテキスト
	 * @param type 制御データtype（3：テーマアプリ情報を設定、1：ホームアプリ情報を設定）
	 * @param ref 参照キー
	 * @param isApplicationContain ログ出力用
	 * @return HTTP Header
	 */
	public static Map<String, String> setHttpHeader(Context context, int type, String ref, String isApplicationContain){
		Log.d(TAG, "setHttpHeader : type is " + type + " ref is " + ref + " installApp is " + isApplicationContain );
		
		String loc_lang = "";
		String loc_country = "";
		Point displaySize;
		Locale language;

		/*	Set HTTP Header	*/
		Map<String, String> header = new HashMap<String, String>();
		header.put("ref", ref);
		header.put("devicename", Build.MODEL);
		header.put("os", Build.VERSION.RELEASE);

		displaySize = getDisplaySize(context);
		header.put("displaysize", displaySize.x + "x" + displaySize.y);

		language = Locale.getDefault();
		loc_lang = language.getLanguage();	//■ LANG：言語コード（ISO 639-1に準拠） EX) ja

		loc_country = language.getCountry();	//■LANG：国コード（ISO 3166-1に準拠） ＥX）JP 
		header.put("lang", loc_lang + "_"+ loc_country);
		header.put("appversion", getApplicationVersionName(context));

		header.put("isapplication", "true");
		Log.v(TAG, "setHttpHeader : isApplication true ");

		// Only the add-design type gets the package lists and only the instruct type gets homeapp;
		// any other type sends just the common device headers plus market_info.
		if(type == Constants.HEADER_TYPE_ADD_DESIGN){	//■ 既にダウンロードされているテーマアプリのパッケージ名
			
			// limited_app is sent only when AsDbAccess returns a non-null list.
			List<String> limitedAppList = AsDbAccess.getLimitedAppList(context);
			if (limitedAppList != null) {
				String limitedApp; 
				limitedApp = "";

				Log.v(TAG, "setHttpHeader : limitedAppList.size() " + limitedAppList.size());
				// Each name is followed by a comma, so ["a","b"] becomes "a,b," with a trailing
				// comma, unlike createHttpHeaders.
				for (int cnt = 0; cnt < limitedAppList.size(); cnt++){
					limitedApp += limitedAppList.get(cnt) + ",";
					Log.v(TAG, "setHttpHeader : limitedAppList.get(loop) "+ limitedAppList.get(cnt));
				}
				Log.v(TAG, "setHttpHeader : packageNameList " + limitedApp);
				header.put("limited_app", limitedApp);
			}
			String installApp ;
			// getInstalledApp scans every installed package, so this branch does a provider lookup
			// per package on each call.
			List<String> appPackageList = getInstalledApp(context);
			
			installApp = "";
			for (int cnt = 0; cnt < appPackageList.size(); cnt++){
				installApp += appPackageList.get(cnt) + ",";
			}
			header.put("installed_app", installApp);

		} else if(type == Constants.HEADER_TYPE_INSTRUCT){	//■ 端末情報 ＜ＪＳＯＮ＞内項目：”homeapp”に設定
			header.put("homeapp", getDefaultHome(context));
		}
		
		header.put("market_info", MarketType.getMarketType().getValue());

		return header;
	}

	/**
	 * getInstructUrl : Instruction Url 情報を作成して返す。
	 * 
	 * @param context iref参照用コンテキスト
	 * @param host ベースURL
	 * @param ref　 参照キー
	 * @return InstructUrl　 作成結果
	 */
	public static String getInstructUrl(Context context, String host, String ref){

		String loc_lang;
		String loc_country;
		String url;
		Point displaySize;
		Locale language;

		// host is used as is and "ref=" is appended right after it, so host must already end with
		// "?" or "&".
		url = host;
		context.getResources();
		url += "ref=" + ref;
		// Only the model name is URL-encoded here; ref, the OS release and the language parts go
		// into the query unencoded.
		url += "&devicename=" + urlEncode(Build.MODEL);
		url += "&os=" + Build.VERSION.RELEASE;
		displaySize = getDisplaySize(context);
		url += "&displaysize=" + displaySize.x + "x" + displaySize.y;
		language = Locale.getDefault();
		loc_lang = language.getLanguage();	//■ LANG：言語コード（ISO 639-1に準拠） EX) ja
		loc_country = language.getCountry();	//■ LANG：国コード（ISO 3166-1に準拠） ＥX）JP 
		url +=  "&lang=" + loc_lang + "_"+ loc_country;
		url += "&appversion=" + getApplicationVersionName(context);

		return url;
	}
	
	/**
	 * checkWidgetIconEnable : 機種名、ＯＳバージョンによってWidgetのアイコンを設定する ちツカを判定する。
	 *
	 * @return 判定結果
	 */
	public static boolean checkWidgetIconEnable() {

		// The result is false only for three specific device models running release 2.3.7; every
		// other model and release pairing returns true.
		boolean ret = true; 

		if(	(Build.MODEL.equals("SO-02D") && Build.VERSION.RELEASE.equals("2.3.7")) ||
			(Build.MODEL.equals("SO-03D") && Build.VERSION.RELEASE.equals("2.3.7")) ||
			(Build.MODEL.equals("IS12S") && Build.VERSION.RELEASE.equals("2.3.7")) ) {
			ret = false;
		}

		return ret;
	}

	/**
	 * urlEncode : URLエンコードした文字列へ変換
	 * 
	 * @param str 変更文字列
	 * @return 変換結果
	 */
	 public static String urlEncode(String str) {
		String ret ="";
		try {
			// Encoding uses application/x-www-form-urlencoded rules, so a space becomes "+" rather
			// than "%20".
			ret = URLEncoder.encode(str, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG,"urlEncode : UnsupportedEncodingException is " + e);
			// On failure the raw input, passed through StringUtils.trim, is returned instead of an
			// encoded value.
			ret = StringUtils.trim(str);
		}
		return ret;
	 }
	 
	/**
	 * getDisplaySize : 画面サイズ　情報設定
	 * 
	 * @param context　iref参照用コンテキスト
	 * @return displaySize 画面サイズ　情報 
	 */
	@SuppressLint("NewApi")
	private static Point getDisplaySize(Context context)
	{
		// Three strategies are used, chosen by SDK level: getRealSize from API 17 on, reflective
		// raw sizes on API 14 to 16, and the older getWidth and getHeight below that.
		Point displaySize = new Point();   

		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display display = windowManager.getDefaultDisplay();  

		// API レベルに応じて実画面サイズの取得方法を切り替える
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 )
			display.getRealSize(displaySize);
		else {
			
			// HONEYCOMB_MR2 is API 13, so this branch covers API 14 to 16. Any reflection failure
			// falls back to getSize, which can leave out system decoration areas.
			if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB_MR2)
			{
				try {
					Method mGetRawW = Display.class.getMethod("getRawWidth");
					Method mGetRawH = Display.class.getMethod("getRawHeight");

					int realWidth = (Integer) mGetRawW.invoke(display);
					int realHeight = (Integer) mGetRawH.invoke(display);
					displaySize.set(realWidth, realHeight);
				}
				catch (Exception ex) {
					display.getSize(displaySize);
				}
			}
			else
				displaySize.set(display.getWidth(), display.getHeight());


		}

		return displaySize;  

	}  

	
	/**
	 * getDefaultHome :  デフォルトホームアプリのパッケージ名を取得
	 * 
	 * @param context 　iref参照用コンテキスト
	 * @return result 　 結果
	 */
	public static String getDefaultHome(Context context) {

		// result holds the package of the last home activity examined, and ret is the value
		// actually returned.
		String result = "";
		String ret = "";
		PackageManager pm = context.getPackageManager();
		Intent intent = new Intent(Intent.ACTION_MAIN, null);
		List<ComponentName> prefActList;
		List<ResolveInfo> actList;
		List<IntentFilter> intentList;
		int homeAppCount = 0;

		intent.addCategory(Intent.CATEGORY_HOME);
		// queryIntentActivities lists every activity that can handle the home intent, meaning all
		// installed launchers.
		actList = pm.queryIntentActivities(intent, 0);
		if( actList !=null ) {
			
			for( ResolveInfo rInfo :actList ) {

				prefActList = new ArrayList<ComponentName>();
				intentList = new ArrayList<IntentFilter>();

				result = rInfo.activityInfo.packageName;

				// Passing the package name limits the preferred-activity query to that package, so
				// a non-empty list means the user chose it as the default.
				pm.getPreferredActivities(intentList, prefActList, result);
				homeAppCount++;
				
				if(prefActList.size() > 0) {//If preferred activities list contains a match
					
					// Forcing the count to 1 makes the check below return this preferred package.
					// Without a preferred one, the loop leaves the count equal to the number of
					// home activities.
					homeAppCount = 1;
					break;
				}
			}
		}

		// For example, two launchers with neither preferred give a count of 2 and return "". A
		// single launcher returns its package even when it is not marked preferred.
		if (1 == homeAppCount) {
			
			ret = result;
		}

		Log.v(TAG, "getDefaultHome : HomeAppPackage is " + ret);
		return ret;

	}

	/**
	 * createScale : リサイズ実処理
	 * 
	 * @param context 　iref参照用コンテキスト
	 * @param original 変換前Bitmapデータ
	 * @param width 横サイズdp単位
	 * @param height 縦サイズdp単位
	 * @return resized リサイズ後bitmapデータ
	 */
	public static Bitmap createScale(Context context, Bitmap original, int width, int height) {

		Log.d(TAG, "createScale : width is [" + width + "] height is " + height + "]");
		Bitmap resized;
		DisplayMetrics metrics;
		float scale;
		int scaleWidth;
		int scaleHeight;

		metrics = context.getResources().getDisplayMetrics();
		scale = metrics.density;
		// Sizes are given in dp and converted to pixels with the screen density, truncating. For
		// example, 48 dp at density 1.5 gives 72 px, and 45 dp gives 67 px from 67.5.
		scaleWidth = (int)(width * scale);
		scaleHeight = (int)(height * scale);

		// The filter flag set to true gives bilinear smoothing when scaling; the original bitmap
		// is not recycled here.
		resized = Bitmap.createScaledBitmap(original, scaleWidth, scaleHeight, true);
		return resized;
	}

	/**
	 * setIntentData : Intentデータセット
	 * 
	 * @param context 　iref参照用コンテキスト
	 * @param intent　 intentデータ
	 * @return RetIntentデータ
	 */
	public static Intent setIntentData(Context context, Intent intent) {

		Intent retIntent = new Intent();
		String searchKind;

		// getStringExtra returns null when the intent has no extras, so SearchType can be copied
		// as null.
		searchKind = intent.getStringExtra("SearchType");

		if (intent.getExtras() != null) { // Widgetの Idを取得 

			// When extras exist but lack a widget ID, INVALID_APPWIDGET_ID is copied, so callers
			// must check for that value.
			int appWidgetId = intent.getExtras().getInt(AppWidgetManager.EXTRA_APPWIDGET_ID,	AppWidgetManager.INVALID_APPWIDGET_ID);
			retIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
			
		} 

		String action = intent.getAction();
		if (action != null) {

			retIntent.setAction(action);	

		}

		retIntent.putExtra("SearchType", searchKind);
		retIntent.putExtra("Ref", context.getResources().getString(R.string.ref));
		// ProviderBase is this app's package plus ".aswidget/", the same authority prefix that
		// getInstalledApp probes in other packages.
		retIntent.putExtra("ProviderBase", context.getPackageName() +".aswidget/");


		return retIntent;
    }
	
	/**
	 * convertJsonToSuggestKeywords : Json から検索サジェスト情報を抜き出す。 
	 * 
	 * @param json ○Jsonデータ
	 * [0] --> searchWord name
	 * [1]　--> Suggest Keyword name
	 * @return word Suggest Keywordリスト
	 */
	public static List<String> convertJsonToSuggestKeywords(String json) {

		Log.d(TAG, "convertJsonToSearchHistory : json is " + json);
		String word;
		List<String> suggestList;

		suggestList = null;

		/*
		 * JSON情報をパースします。
		 * [0] : searchWord name
		 * [1] : Suggest Keyword name
		 * */
			try {
				// The expected input is a two-element array of the query word followed by an array
				// of suggestions. Only element 1 is used, so the example below yields its three
				// suggestion strings.
				JSONArray baseArray = new JSONArray(json);
				JSONArray workArray;
				int arrayLoop;

				/*
				 *  Json構造を解析してサジェストワードを抜き出します。　JSONArray :[ からJSONArray [1] : 2番目配列情報
				 * 	[
						"4369",【キーワード】　　　　　☆baseArray[0];
						[
							"4369エンタメ",
							"4369アンケ　完了",
							"4369 アイスキャンディー"
						]
					]
				 * */

				workArray = baseArray.getJSONArray(1);
				// When parsing fails or element 1 is not an array, the JSONException is caught and
				// null is returned, so callers must handle null as well as an empty list.
				if (workArray != null) {
					suggestList = new ArrayList<String>( workArray.length());

					for (arrayLoop = 0; arrayLoop < workArray.length(); arrayLoop++) {
						// toString keeps non-string entries too; a number in the array becomes its
						// text form.
						word = workArray.get(arrayLoop).toString();
						Log.v(TAG, "convertJsonToSearchHistory : word " +word);

						suggestList.add(word);
					}
				}

			} catch (JSONException e) {
				Log.e(TAG, "convertJsonToSearchHistory : JSONException is " +e);
			}

		return suggestList;
	}

	/**
	 * getNetworkStatus : 端末のNetwork接続状態を確認します。
	 *　
	 * @param context 　iref参照用コンテキスト
	 * @return ret Network接続状態 接続(true) , 未接続(false)
	 */
	public static boolean getNetworkStatus(Context context) {

		Log.d(TAG, "getNetworkStatus : ");
		boolean ret = false; 
		ConnectivityManager cnnMngr  = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getActiveNetworkInfo is null when no network is active, and a non-null network may still
		// be only connecting, so both checks are needed for true.
		final NetworkInfo networkInfo = cnnMngr.getActiveNetworkInfo();	
		
		if((networkInfo != null) && (networkInfo.isConnected())){
			
			ret = true;
		}
		Log.v(TAG, "getNetworkStatus : status is " + ret);
		return ret;
	}

	/**
	 * actionStartBrowser : 各種パラメータを設定し、ブラウザ処理を行います。
	 *　
	 * @param context iref参照用コンテキスト
	 * @param type 呼び出しtype-「4～7:一般情報」
	 * @param ref 参照キー
	 * @param searchBrowser 呼び出し元
	 */
	public static void actionStartBrowser(Context context, int type, String ref, SearchBrowser searchBrowser){

		int resId = 0;
		// Each of the four action types maps to a URL string resource; any other type logs a
		// warning and returns without opening a browser.
		switch (type) {
		case Constants.ACTION_HELP_INQUIRY:
			resId = R.string.help_inquiry_url;
			break;

		case Constants.ACTION_HOWTO_SETTING:
			resId = R.string.howto_setting_url;
			break;

		case Constants.ACTION_TERMS:
			resId = R.string.terms_url;
			break;

		case Constants.ACTION_PRIVACY_POLICY:
			resId = R.string.privacy_policy_url;
			break;

		default:
			Log.w(TAG, "Invalid action. action: " + type);
			return;
		}

		String baseUrl = context.getResources().getString(resId);
		Locale locale = Locale.getDefault();
		String lang = locale.getLanguage();
		String country = locale.getCountry();
		// Every query value is URL-encoded, and baseUrl must not already contain "?", since one is
		// inserted. For example, ref "abc" gives baseUrl?ref=abc&devicename=...&lang=ja_JP.
		String url = String.format("%s?ref=%s&devicename=%s&os=%s&lang=%s_%s&appversion=%s",
				baseUrl,
				urlEncode(ref),
				urlEncode(Build.MODEL),
				urlEncode(Build.VERSION.RELEASE),
				urlEncode(lang),
				urlEncode(country),
				urlEncode(getApplicationVersionName(context)));
		// The browser start is delegated to the caller's SearchBrowser, so this method never
		// builds or fires an Intent itself.
		searchBrowser.startBrowser(Uri.parse(url));
	}

	/**
	 * getInstalledApp : As AppWidgetがインストールされている アプリをリスト化します。
	 *
	 * @param context 　iref参照用コンテキスト
	 * @return インストールされている アプリ一覧リスト
	 */
	private static List<String> getInstalledApp(Context context){

		List<String> result = new ArrayList<String>();
		String pkgCuntrolName;
		List<ApplicationInfo> packages;
		PackageManager pm;
		Uri uri;
		String type;
		ContentResolver resolver;

		pm = context.getPackageManager();
		// インストールされている アプリをリスト化 
		packages = pm.getInstalledApplications(0);

		resolver = context.getContentResolver();

		for (ApplicationInfo packageInfo : packages) {

			pkgCuntrolName = packageInfo.packageName + ".aswidget/" + "control";	//[パッケージ名 + ".aswidget/control"]
			uri = Uri.parse("content://" + pkgCuntrolName); 					//["content://" + パッケージ名 + ".aswidget/control" ]
			// getType returns non-null only when a provider answers for that authority, so a
			// non-null type marks a package that exposes the control provider.
			type = resolver.getType(uri);
			
			// As AppWidgetがインストールされているのかを確認します。
			if (type != null) {
				
				result.add(new String(packageInfo.packageName));
				Log.v(TAG, "getInstalledApp : appInfo.packageName is " + packageInfo.packageName);
			}
		}
		
		Log.v(TAG, "getInstalledApp : result.size() is " + result.size());
		return result;
	}

	/** 
	 * sendGoogleAnalyticsNotice : Google Analytics 送信処理 
	 * @param context Context
	 * @param tracker トラッカー
	 */
	public static void sendGoogleAnalyticsNotice(Context context , EasyTracker tracker){

		Log.d(TAG, "sendGoogleAnalyticsNotice : ");
		int widgetCnt;
		int themeCnt;
		int befUpdateTime;
		int curUpdateTime; 

			// The last send time is read from the database; events go out only when at least
			// Constants.ONE_DAY_SECONDS have passed since then.
			befUpdateTime = AsDbAccess.getNoticeDAU(context);
			curUpdateTime = getCurrentTimeSec();

			if(curUpdateTime >= (befUpdateTime + Constants.ONE_DAY_SECONDS)) { //前回送信タイミングより1日以上経過
				
				Log.v(TAG, "sendGoogleAnalyticsNotice : send GA ");
				widgetCnt = 0;
				// themeCnt starts at -1, so after the loop it is one less than the number of
				// packages with a control provider. For example, three matching packages give a
				// count of 2.
				themeCnt = -1;
				List<ApplicationInfo> packages;
				PackageManager pm;
				Uri widgetControlInfoUri;
				String pkgWidgetControlInfoPath;
				String type;
				ContentResolver resolver;
				Cursor cursor;
				int num = 0;
				
				pm = context.getPackageManager();
				packages = pm.getInstalledApplications(0);
				resolver = context.getContentResolver();
				
				for (ApplicationInfo packageInfo : packages) {

					pkgWidgetControlInfoPath = packageInfo.packageName + ".aswidget/" + "control";	//[パッケージ名 + ".aswidget/control"]
					widgetControlInfoUri = Uri.parse("content://" + pkgWidgetControlInfoPath); 					//["content://" + パッケージ名 + ".aswidget/control" ]
					type = resolver.getType(widgetControlInfoUri);
					
					// As AppWidgetがインストールされているのかを確認します。
					if (type != null) {

						themeCnt++;
						// The projection array is cloned before the query, so the shared constant
						// array is never handed to the resolver itself.
						cursor = resolver.query(widgetControlInfoUri , Constants.COLUMN_SETUP_CONTROL.clone(), null, null, null);
						
						if(null != cursor) {
							
							try {
								num = cursor.getCount();
								// widgetCnt adds up the row counts of every control provider; the
								// finally block closes each cursor even if getCount throws.
								widgetCnt += num;
							} finally {
								
								cursor.close();
							}
						}
						cursor = null;
					}
				}
				
				// Two events are sent, one with the theme count and one with the widget count,
				// each with its count as the event label and no value.
				Map<String, String> map = MapBuilder.createEvent("Download", "theme_conut", String.valueOf(themeCnt), null).build();
				tracker.send(map);
				
				map = MapBuilder.createEvent("SetWindget", "widget_conut", String.valueOf(widgetCnt), null).build();
				tracker.send(map);
				
				// The new time is stored only after both events are sent, so an exception before
				// this line leaves the old time and a later call will try again.
				AsDbAccess.updateNoticeDAU(context, curUpdateTime);
			}
	}

	/**
	 * startPartyTrack : トラッキングを利用するための認証処理
	 * @param context
	 */
	public static void startPartyTrack(Context context){
		
		// Only GOOGLE_PLAY and BAIDU start tracking; any other market type matches no case and
		// nothing is started.
		switch(MarketType.getMarketType()){
		
		case GOOGLE_PLAY:{			
			
			int app_id = 0;
			String app_key = "YOUR_PARTYTRACK_GOOGLE_PLAY_APP_KEY";			
			Track.start(context, app_id, app_key);
			break;
		}		
		case BAIDU:{
			
			int app_id = 0;
			String app_key = "YOUR_PARTYTRACK_BAIDU_APP_KEY";			
			Track.start(context, app_id, app_key);
			break;
		}
		}		
	}
	
	/**
	 * getLanguage : 
	 * 
	 * hl = language, optionally followed by the country, like en-GB
	 */
	public static String getLanguage(Locale locale) {

		Log.d(TAG, "getLanguage : ");
		String language = locale.getLanguage();
		StringBuilder hl = new StringBuilder(language);
		String country = locale.getCountry();
		// A country is appended only when it is non-empty and useLangCountryHl allows it. For
		// example, en_GB gives "en-GB", en_US gives "en", and pt_BR gives "pt-BR".
		if (!TextUtils.isEmpty(country) && useLangCountryHl(language, country)) {
			hl.append('-').append(country);
		}
		return hl.toString();
	}

	/**
	 * Returns true only for en with GB, zh with CN or TW, and pt with BR or PT; any other language
	 * gives false.
	 */
	private static boolean useLangCountryHl(String language, String country) {
		return "en".equals(language) ? "GB".equals(country) : "zh".equals(language) ? ("CN".equals(country) || "TW".equals(country))
				: "pt".equals(language) ? ("BR".equals(country) || "PT".equals(country))
				: false;
	}

	public static Uri getMarketUriWithPackage(String packageName){
		return Uri.parse("market://details?id=" + packageName);
	}
	
	public static Uri getMarketUriWithProvider(String provider){
		// replaceAll treats its pattern as a regular expression, so each "." in it matches any
		// character. For example, "com.example.aswidget/" becomes "com.example".
		String packageName = provider.replaceAll(".aswidget/","");
		return getMarketUriWithPackage(packageName);

	}
}
