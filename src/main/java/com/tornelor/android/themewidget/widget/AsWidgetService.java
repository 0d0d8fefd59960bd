/*
 * Handles the clicks and update broadcasts of a search home-screen widget by redrawing it through
 * RemoteViews and launching a bridge activity. onStartCommand reads the widget id and action, then
 * looks up the widget's provider and badge state in the database. It then does one of two things:
 * it shows a tap badge after a configure action, or it draws a press image, launches the activity
 * and redraws the default base. On an update broadcast, once enough time has passed since the
 * stored server update time, a background thread fetches JSON from a configured URL and may switch
 * every widget to a new badge. Per-command state sits in mContext, mManager and mType, and
 * getPressData must set mType before getIconPressData and the activity launch read it.
 */
package com.tornelor.android.themewidget.widget;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.IBinder;
import android.view.View;
import android.widget.RemoteViews;

import com.tornelor.android.themewidget.AsBridgeActivity;
import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.database.TableBatchController;
import com.tornelor.android.themewidget.database.TableBatchDataInfo;
import com.tornelor.android.themewidget.database.TableControlInfo;
import com.tornelor.android.themewidget.database.TableWidgetDataInfo;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/***
 * 検索ウィジェットタップ時の処理を実装するサービスクラス
 *
 */
public class AsWidgetService extends Service {

    /***
     * 本クラスのログタグ
     */
    private static final String TAG = "AsWidgetService";

    /**
     * These five action strings go on the pending intents that setViewIntent attaches to the base
     * layout, icon, mike image, tap badge and new badge views. getPressData matches the incoming
     * action against the same constants to pick the press type, so changing one string changes
     * both the click and its handling.
     */
    private static final String ACTION_SEARCH_WIDGET_BASE =
            "com.tornelor.android.themewidget.widget." +
            "AsWidgetProvider.ACTION_SEARCH_WIDGET_BASE";

    private static final String ACTION_SEARCH_WIDGET_ICON =
            "com.tornelor.android.themewidget.widget." +
            "AsWidgetProvider.ACTION_SEARCH_WIDGET_ICON";

    private static final String ACTION_SEARCH_WIDGET_VOICE =
            "com.tornelor.android.themewidget.widget." +
            "AsWidgetProvider.ACTION_SEARCH_WIDGET_VOICE";

    private static final String ACTION_SEARCH_WIDGET_TAP =
            "com.tornelor.android.themewidget.widget." +
            "AsWidgetProvider.ACTION_SEARCH_WIDGET_TAP";

    private static final String ACTION_SEARCH_WIDGET_NEW =
            "com.tornelor.android.themewidget.widget." +
            "AsWidgetProvider.ACTION_SEARCH_WIDGET_NEW";

    /**
     * Application context, replaced at the start of every command. The threads started by
     * setNewIcon and hideNewIcon read it after onStartCommand has returned.
     */
    private Context mContext;

    /**
     * Set only on the non-stop branch of onStartCommand. showTapIcon, updateWidget and the
     * press-image update use it, while the new-icon thread fetches its own manager.
     */
    private AppWidgetManager mManager;

    /**
     * Press type of the current command: one of "search", "icon", "mike", "icon_tap" or "icon_new"
     * as assigned in getPressData, or null when the action matched none of the widget actions. It
     * is compared with == against the same literals, which matches because equal string literals
     * are one interned object. It is also sent to the activity as the SearchType extra.
     */
    private String mType = null;

    /**
     * Every bitmap decoded or scaled while building views is added here and recycled at the start
     * of the next command. The new-icon thread adds to it too, so the list is synchronized.
     */
    private List<Bitmap> mBitmapArray;


    @Override
    public void onCreate() {
        super.onCreate();
        //デバックログ
        Log.d(TAG, "onCreate :");
    }

    /**
     * Returning null means no client can bind, so the service is driven only by start requests
     * such as the pending intents built by setViewIntent.
     */
    @Override
    public IBinder onBind(Intent intent) {
        Log.d(TAG, "onBlind :");
        return null;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        super.onUnbind(intent);
        Log.d(TAG, "onUnbind :");
        // Returning true asks the system to call onRebind rather than onBind when clients bind
        // again after all have unbound.
        return true;
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        Log.d(TAG, "onRebind :");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy :");
    }

    /***
     * ビットマップのリサイクルを行う
     *
     */
    private synchronized void cleareBitmap() {
        // Bitmaps collected while building the previous command's views are recycled here, at the
        // start of the next command, and dropped from the list. The list is created on first use.
        // A running showNewIcon finishes first, as both hold the service's lock.
        if (mBitmapArray == null) {
            mBitmapArray = Collections.synchronizedList(new ArrayList<Bitmap>());
        } else if (mBitmapArray.size() > 0) {
            for (int loop = 0; mBitmapArray.size() > loop; loop++) {
                mBitmapArray.get(loop).recycle();
            }
            mBitmapArray.clear();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(TAG, "onStartCommand :"
                + " startId is " + startId
                + " intent is " + intent);

        // Stays 0, and provider stays null, when the intent is null, as happens when the system
        // recreates this sticky service after killing it.
        int widgetId = 0;
        String provider = null;
        String action = null;

        //当メソッドのコンテキストの取得
        mContext = getApplicationContext();

        //ビットマップのリサイクル
        cleareBitmap();

        // Cleared on every command so that a press type left from the previous click cannot steer
        // badge handling or the activity launch for this one.
        mType = null;

        //インテントがnull以外の場合ウィジット情報を設定
        if (intent != null) {
            //ウィジットIDの取得
            widgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);
            //プロバイダー名の取得
            provider = AsDbAccess.getProviderName(mContext, widgetId);
            //アクション名設定
            action = intent.getAction();
        }

        //デバックログ
        Log.v(TAG, "onStartCommand : action " + action);

        // The StopService extra marks widget removal: database rows are removed and the service
        // stops. A null intent falls through both branches, so only the bitmap cleanup above runs.
        if (intent != null && intent.getBooleanExtra("StopService", false)) {

            //サービスの終了
            stopService(provider, widgetId, intent);

        } else  if (intent != null) {

            // The manager is only fetched here, so the stop branch leaves it as it was.
            mManager = AppWidgetManager.getInstance(mContext);
            // A fresh RemoteViews from the layout replaces what the widget showed once it is
            // applied with updateAppWidget, so setViewIntent must attach all five click handlers
            // to it before any update.
            RemoteViews views = new RemoteViews(getPackageName(),
                    R.layout.search_widget);
            //ウィジット押下時の処理をセット
            setViewIntent(widgetId, views);

            // Default base image bytes of the provider. They stay null when there is no provider
            // or no setup widget info, and then no press image is drawn.
            byte[] byteBase = null;

            int idBase = R.id.search_widget_base_layout;

            //ウィジット共通部分設定
            TableWidgetDataInfo infoWidget = null;

            // Loaded only while the stored badge status is TAP or NEW. For any other status,
            // getPressData and getIconPressData see null batch info and fall back to the widget's
            // own icon press image or the default badge resources.
            TableBatchDataInfo infoBatch = null;

            // Stays null without widget info. That also skips the pressed badge icon and the
            // new-badge check for this command.
            TableBatchController infoController = null;

            //プロバイダー名がnullでない場合DBからウィジット情報の取得
            if (provider != null) {
                infoWidget = AsDbAccess.getSetupWidgetInfo(mContext, provider);
                if (infoWidget != null) {
                    byteBase = infoWidget.mBaseDefalut;
                    infoController = AsDbAccess.getBatchController(mContext);
                    //デバックログ
                    Log.v(TAG, "onStartCommand : batchControl " + infoController);
                    // The controller is read without a widget id or provider, so one badge status
                    // applies to all widgets.
                    if ((infoController != null)
                            && ((Constants.BATCH_STATUS_TAP == infoController.mBatchStatus)
                                        || (Constants.BATCH_STATUS_NEW == infoController.mBatchStatus))) {
                        //バッチ情報の取得
                        infoBatch = AsDbAccess.getSetupBatchInfo(mContext, provider);
                    }
                }
            }

            // 実行結果
            boolean retTapIcon = checkTapVisible(action);

            // True only for the configure action when the widget count is exactly 1. That path
            // draws the tap badge and ends the command with no press image and no activity launch.
            if (retTapIcon) {
                //ウィジット情報設定
                showTapIcon(provider, views, widgetId);

            } else {

                //プレス用データの取得
                byte[] byteEffect = getPressData(action, infoWidget, infoController, infoBatch);

                //デバックログ
                if (infoController != null) {
                    Log.v(TAG, "onStartCommand : mBatchStatus "
                            + infoController.mBatchStatus);
                }

                // バッジアイコンが押下された場合かつバッジ情報がnullでない場合
                //バッジアイコンのプレス用ビットマップを取得
                Bitmap bmNewIcon = null;
                // A pressed badge icon is only built for the two badge presses. getIconPressData
                // also resets the stored badge status to NONE here, even when it returns no icon.
                if (("icon_new" == mType
                        || "icon_tap" == mType)
                            && infoController != null) {
                    //バッチ情報のプレス情報を取得
                    bmNewIcon = getIconPressData(infoWidget, infoController, infoBatch);
                }

                // Any recognised widget action launches AsBridgeActivity with mType as SearchType
                // and the widget id, even when no press image could be drawn. The launch uses
                // FLAG_ACTIVITY_NEW_TASK because it starts from a service.
                if (mType != null) {
                    // Example: a tap on the base with setup info and icons enabled gives
                    // byteEffect equal to the base press bytes. These replace the base image until
                    // updateWidget below draws the default base again.
                    if (byteEffect != null && byteBase != null) {
                        //ビットマップ作成
                        Bitmap bm = getBitmapData(byteEffect,
                                Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
                        // The press image goes into the base layout view. A pressed badge icon, if
                        // one was built, goes into the badge view that matches mType.
                        views.setImageViewBitmap(idBase, bm);
                        if (bmNewIcon != null) {
                            if ("icon_tap" == mType) {
                                views.setImageViewBitmap(
                                      R.id.search_widget_batch_icon_tap, bmNewIcon);
                            } else if ("icon_new" == mType) {
                                views.setImageViewBitmap(
                                        R.id.search_widget_batch_icon_new, bmNewIcon);
                            }

                        }
                        //ウィジット情報設定
                        mManager.updateAppWidget(widgetId, views);
                    }

                    //アクティビティー起動
                    startActivity(widgetId);

                    if (byteEffect != null && byteBase != null && provider == null) {
                        //ビットマップの取得
                        Bitmap bm = getBitmapData(byteBase,
                                Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);
                        views.setImageViewBitmap(idBase, bm);
                        //ウィジット通常情報設定
                        mManager.updateAppWidget(widgetId, views);
                        //ビットマップリストに登録
                        mBitmapArray.add(bm);
                    }
                }

                //デバックログ
                Log.v(TAG, "onStartCommand : widgetId is " + widgetId
                        + " provider is " + provider);

                //プロバイダー名がnull以外の場合ウィジット情報更新
                if (provider != null) {

                    // Redraws the default base and badge visibility for this widget, so the press
                    // image drawn above stays visible only until this point. With NEW status, this
                    // also redraws the new badge on every widget.
                    updateWidget(widgetId, provider, views, action);
                }

                //ウィジット情報更新の場合に新着アイコンを表示
                // 実行結果
                boolean retNewIcon = checkNewVisible(action, infoController);

                // True only on the update broadcast, with status NONE, once the stored server
                // update time is far enough in the past. The JSON check then runs on its own
                // thread.
                if (retNewIcon) {
                    //ウィジット情報設定
                    setNewIcon();
                }
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed, calling
        // onStartCommand again with a null intent.
        return START_STICKY;
    }

    /***
     * ウィジットに新着アイコン表示
     *
     */
    private void setNewIcon() {

        //デバックログ
        Log.d(TAG, "setNewIcon :");

        // The HTTP request runs on a new thread because onStartCommand runs on the main thread.
        // The thread only touches the widgets when checkJson returns true.
        new Thread (new Runnable() {
            public void run() {

                //json取得処理
                String json = requestJson(mContext.getResources().getString(
                        R.string.new_widget_url));

                // requestJson returns an empty string for any failure or non-200 reply, so an
                // empty result ends the thread without a database change.
                if (!json.equals("")) {


                    //json解析
                    boolean retJson = checkJson(json);
                    if (retJson) {

                        //マネージャー設定
                        AppWidgetManager manager = AppWidgetManager.getInstance(mContext);

                        //リモートビュー取得
                        RemoteViews views = new RemoteViews(getPackageName(),
                                R.layout.search_widget);


                        // Draws every widget listed in control info, not only the one whose update
                        // started this thread, using a RemoteViews of its own rather than the main
                        // thread's.
                        showNewIcon(manager, views);
                    }
                }
            }
        }).start();
    }

    /***
     * json取得処理
     * @param strUrl
     *             遷移先のurlを指定する
     *@return 返還したjsonデータ
     */
    private static String requestJson(String strUrl) {

        //デバックログ
        Log.d(TAG, "requestJson : ");

        // The empty string is the result of every failure: a thrown exception, a non-200 status or
        // an empty body.
        String strJson = "";

        // HttpClient作成
        HttpClient client = new DefaultHttpClient();

        HttpParams params = client.getParams();

        //接続のタイムアウト時間
        int timeoutConnection = 3000;
        // Both timeouts are in milliseconds: 3000 ms to connect and 3000 ms of silence while
        // reading, so an unresponsive server cannot hold the thread indefinitely at either step.
        HttpConnectionParams.setConnectionTimeout(
                params, timeoutConnection);

        //データ取得のタイムアウト時間
        int timeoutSocket = 3000;
        HttpConnectionParams.setSoTimeout(
                params, timeoutSocket);

        HttpGet request = new HttpGet(strUrl);

        HttpResponse response;

        ByteArrayOutputStream output = null;

        // Any exception from executing the request or reading the body is caught and logged, and
        // the empty default is returned.
        try {
            // json取得
            response = client.execute(request);

            // StatusCode チェック
            final int statusCode = response.getStatusLine().getStatusCode();

            // 通信結果正常時
            if (HttpStatus.SC_OK == statusCode) {

                //バイト配列出力ストリーム
                output = new ByteArrayOutputStream();

                // バイト配列更新
                response.getEntity().writeTo(output);

                // jsonデータ取得
                strJson = output.toString();
            }

        } catch (Exception e) {
            Log.e(TAG, "requestJson : Exception " + e);

        } finally {
            //ストリームクローズ
            if (output != null) {
                try {
                    output.close();
                } catch (IOException e1) {
                    Log.e(TAG, "requestJson : IOException is " + e1);
                }
            }
            // Closes the client's connections, whatever the response was.
            client.getConnectionManager().shutdown();
        }

        //デバックログ
        Log.v(TAG, "requestJson : JSON " + strJson);

        // The body was decoded with the platform's default charset by
        // ByteArrayOutputStream.toString.
        return strJson;
    }

    /***
     * json解析処理
     * @param  strJson
     *              jsonデータ
     * @return true:表示 false:非表示
     */
    private boolean checkJson(String strJson) {
        //デバックログ
        Log.d(TAG, "checkJson : ");

        // Returns true only when the server's Register_time differs from the stored one and the
        // announced package counts as not installed. In that case the controller is saved with
        // status NEW.
        boolean ret = false;

        //TableBatchControllerの取得
        TableBatchController infoController = AsDbAccess.getBatchController(mContext);

        // A body that is not a JSON object, or that lacks Register_time or Package, throws
        // JSONException. That leaves the database untouched and returns false.
        try {

            //JSONObject生成
            JSONObject json = new JSONObject(strJson);

            //json解析 登録時間の取得
            String newRegisterTime = json.getString("Register_time");
            // Package may be empty. chekcInstallApplication then reports it as not installed, so a
            // changed register time with an empty package still sets status NEW.
            String packageName = json.getString("Package");

            //デバックログ
            Log.v(TAG, "checkJson : registerTime " + newRegisterTime
                  + " mServerRegisterTime " + infoController.mServerRegisterTime);

            //TableBatchControllerが更新された場合
            if (!newRegisterTime.equals(infoController.mServerRegisterTime)) {

                // Example: the stored time is "A" and the server sends "B" with an installed
                // package, so status NONE is saved and false is returned. If that package is not
                // installed, status NEW is saved and true is returned. If the server sends "A"
                // again, nothing is written.
                TableBatchController updateInfo;

                boolean retInstall = chekcInstallApplication(packageName,
                        infoController);
                if (retInstall) {
                    // Both branches store the new register time and package along with the current
                    // time twice, so the next check compares against this reply.
                    updateInfo = new TableBatchController(Constants.BATCH_STATUS_NONE,
                            AsUtils.getCurrentTimeSec(),
                            AsUtils.getCurrentTimeSec(),
                            newRegisterTime, packageName);
                } else {
                    ret = true;
                    updateInfo = new TableBatchController(Constants.BATCH_STATUS_NEW,
                            AsUtils.getCurrentTimeSec(),
                            AsUtils.getCurrentTimeSec(),
                            newRegisterTime, packageName);
                }

                //TableBatchControllerのデータ更新
                AsDbAccess.updateBatchController(mContext, updateInfo);
            }
        } catch (JSONException e) {
            Log.e(TAG, "checkJson : JSONException " + e);
        }

        return ret;
    }

    /***
     * アプリのインストール判定
     * @param  packageName
     *              パッケージ名
     * @return true:インストール済み false:未インストール
     */
    private boolean chekcInstallApplication(String packageName,
            TableBatchController infoController) {
        //デバックログ
        Log.d(TAG, "chekcInstallApplication : packageName " + packageName);

        // True only when the package is non-empty, differs from the stored new-package name, and
        // appears among the installed applications. So a package that was already announced last
        // time yields false and is treated as not installed.
        boolean ret = false;

        //パッケージ名が空文字以外かつ新着パッケージ名と異なる場合
        if ((!packageName.equals(""))
                && (!packageName.equals(infoController.mNewPackageName))) {
            //パッケージ名とインストールしてるパッケージ名とを比較
            PackageManager pManager = mContext.getPackageManager();

            // Flags 0 asks for the basic ApplicationInfo of every installed application. The loop
            // below stops at the first exact package-name match.
            List<ApplicationInfo> list_ai = pManager.getInstalledApplications(0);
            Iterator<ApplicationInfo> it_ai = list_ai.iterator();
            ApplicationInfo app_info = null;
            while (it_ai.hasNext()) {
                app_info = it_ai.next();
                if (packageName.equals(app_info.packageName)) {
                    ret = true;
                    break;
                }
            }
        }

        return ret;
    }

    /***
     * 検索ウィジットがタップされた場合TAPアイコンをウィジットに表示する
     *@param provider プロバイダー名
     *@param views 検索ウィジットの情報をセットするビュー
     *@param widgetId ウィジットのID
     */
    private void showTapIcon(String provider, RemoteViews views, int widgetId) {
        //デバックログ
        Log.d(TAG, "showTapIcon : ");

        // Three sources are tried in order: a full tap image from the batch info, a tap icon drawn
        // over the default base, or the default tap resource scaled over the default base. Only
        // the last two set bmIcon, so with a full image the badge view keeps the visibility the
        // layout gives it.
        Bitmap bm = null;

        Bitmap bmIcon = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //DBからバッチ情報を取得
        TableBatchDataInfo infoBatch = AsDbAccess.getSetupBatchInfo(mContext, provider);

        //バッジ情報からタップのビットマップを取得
        if ((infoBatch != null && infoBatch.mTapBatch != null)) {

            //ベースアイコン取得
            bm = getBitmapData(infoBatch.mTapBatch,
                    Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);

            //リサイクル用にリストへ登録
            mBitmapArray.add(bm);

            //バッジ情報からタップのアイコンを取得
        } else if (infoBatch != null && infoBatch.mTapIconBatch != null) {

            //ウィジット情報取得
            TableWidgetDataInfo infoWidget = AsDbAccess.getSetupWidgetInfo(mContext,
                    provider);
            //ベースアイコン取得
            bm = getBitmapData(infoWidget.mBaseDefalut,
                    Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);

            //バッチアイコン取得
            bmIcon = getBitmapData(infoBatch.mTapIconBatch,
                    Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);

            //リサイクル用にリストへ登録
            mBitmapArray.add(bm);

            //リサイクル用にリストへ登録
            mBitmapArray.add(bmIcon);

        } else {

            //ウィジット情報取得
            TableWidgetDataInfo infoWidget = AsDbAccess.getSetupWidgetInfo(mContext,
                    provider);
            //ベースアイコン取得
            bm = getBitmapData(infoWidget.mBaseDefalut,
                    Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);

            //リソースからバッチのビットマップ取得
            Bitmap bmOption = BitmapFactory.decodeResource(mContext.getResources(),
                    R.drawable.widget_batch_icon_tap_default, options);

            //スケールしたアイコン作成
            bmIcon = AsUtils.createScale(mContext, bmOption,
                    Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);

            //リサイクル用にリストへ登録
            mBitmapArray.add(bmOption);

            //リサイクル用にリストへ登録
            mBitmapArray.add(bmIcon);
        }

        //アイコン設定可能
        if (bmIcon != null) {

            //ウィジットのタップのアイコンに設定
            views.setImageViewBitmap(R.id.search_widget_batch_icon_tap, bmIcon);
            // The tap badge is made visible only when a separate icon exists; its click intent was
            // already set by setViewIntent in onStartCommand.
            views.setViewVisibility(R.id.search_widget_batch_icon_tap,
                    View.VISIBLE);
        }

        //ウィジットベースアイコンを設定
        views.setImageViewBitmap(R.id.search_widget_base_layout, bm);

        //ウィジットアップデート
        mManager.updateAppWidget(widgetId, views);

        // Sends one analytics event, with category dress-up, action batch_show and label TAP, each
        // time the tap badge is drawn.
        EasyTracker easyTracker = EasyTracker.getInstance(mContext);

        easyTracker.send(MapBuilder
                .createEvent("dress-up", // イベントカテゴリ
                        "batch_show", // イベント名
                        "TAP", // ラベル
                        null)
                        .build()
                );
    }

    /***
     * 検索ウィジットがNewアイコンをウィジットに表示する
     * @param manager ウィジットマネージャー
     * @param views 検索ウィジットの情報をセットするビュー
     */
    private synchronized void showNewIcon(AppWidgetManager manager, RemoteViews views) {

        //デバックログ
        Log.d(TAG, "showNewIcon: ");

        Bitmap bm = null;

        Bitmap bmIcon = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        // Stays null until the first widget, so the batch_show NEW event is sent once per call,
        // and not at all when control info is empty.
        EasyTracker easyTracker = null;

        //コントロール情報取得
        List<TableControlInfo> listControl = AsDbAccess.getControlInfo(mContext);

        //デバックログ
        Log.v(TAG, "showNewIcon: controlInfoList.size() " + listControl.size());

        // One RemoteViews is reused for every widget. Each pass therefore sets the click intents,
        // the base image and the badge visibility again before updating that widget id.
        for (int roop = 0; roop < listControl.size(); roop++) {

            String provider = listControl.get(roop).mProviderNameBase;
            int widgetId = listControl.get(roop).mWidgetId;
            // Each widget gets only its own new icon.
            bmIcon = null;

            //イベントの送信
            if (easyTracker == null) {
                easyTracker = EasyTracker.getInstance(mContext);
                easyTracker.send(MapBuilder
                        .createEvent("dress-up", // イベントカテゴリ
                                "batch_show", // イベント名
                                "NEW", // ラベル
                                null)
                                .build()
                        );
            }

            //デバックログ
            Log.v(TAG, "showNewIcon: provider " + provider);
            Log.v(TAG, "showNewIcon: widgetId " + widgetId);

            //ウィジット押下時の処理をセット
            setViewIntent(widgetId, views);

            //DBからバッチ情報を取得
            TableBatchDataInfo infoBatch = AsDbAccess.getSetupBatchInfo(mContext, provider);

            //バッジ情報からnewのビットマップを取得
            if ((infoBatch != null && infoBatch.mNewBatch != null)) {

                //ベースアイコン取得
                bm = getBitmapData(infoBatch.mNewBatch,
                        Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);

                //バッジ情報からnewのアイコンを取得
            } else if (infoBatch != null && infoBatch.mNewIconBatch != null) {

                //ウィジット情報取得
                TableWidgetDataInfo infoWidget = AsDbAccess.getSetupWidgetInfo(mContext,
                        provider);
                //ベースアイコン取得
                bm = getBitmapData(infoWidget.mBaseDefalut,
                        Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);

                //バッチアイコン取得
                bmIcon = getBitmapData(infoBatch.mNewIconBatch,
                        Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);

            } else {

                //ウィジット情報取得
                TableWidgetDataInfo infoWidget = AsDbAccess.getSetupWidgetInfo(mContext,
                        provider);
                //ベースアイコン取得
                bm = getBitmapData(infoWidget.mBaseDefalut,
                        Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);

                //リソースからバッチのビットマップ取得
                Bitmap bmOption = BitmapFactory.decodeResource(mContext.getResources(),
                        R.drawable.widget_batch_icon_new_default, options);

                //スケールしたアイコン作成
                bmIcon = AsUtils.createScale(mContext, bmOption,
                        Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);

                //リサイクル用にリストへ登録
                mBitmapArray.add(bmOption);

                //リサイクル用にリストへ登録
                mBitmapArray.add(bmIcon);
            }

            //アイコン設定可能
            if (bmIcon != null) {

                //ウィジットのNewのアイコンに設定
                views.setImageViewBitmap(R.id.search_widget_batch_icon_new, bmIcon);
                views.setViewVisibility(R.id.search_widget_batch_icon_new,
                        View.VISIBLE);
            } else {
                // A full new image from batch info comes with no separate icon, so the badge view
                // is hidden explicitly. Otherwise a VISIBLE setting left in the reused views by an
                // earlier widget would carry over.
                views.setViewVisibility(R.id.search_widget_batch_icon_new, View.GONE);
            }

            //ウィジットベースアイコンを設定
            views.setImageViewBitmap(R.id.search_widget_base_layout, bm);

            //ウィジットアップデート
            manager.updateAppWidget(widgetId, views);
        }
    }

    /***
     * 5秒後にNewアイコンを消す処理
     *
     */
    private void hideNewIcon() {
        //デバックログ
        Log.d(TAG, "hideNewIcon: ");

        // Waits on a new thread, then applies a layout with only the new badge hidden to every
        // widget listed in control info.
        new Thread (new Runnable() {
            public void run() {
                try {
                    // The wait is 5000 ms. An interruption during the sleep skips the hiding
                    // entirely.
                    Thread.sleep(5000);

                    //マネージャー設定
                    AppWidgetManager manager = AppWidgetManager.getInstance(mContext);

                    //リモートビュー取得
                    RemoteViews views  = new RemoteViews(getPackageName(),
                            R.layout.search_widget);

                    //コントロール情報リスト取得
                    List<TableControlInfo> list = AsDbAccess.getControlInfo(mContext);

                    //Newアイコンを非表示に設定
                    views.setViewVisibility(R.id.search_widget_batch_icon_new,
                            View.GONE);

                    //全ウィジットを更新
                    for (int roop = 0; roop < list.size(); roop++) {

                      //デバックログ
                      Log.v(TAG, "hideNewIcon: mWidgetId " + list.get(roop).mWidgetId);
                      // The same views object is applied to each widget id in turn.
                      manager.updateAppWidget(list.get(roop).mWidgetId, views);
                    }

                } catch (InterruptedException e) {

                    //エラーログ
                    Log.e(TAG, "hideNewIcon: " + e);
                }
            }
        }).start();
    }

    /***
     * バイト列よりビットマップ情報を作成し指定のwidth、heightでスケールした後リストに追加する
     * @param data
     *             ビットマップ用のデータ
     * @param width
     *             横幅
     * @param height
     *             縦幅
     */
    private Bitmap getBitmapData(byte[] data, int width, int height) {

        // data must not be null, since its length is read. Both the decoded and the scaled bitmap go
        // into mBitmapArray, so the returned bitmap is recycled at the start of the next command.
        BitmapFactory.Options options = new BitmapFactory.Options();

        //バッチのビットマップ取得
        Bitmap bmOption = BitmapFactory.decodeByteArray(data, 0,
                data.length, options);

        //指定の幅でスケールの作成
        Bitmap bmIcon = AsUtils.createScale(mContext, bmOption,
                width, height);

        //リサイクル用にリストへ登録
        mBitmapArray.add(bmOption);

        //リサイクル用にリストへ登録
        mBitmapArray.add(bmIcon);

        // The scaled copy is returned; the decoded original is kept only so it can be recycled.
        return bmIcon;

    }

    /***
     * バッジ情報のPressデータの取得
     * @param infoWidget ウィジット情報
     * @param bcInfo コントロール情報
     * @param bsInfo バッチ情報
     */
    private Bitmap getIconPressData(TableWidgetDataInfo infoWidget, TableBatchController bcInfo,
            TableBatchDataInfo bsInfo) {

        //デバックログ
        Log.d(TAG, "getIconPressData :");

        // Returns an icon only when icons are enabled and widget info exists, and in one of two
        // cases. With no batch info, the default press resource is used. With batch info that has
        // a press icon but no full press image, that press icon is used. Otherwise null is
        // returned.
        Bitmap bmIcon = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        //TAPアイコンが押下された場合
        if ("icon_tap" == mType) {

            //設定項目判定
            if (infoWidget != null && AsUtils.checkWidgetIconEnable()) {

                //バッチ情報のタップ状態のアイコンのバイト列取得
                if (null == bsInfo) {

                    //リソースからバッジアイコンのプレス用のデータ取得
                    Bitmap bmBatchIcon = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.widget_batch_icon_tap_press, options);

                    //バッジアイコンのプレス用のデータ取得からスケールの作成
                    bmIcon = AsUtils.createScale(mContext, bmBatchIcon,
                            Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);

                    //リサイクル用にリストへ登録
                    mBitmapArray.add(bmBatchIcon);

                    //リサイクル用にリストへ登録
                    mBitmapArray.add(bmIcon);

                } else if (bsInfo.mTapBatchPress == null && bsInfo.mTapIconBatchPress != null) {

                    // For either badge press, the stored status is then reset to NONE whether or
                    // not an icon was built. updateWidget, later in the same command, therefore
                    // hides both badges.
                    bmIcon = getBitmapData(bsInfo.mTapIconBatchPress,
                            Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);

                }
            }

            //バッチコントローラーの状態を初期化
            TableBatchController newInfo = new TableBatchController(
                    Constants.BATCH_STATUS_NONE,
                    AsUtils.getCurrentTimeSec(),
                    0, "", "");

            //バッチ情報の状態更新
            AsDbAccess.updateBatchController(mContext, newInfo);

            //Newアイコンが押下された場合
        } else if ("icon_new" == mType) {

            //設定項目判定
            if (infoWidget != null && AsUtils.checkWidgetIconEnable()) {

                //バッチ情報のNew状態のアイコンのバイト列取得
                if (null == bsInfo) {

                    //リソースからバッジアイコンのプレス用のデータ取得
                    Bitmap bmBatchIcon = BitmapFactory.decodeResource(mContext.getResources(),
                            R.drawable.widget_batch_icon_new_press, options);

                    //バッジアイコンのプレス用のデータ取得からスケールの作成
                    bmIcon = AsUtils.createScale(mContext, bmBatchIcon,
                            Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);

                    //リサイクル用にリストへ登録
                    mBitmapArray.add(bmBatchIcon);

                    //リサイクル用にリストへ登録
                    mBitmapArray.add(bmIcon);

                } else if (bsInfo.mNewBatchPress == null && bsInfo.mNewIconBatchPress != null) {

                    // The reset also empties the stored register time, so the next JSON reply with
                    // a non-empty Register_time is treated as changed.
                    bmIcon = getBitmapData(bsInfo.mNewIconBatchPress,
                            Constants.WIDGET_ICON_WIDTH, Constants.WIDGET_ICON_HEIGHT);

                }
            }

            //バッチコントローラーの状態を初期化
            TableBatchController newInfo = new TableBatchController(
                    Constants.BATCH_STATUS_NONE,
                    AsUtils.getCurrentTimeSec(),
                    0, "", "");

            //バッチ情報の状態更新
            AsDbAccess.updateBatchController(mContext, newInfo);
        }

        // Null unless one of the icon branches above ran.
        return bmIcon;
    }

    /***
     * ウィジットに設定するプレス用のデータ取得
     *@param action アクション名
     *@param infoWidget ウィジット情報
     *@param bsControler バッチのコントロール情報
     *@param bsInfo バッチ情報
     */
    private byte[] getPressData(String action, TableWidgetDataInfo infoWidget,
            TableBatchController bsControler, TableBatchDataInfo bsInfo) {

        // The checks are separate ifs, but the constants differ, so at most one matches. mType is
        // set from the action even without widget info, so such a press still launches the
        // activity, just with no press image.
        byte[] byteEffect = null;

        //背景が押下された場合
        if (ACTION_SEARCH_WIDGET_BASE.equals(action)) {

            //Typeをsearchに設定
            mType = "search";

            //設定項目判定
            if ((infoWidget != null)
                    && (AsUtils.checkWidgetIconEnable())) {

                //プレス時のアイコンのバイト列取得
                byteEffect = infoWidget.mBasePress;
            }
        }

        //ウィジットアイコンが押下された場合
        if (ACTION_SEARCH_WIDGET_ICON.equals(action)) {

            //Typeをiconに設定
            mType = "icon";

            //設定がTrueの場合
            if ((infoWidget != null) && AsUtils.checkWidgetIconEnable()) {

                //プレス時のアイコンのバイト列取得
                byteEffect = infoWidget.mIconPress;
            }
        }

        //マイクが押下された場合
        if (ACTION_SEARCH_WIDGET_VOICE.equals(action)) {

            //Typeをmikeに設定
            mType = "mike";

            //設定がTrueの場合
            if ((infoWidget != null) && AsUtils.checkWidgetIconEnable()) {

                //プレス時のアイコンのバイト列取得
                byteEffect = infoWidget.mMikePress;
            }
        }

        //アイコンタップ場合
        if (ACTION_SEARCH_WIDGET_TAP.equals(action)) {

            //アクションタイプをタップに設定
            mType = "icon_tap";

            // For the tap badge, the batch's full press image is used only while status is TAP and
            // the batch supplies one; otherwise the icon press image stands in. Example: a
            // tap-badge press while status is NEW gives infoWidget.mIconPress.
            if (infoWidget != null) {

                //設定項目判定
                if (AsUtils.checkWidgetIconEnable()) {

                    //コントロール情報のステータスがappearの場合
                    if ((bsControler != null)
                            && (Constants.BATCH_STATUS_TAP == bsControler.mBatchStatus)) {

                        //バッジアイコンが設定されている場合
                        if ((bsInfo != null) && (bsInfo.mTapBatchPress != null)) {

                            byteEffect = bsInfo.mTapBatchPress;

                            //通常のアイコン
                        } else {
                            //プレス時のアイコンのバイト列取得
                            byteEffect = infoWidget.mIconPress;
                        }

                        //通常のアイコン
                    } else {
                        //プレス時のアイコンのバイト列取得
                        byteEffect = infoWidget.mIconPress;
                    }
                }

                // The batch_tap TAP event is sent for every tap-badge press that has widget info,
                // even when icons are disabled. The new-badge branch sends no event.
                EasyTracker easyTracker = EasyTracker.getInstance(mContext);

                easyTracker.send(MapBuilder
                        .createEvent("dress-up", // イベントカテゴリ
                                "batch_tap", // イベント名
                                "TAP", // ラベル
                                null)
                                .build()
                        );
            }
        }

        //Newアイコン押下の場合
        if (ACTION_SEARCH_WIDGET_NEW.equals(action)) {

            //アクションタイプをnewに設定
            mType = "icon_new";

            // The same choice as in the tap case, keyed on status NEW and the batch's new press
            // image.
            if (infoWidget != null) {

                //設定項目判定
                if (AsUtils.checkWidgetIconEnable()) {

                    //コントロール情報のステータスがnewの場合
                    if ((bsControler != null)
                            && (Constants.BATCH_STATUS_NEW == bsControler.mBatchStatus)) {

                        //バッジアイコンが設定されている場合
                        if ((bsInfo != null) && (bsInfo.mNewBatchPress != null)) {

                            byteEffect = bsInfo.mNewBatchPress;

                            //通常のアイコン
                        } else {
                            //プレス時のアイコンのバイト列取得
                            byteEffect = infoWidget.mIconPress;
                        }

                        //通常のアイコン
                    } else {
                        //プレス時のアイコンのバイト列取得
                        byteEffect = infoWidget.mIconPress;
                    }
                }
            }
        }

        // For the update broadcast, or any action not listed above, this stays null and mType
        // stays null.
        return byteEffect;
    }

    /***
     * 検索ウィジット削除時の処理
     * @param provider
     *           プロバイダー名
     * @param widgetId
     *           ウィジットID
     * @param intent
     *           インテント
     */
    private void stopService(String provider, int widgetId, Intent intent) {

        //デバックログ
        Log.d(TAG, "stopService : delete widget"
                + " WidgetId is " + widgetId);

        //プロバイダー名をカウント
        int count = AsDbAccess.getWidgetIdCount(mContext, provider);
        // The count is read before this widget's control row is deleted. Only a count of exactly 1
        // removes the provider's setup and batch rows, while this widget's control row and search
        // history are removed in every case. Finally, stopService(intent) stops the service named
        // by the received intent.
        if (1 == count) {
            //ウィジット情報削除
            AsDbAccess.deleteSetupWidgetInfo(mContext, provider);

            //バッチウィジット情報
            AsDbAccess.deleteSetupBatchWidgetInfo(mContext, provider);
        }

        //コントロール情報の削除
        AsDbAccess.deleteContorolInfo(mContext, widgetId);

        //検索履歴の削除
        AsDbAccess.deleteSearchHistoryAll(mContext, widgetId);

        //サービスの終了
        stopService(intent);
    }

    /***
     * TAPアイコン表示判定
     *
     * @param action
     *            アクション名
     */
    private boolean checkTapVisible(String action) {
        //デバックログ
        Log.d(TAG, "checkTapVisible : ");

        // Besides answering, this writes to the database: when it returns true it first saves
        // status TAP with empty strings, before the badge is drawn.
        boolean ret = false;

        if (action != null) {
            if (action.equals(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)) {
                //デバック
                Log.v(TAG, "checkTapVisible : ACTION_APPWIDGET_CONFIGURE ");
                //ウィジット数取得
                int count = AsDbAccess.getWidgetIdCount(mContext);

                //ウィジットが１つの場合TAPアイコンを表示
                if (1 == count) {
                    //デバック
                    Log.v(TAG, "checkTapVisible : ACTION_APPWIDGET_CONFIGURE Count 1");
                    ret = true;
                    //バッチコントローラーファイル作成
                    TableBatchController newInfo = new TableBatchController(
                            Constants.BATCH_STATUS_TAP,
                            AsUtils.getCurrentTimeSec(),
                            0, "", "");

                    //TableBatchControllerのデータ更新
                    AsDbAccess.updateBatchController(mContext, newInfo);
                }
            }
        }
        return ret;
    }

    /***
     * New表示判定
     *
     * @param action
     *            アクション名
     * @param infoController
     *            バッチ情報
     */
    private boolean checkNewVisible(String action, TableBatchController infoController) {
        //デバックログ
        Log.d(TAG, "checkNewVisible : ");

        // Only the update broadcast with a controller in status NONE can return true, so TAP and
        // NEW statuses never start a new JSON fetch.
        boolean ret = false;

        //ウィジット更新の時のみNew表示の処理を行う
        if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) && infoController != null) {

            //サーバー更新時間から85500秒経過後に処理を行う。
            if (infoController != null) {
                //デバックログ
                Log.v(TAG, "checkNewVisible : mBatchStatus " + infoController.mBatchStatus);

                //バッジステータスが0の場合
                if (infoController.mBatchStatus == Constants.BATCH_STATUS_NONE) {
                    //現時間取得
                    int nowTime = AsUtils.getCurrentTimeSec();
                    //デバックログ
                    Log.v(TAG, "checkNewVisible : currentTime " + nowTime);

                    // Example: take stored server update time T, with D for ONE_DAY_SECONDS and Q
                    // for QUARTER_HOURS_SECONDS. An update at T + D - Q or later returns true; one
                    // second earlier returns false.
                    if ((infoController != null)
                            && nowTime >= (infoController.mServerUpdateTime
                                    + Constants.ONE_DAY_SECONDS - Constants.QUARTER_HOURS_SECONDS)) {

                        ret = true;
                    }
                }
            }
        }

        return ret;
    }

    /***
     * ウィジット情報更新処理
     * @param provider プロバイダー名
     * @param views
     *             ウィジット情報
     */
    private void updateWidget(int widgetId, String provider, RemoteViews views, String action) {

        //デバックログ
        Log.d(TAG, "updateWidget : widgetId is " + widgetId);

        // The provider must have setup widget info, since its default base is read without a
        // check. Status 0 hides both badges. Status 2 redraws the new badge on every widget.
        //ウィジット共通部分設定
        TableWidgetDataInfo infoWidget = AsDbAccess.getSetupWidgetInfo(mContext,
                provider);

        //ウィジットベースアイコン取得
        Bitmap bm = getBitmapData(infoWidget.mBaseDefalut,
                Constants.WIDGET_WIDTH, Constants.WIDGET_HEIGHT);

        //ウィジットベースアイコンを設定
        views.setImageViewBitmap(R.id.search_widget_base_layout, bm);

        //バッチコントローラー取得
        TableBatchController infoController = AsDbAccess.getBatchController(mContext);

        //デバックログの設定
        Log.v(TAG, "updateWidget : mBatchStatus " + infoController.mBatchStatus);

        //バッジステータスが0の場合
        if ((infoController != null && infoController.mBatchStatus
                == Constants.BATCH_STATUS_NONE)) {

            //tapアイコンの非表示
            views.setViewVisibility(R.id.search_widget_batch_icon_tap, View.GONE);

            //Newアイコンの非表示
            views.setViewVisibility(R.id.search_widget_batch_icon_new, View.GONE);
        }

        //ウィジットアップデート
        mManager.updateAppWidget(widgetId, views);

        //デバックログの設定
        Log.v(TAG, "updateWidget : call updateAppWidget()");

        //New表示状態の場合は新着アイコンを表示
        if ((infoController != null)
                && (Constants.BATCH_STATUS_NEW == infoController.mBatchStatus)) {

            // The same views, already holding this widget's base image and intents, are passed on,
            // and showNewIcon redraws every widget in control info with the new badge, this one
            // included.
            showNewIcon(mManager, views);
        }
    }

    /***
     * ビュー特定のウィジットIDに対して押下されたウィジット情報を設定する
     * @param widgetId ウィジットID
     * @param view ウィジット情報をセットするビュー
     *
     */
    private void setViewIntent(int widgetId, RemoteViews view) {
        //デバックログ
        Log.d(TAG, "setViewIntent : widgetId is " + widgetId);

        //背景押下の処理
        //インテント生成
        Intent intentBase = new Intent();

        //インテントのアクションを設定
        intentBase.setAction(ACTION_SEARCH_WIDGET_BASE);

        //インテントにウィジットID登録
        intentBase.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        //PendingIntent生成
        PendingIntent baseIntent = PendingIntent.getService(mContext, widgetId,
                intentBase, PendingIntent.FLAG_UPDATE_CURRENT);

        //背景にイベントの設定
        view.setOnClickPendingIntent(R.id.search_widget_base_layout, baseIntent);

        //アイコン押下の処理
        //インテント生成
        Intent intentIcon = new Intent();

        //インテントのアクションを設定
        intentIcon.setAction(ACTION_SEARCH_WIDGET_ICON);

        //インテントにウィジットID登録
        intentIcon.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        //PendingIntent生成
        PendingIntent iconIntent = PendingIntent.getService(mContext, widgetId,
                intentIcon, PendingIntent.FLAG_UPDATE_CURRENT);

        //アイコンにイベントの設定
        view.setOnClickPendingIntent(R.id.search_widget_icon, iconIntent);

        //マイク押下の処理
        //インテント生成
        Intent intentMike = new Intent();

        //インテントのアクションを設定
        intentMike.setAction(ACTION_SEARCH_WIDGET_VOICE);

        //インテントにウィジットID登録
        intentMike.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        //PendingIntent生成
        PendingIntent mikeIntent = PendingIntent.getService(mContext, widgetId,
                intentMike, PendingIntent.FLAG_UPDATE_CURRENT);

        //マイクにイベントの設定
        view.setOnClickPendingIntent(R.id.search_widget_mike_image, mikeIntent);

        //TAP押下の処理
        //インテント生成
        Intent intentTap = new Intent();

        //インテントのアクションを設定
        intentTap.setAction(ACTION_SEARCH_WIDGET_TAP);

        //インテントにウィジットID登録
        intentTap.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        //PendingIntent生成
        PendingIntent tapIntent = PendingIntent.getService(mContext, widgetId,
                intentTap, PendingIntent.FLAG_UPDATE_CURRENT);

        //タップ背景にのイベント設定
        view.setOnClickPendingIntent(R.id.search_widget_batch_icon_tap, tapIntent);

        //NEW押下の処理
        //インテント生成
        Intent intentNew = new Intent();

        //インテントのアクションを設定
        intentNew.setAction(ACTION_SEARCH_WIDGET_NEW);

        //インテントにウィジットID登録
        intentNew.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        //PendingIntent生成
        PendingIntent newIntent = PendingIntent.getService(mContext, widgetId,
                intentNew, PendingIntent.FLAG_UPDATE_CURRENT);

        //New背景にのイベント設定
        view.setOnClickPendingIntent(R.id.search_widget_batch_icon_new, newIntent);

    }


    /***
     * アクティビティー起動処理
     * @param widgetId
     *             ウィジットID
     */
    private void startActivity(int widgetId) {

        //デバック
        Log.d(TAG, "startActivity : mType is " + mType);

        //インテント生成
        Intent intent = new Intent(mContext, AsBridgeActivity.class);

        //インテントのタイプ登録
        intent.putExtra("SearchType", mType);

        //インテントにウィジットID登録
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);

        //インテントフラグを設定
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        //アクティビティ起動
        startActivity(intent);
    }
}
