/*
 * Copies a selected theme's data from an external content provider into this app's own provider
 * tables and binds the theme to one home-screen widget. setUp is the entry point. It checks the
 * control table for the target provider name. Only when no row references it does it read widget
 * and search rows (setUpWidgetSearchData, which passes its cursors to setUpWidget and setUpSearch)
 * and badge rows (setUpBadgeData), and upsert them keyed by provider_name. Each setUp that does
 * not throw then records the widget-ID-to-theme mapping in the control table. The resolver, base
 * authority prefix and widget ID are shared by all these steps.
 */
package com.tornelor.android.themewidget.model;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tornelor.android.themewidget.database.TableBatchDataInfo;
import com.tornelor.android.themewidget.database.TableSearchDataInfo;
import com.tornelor.android.themewidget.database.TableWidgetDataInfo;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

/**
 * 選択したテーマを、アプリに登録する処理クラス。
 */
public class ThemeRegister {
    /** ログ表示タグ。 */
    private static final String TAG = ThemeRegister.class.getSimpleName();
    /** コンテキスト。 */
    private Context mContext;
    /** コンテントリゾルバ。 */
    private ContentResolver mContentResolver;
    /** 本体Provider名。 */
    private String mBaseProvider;
    /** ウィジットID。 */
    private int mAppWidgetId;

    /**
     * コンストラクタ。
     * 
     * @param context
     * @param baseProvider 本体Provider名
     * @param appWidgetId ウィジットID
     */
    public ThemeRegister(Context context, String baseProvider, int appWidgetId) {
        mContext = context;
        // The resolver is fetched once and reused by every query, insert, update and getType call
        // in the class.
        mContentResolver = context.getContentResolver();
        mBaseProvider = baseProvider;
        mAppWidgetId = appWidgetId;
    }

    /**
     * 選択したテーマを登録する。
     * 
     * @param providerOfTarget 選択対象のProvider名
     * @param provider 外部Provider名
     * @param column 登録するテーマのカラム名
     * @param isLimitedTheme 選択対象のテーマが限定テーマであるか。
     * @throws IllegalDataException {@link Cursor}が無効、データ不正の場合
     */
    public void setUp(String providerOfTarget, String provider, String column, boolean isLimitedTheme)
            throws IllegalDataException {
        // The same control-table URI is passed on to setUpSetupControlData, so both steps use the
        // same table.
        Uri uri = Uri.parse("content://" + mBaseProvider + "control");
        // Finds any control row whose provider_name_set is already the target. The projection is
        // cloned, so a fresh copy of the shared constant array is passed.
        Cursor checkCursor = mContentResolver.query(uri, Constants.COLUMN_SETUP_CONTROL.clone(),
                "provider_name_set = ?", new String[] {
                    providerOfTarget
                }, null);

        try {
            // 制御マスタに未登録の場合のみ、テーマデータを登録する。
            boolean isUnregistered;
            // A null cursor counts as registered. In that case nothing is copied, but the control
            // row below is still written.
            if (checkCursor != null && checkCursor.getCount() == 0) {
                isUnregistered = true;
            } else {
                isUnregistered = false;
            }
            if (isUnregistered) {
                // Widget and search data come first. If they throw IllegalDataException, the badge
                // copy and the control update are both skipped and the exception reaches the
                // caller.
                setUpWidgetSearchData(providerOfTarget, provider, column, isLimitedTheme);
                setUpBadgeData(providerOfTarget, provider, column, isLimitedTheme);
            }
            // Runs whether or not data was copied, so choosing a theme that is already copied
            // still rebinds this widget to it.
            setUpSetupControlData(uri, providerOfTarget);
        } finally {
            if (checkCursor != null) {
                checkCursor.close();
            }
        }
    }
    
    /**
     * Reads the widget and search rows whose _id equals column from the external provider. It
     * chooses limited or plain table names and projections by isLimitedTheme, and it requires both
     * rows before copying anything.
     */
    private void setUpWidgetSearchData(String providerOfTarget, String provider, String column, boolean isLimitedTheme)
            throws IllegalDataException {
        String widgetMatcher;
        String[] widgetColumn;
        String searchMatcher;
        String[] searchColumn;
        if (isLimitedTheme) {
            widgetMatcher = "limited_widget";
            widgetColumn = Constants.COLUMN_LIMITED_WIDGET.clone();
            searchMatcher = "limited_search";
            searchColumn = Constants.COLUMN_LIMITED_SEARCH.clone();
        } else {
            widgetMatcher = "widget";
            widgetColumn = Constants.COLUMN_WIDGET.clone();
            searchMatcher = "search";
            searchColumn = Constants.COLUMN_SEARCH.clone();
        }
        
        Uri uriWidget = Uri.parse("content://" + provider + widgetMatcher);
        Uri uriSearch = Uri.parse("content://" + provider + searchMatcher);
        Cursor cursorWidget = mContentResolver.query(uriWidget, widgetColumn, "_id = ?", new String[] {
            column
        }, null);
        Cursor cursorSearch = mContentResolver.query(uriSearch, searchColumn, "_id = ?", new String[] {
            column
        }, null);

        boolean isExistsWidgetInfo;
        // Exactly one row is required. A null cursor, zero rows or more than one row with the same
        // _id all count as missing.
        if (cursorWidget != null && cursorWidget.getCount() == 1) {
            isExistsWidgetInfo = true;
        } else {
            isExistsWidgetInfo = false;
        }
        boolean isExistsSearchInfo;
        if (cursorSearch != null && cursorSearch.getCount() == 1) {
            isExistsSearchInfo = true;
        } else {
            isExistsSearchInfo = false;
        }
        try {
            // If either row is missing, the theme is rejected. The message carries both flags and
            // every input; it is logged, sent as an analytics event and then thrown before any
            // local table is written.
            if (!isExistsWidgetInfo || !isExistsSearchInfo) {
            	String message = String.format("isExistsWidgetInfo:%b, isExistsSearchInfo:%b, " +
            			"baseProvider:%s, tag:%s, provider:%s, column:%s, limited:%b", isExistsWidgetInfo, isExistsSearchInfo,
            			mBaseProvider, providerOfTarget, provider, column, isLimitedTheme);
            	Log.w(TAG, "[setUpWidgetSearchData] %s", message);
            	EasyTracker.getInstance(mContext).send(MapBuilder
	                    .createEvent("Information", "ThemeRegister#setUp", message, null)
	                    .build());
                throw new IllegalDataException(message);
            }
            // Both cursors are still open here. They are closed in the finally only after both
            // copies have run.
            setUpWidget(providerOfTarget, cursorWidget);
            setUpSearch(providerOfTarget, cursorSearch);
        } finally {
            if (cursorWidget != null) {
                cursorWidget.close();
            }
            if (cursorSearch != null) {
                cursorSearch.close();
            }
        }
    }

    /**
     * setup_widgetの登録処理を行う。
     * 
     * @param providerOfTarget
     * @param cursorWidget
     */
    private void setUpWidget(String providerOfTarget, Cursor cursorWidget) {
        // Providerから取得した情報をオブジェクトに格納。
        TableWidgetDataInfo widgetInfo = AsUtils
                .convertCursorToWidgetDataInfo(providerOfTarget, cursorWidget);

        // setup_widget rows are keyed by the converted object's mProviderName, so choosing the
        // same theme again updates the existing row instead of adding one.
        Uri uri = Uri.parse("content://" + mBaseProvider + "setup_widget");
        Cursor checkCursor = mContentResolver.query(uri, Constants.COLUMN_SETUP_WIDGET.clone(),
                "provider_name = ?", new String[] {
                    widgetInfo.mProviderName
                }, null);
        boolean isExistData = false;
        // A null cursor leaves isExistData false, which leads to an insert below.
        if (checkCursor != null) {
            try {
                if (checkCursor.getCount() > 0) {
                    isExistData = true;
                } else {
                    isExistData = false;
                }
            } finally {
                if (checkCursor != null) {
                    checkCursor.close();
                }
            }
        }

        /* setup_widgetを新規登録or更新 */
        ContentValues values = new ContentValues();
        // The row is first inserted or updated with only the key column, so that the image updates
        // that follow have a row whose provider_name matches.
        values.put("provider_name", widgetInfo.mProviderName);
        if (isExistData) {
            mContentResolver.update(uri, values, "provider_name = ? ", new String[] {
                widgetInfo.mProviderName
            });
        } else {
            mContentResolver.insert(uri, values);
        }

        // 基本画像
        values = new ContentValues();
        // Each image column is written by its own update on the same key. All of them must run
        // after the insert above.
        values.put("base_default", widgetInfo.mBaseDefalut);
        mContentResolver.update(uri, values, "provider_name = ? ", new String[] {
            widgetInfo.mProviderName
        });

        // 基本画像（押下）
        values = new ContentValues();
        values.put("base_press", widgetInfo.mBasePress);
        mContentResolver.update(uri, values, "provider_name = ? ", new String[] {
            widgetInfo.mProviderName
        });

        // キャラアイコン画像（押下）
        values = new ContentValues();
        values.put("icon_press", widgetInfo.mIconPress);
        mContentResolver.update(uri, values, "provider_name = ? ", new String[] {
            widgetInfo.mProviderName
        });

        // マイクアイコン画像（押下）
        values = new ContentValues();
        values.put("mike_press", widgetInfo.mMikePress);
        mContentResolver.update(uri, values, "provider_name = ? ", new String[] {
            widgetInfo.mProviderName
        });
    }

    /**
     * setup_searchの登録処理を行う。
     * 
     * @param providerOfTarget
     * @param cursorSearch
     */
    private void setUpSearch(String providerOfTarget, Cursor cursorSearch) {
        // Unlike setup_widget, every search column except history_background goes into one
        // ContentValues, which is used for either the update or the insert.
        TableSearchDataInfo searchInfo = AsUtils.convertCursorToSearchDataInfo(providerOfTarget,
                cursorSearch);
        ContentValues values = new ContentValues();
        values.put("provider_name", searchInfo.mProviderName);
        values.put("ref_value", searchInfo.mRef);
        values.put("search_url", searchInfo.mSearchUrl);
        values.put("ic_character", searchInfo.mIcCharacter);
        values.put("ic_mike", searchInfo.mIcMike);
        values.put("ic_search", searchInfo.mIcSearch);
        values.put("ic_delete", searchInfo.mIcDelete);
        values.put("ic_background", searchInfo.mIcBackground);
        values.put("ic_background_press", searchInfo.mIcBackgroundPress);
        values.put("search_background", searchInfo.mSeachBg);
        values.put("seach_window", searchInfo.mSearchWindow);
        values.put("seach_window_focus", searchInfo.mSearchWindowFocus);
        values.put("seach_window_press", searchInfo.mSearchWindowPress);

        // setup_searchを登録or更新
        Uri uri = Uri.parse("content://" + mBaseProvider + "setup_search");
        Cursor checkCursor = mContentResolver.query(uri, Constants.COLUMN_SETUP_SEARCH.clone(),
                "provider_name = ?", new String[] {
                    searchInfo.mProviderName
                }, null);
        try {
            // A null cursor or zero rows leads to an insert. An existing row for the provider is
            // updated in place with the same values.
            if (checkCursor != null && checkCursor.getCount() > 0) {
                mContentResolver.update(uri, values, "provider_name = ? ", new String[] {
                    searchInfo.mProviderName
                });
            } else {
                mContentResolver.insert(uri, values);
            }
        } finally {
            if (checkCursor != null) {
                checkCursor.close();
            }
        }
        // 履歴バックグラウンド
        values = new ContentValues();
        // history_background is written by a separate update after the upsert, so it depends on
        // the row written just above.
        values.put("history_background", searchInfo.mHistoryBg);
        mContentResolver.update(uri, values, "provider_name = ? ", new String[] {
            searchInfo.mProviderName
        });
    }

    /**
     * ウィジットバッチデータの登録処理を行う。
     * 
     * <p>
     * 取得出来なかった場合は何もせずに処理終了。
     * </p>
     * 
     * @param providerName 外部Provider名
     * @param provider 外部Provider名
     * @param uriColumn 登録するテーマのカラム名
     * @param isLimitedTheme 選択対象のテーマが限定テーマであるかどうか。
     */
    private void setUpBadgeData(String providerName, String provider, String uriColumn,
            boolean isLimitedTheme) {
        // Badge data is optional. When getType returns null for the external URI (no provider
        // answers it, or it reports no type), the method ends without writing and without error.
        String[] columns;
        if (isLimitedTheme) {
            columns = Constants.COLUMN_LIMITED_WIDGET_BATCH_DATA_INFO.clone();
        } else {
            columns = Constants.COLUMN_WIDGET_BATCH_DATA_INFO.clone();
        }
        // As with the widget tables, the matcher constant is appended directly to the provider
        // name; the limited flag picks the table and the projection together.
        Uri uri = Uri.parse("content://" + provider + (isLimitedTheme
                ? Constants.MATCHER_LIMITED_WIDGET_BATCH_DATA_INFO : Constants.MATCHER_WIDGET_BATCH_DATA_INFO));
        String type = mContentResolver.getType(uri);
        if (type != null) {
            Cursor cursor = mContentResolver.query(uri, columns, "_id = ?", new String[] {
                uriColumn
            }, null);
            TableBatchDataInfo tableBatchDataInfo;
            try {
                // Conversion runs inside the try, so the cursor is closed even if the conversion
                // throws.
                tableBatchDataInfo = AsUtils.convertCursorToBatchDataInfo(providerName, cursor);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            // ウィジットバッチDBのオブジェクト生成
            ContentValues values = new ContentValues();
            // The badge row is keyed by mProviderName, like the setup_widget and setup_search
            // rows.
            values.put("provider_name", tableBatchDataInfo.mProviderName);
            // 触れた後-デフォルト画像
            values.put("tap_batch_default", tableBatchDataInfo.mTapBatch);
            // 触れた後-押下画像
            values.put("tap_batch_press", tableBatchDataInfo.mTapBatchPress);
            // 新着あり-デフォルト画像
            values.put("new_batch_default", tableBatchDataInfo.mNewBatch);
            // 新着あり-押下画像
            values.put("new_batch_press", tableBatchDataInfo.mNewBatchPress);
            // 触れた後-アイコンデフォルト画像
            values.put("tap_batch_icon_default", tableBatchDataInfo.mTapIconBatch);
            // 触れた後-アイコン押下画像
            values.put("tap_batch_icon_press", tableBatchDataInfo.mTapIconBatchPress);
            // 新着あり-アイコンデフォルト画像
            values.put("new_batch_icon_default", tableBatchDataInfo.mNewIconBatch);
            // 新着あり-アイコン押下画像
            values.put("new_batch_icon_press", tableBatchDataInfo.mNewIconBatchPress);
            Uri uriBadge = Uri.parse("content://" + mBaseProvider + "setup_widget_batch_data_info");
            // The local badge table is also probed with getType. If it reports no type, the
            // converted values are discarded silently.
            String badgeType = mContentResolver.getType(uriBadge);
            if (badgeType != null) {
                Cursor badgeCursor = mContentResolver.query(uriBadge, Constants.COLUMN_SETUP_WIDGET_BATCH_DATA_INFO.clone(),
                        "provider_name = ?", new String[] {
                            tableBatchDataInfo.mProviderName
                        }, null);
                try {
                    boolean isUpdate = false;
                    // A null cursor or no matching row means insert; otherwise all nine columns
                    // are overwritten for that provider_name.
                    if (badgeCursor != null && badgeCursor.getCount() > 0) {
                        isUpdate = true;
                    }
                    if (isUpdate) {
                        mContentResolver.update(uriBadge, values, "provider_name = ? ", new String[] {
                            tableBatchDataInfo.mProviderName
                        });
                    } else {
                        mContentResolver.insert(uriBadge, values);
                    }
                } finally {
                    if (badgeCursor != null) {
                        badgeCursor.close();
                    }
                }
            }
        }
    }

    /**
     * 制御マスタの登録処理を行う。
     * 
     * @param uri 制御マスタのURI
     * @param providerOfTarget 選択対象のテーマを登録する外部Provider
     */
    private void setUpSetupControlData(Uri uri, String providerOfTarget) {
        // Looks up this widget's row by widget_id alone, whichever theme it pointed to before.
        Cursor checkCursor = mContentResolver.query(uri, Constants.COLUMN_SETUP_CONTROL.clone(),
                "widget_id = ?", new String[] {
                    String.valueOf(mAppWidgetId)
                }, null);
        try {
            boolean isExistData = false;
            ContentValues values = new ContentValues();
            // A new row also needs widget_id and provider_name_base. An existing row only has
            // provider_name_set changed and keeps its stored base provider.
            if (checkCursor != null && checkCursor.getCount() > 0) {
                isExistData = true;
            } else {
                values.put("widget_id", mAppWidgetId);
                values.put("provider_name_base", mBaseProvider);
            }
            values.put("provider_name_set", providerOfTarget);
            if (isExistData) {
                mContentResolver.update(uri, values, "widget_id = ? ", new String[] {
                    String.valueOf(mAppWidgetId)
                });
            } else {
                mContentResolver.insert(uri, values);
            }
        } finally {
            if (checkCursor != null) {
                checkCursor.close();
            }
        }
    }

    /**
     * 登録処理で発生する、データ不正例外。
     */
    public class IllegalDataException extends Exception {
        /**
         * As a non-static inner class, it can only be created with an enclosing ThemeRegister
         * instance, which setUpWidgetSearchData has.
         */
        public IllegalDataException(String msg) {
            super(msg);
        }
    }
}
