/*
 * Holds one row of a theme provider's setup_control table, read through a content provider, and
 * splits its colon-separated theme setting into provider name, column, reference value and limited
 * flag. findByWidgetId builds the query URI from the base provider name and reads the first
 * matching row through the Cursor constructor. That constructor passes the row to the
 * four-argument constructor, where the parsing happens.
 */
package com.tornelor.android.themewidget.entity;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.tornelor.android.themewidget.util.Constants;

/**
 * ThemeWidgetのコントロール情報のEntityクラス。
 * テーブル「setup_control」レコードに対応する
 *
 */
public class SetupControlInfo {

    /** ID (PK) */
    public int id;
    /** ウィジェットのID */
    public int widgetId;
    /** ASのテーマプロバイダ名（例：com.example.aswidget/） */
    public String providerNameBase;
    /** ASのテーマプロバイダ名（例：com.example.aswidget/:1:abcd:false） */
    public String providerNameSet;
    /** ASのテーマプロバイダ名 */
    public String providerName;
    /** テーマデータのカラム番号 */
    public int column;
    /** テーマデータ参照値 */
    public String refValue;
    /** 限定テーマかを示すフラグ */
    public boolean isLimited;

    public SetupControlInfo(){
    }

    /**
     * Parsing example: "com.example.aswidget/:1:abcd:false" gives providerName
     * "com.example.aswidget/", column 1, refValue "abcd" and isLimited false. With fewer than
     * three parts the derived fields keep their defaults (null, 0, null, false). providerNameSet
     * must be non-null, or split throws.
     */
    public SetupControlInfo(int id, int widgetId, String providerNameBase, String providerNameSet) {
        this.id = id;
        this.widgetId = widgetId;
        this.providerNameBase = providerNameBase;
        this.providerNameSet = providerNameSet;
        // テーマ設定を構成するパーツに分解する
        String[] setting = providerNameSet.split(":");
        if (setting.length >= 3) {
            this.providerName = setting[0];     // テーマプロバイダ名（例：com.example.aswidget/）
            // A non-numeric second part throws NumberFormatException out of the constructor.
            this.column       = Integer.valueOf(setting[1]);    // テーマデータのカラム番号
            this.refValue     = setting[2];     // テーマデータ参照値
            this.isLimited    = false;          // 限定テーマフラグ
            if (setting.length >= 4) {
                // Boolean.valueOf yields true only for "true" in any letter case, so any other
                // fourth part leaves the flag false.
                this.isLimited = Boolean.valueOf(setting[3]);
            }
        }
    }

    public SetupControlInfo(Cursor cursor) {
        // All four columns must be present in the cursor's projection, because each is looked up
        // by name.
        this(
             cursor.getInt(cursor.getColumnIndex("_id")),
             cursor.getInt(cursor.getColumnIndex("widget_id")),
             cursor.getString(cursor.getColumnIndex("provider_name_base")),
             cursor.getString(cursor.getColumnIndex("provider_name_set"))
             );
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(super.toString());
        sb.append("{");
        sb.append("id:").append(this.id).append(", ");
        sb.append("widgetId:").append(this.widgetId).append(", ");
        sb.append("providerBaseName:").append(this.providerNameBase).append(", ");
        sb.append("providerNameSet:").append(this.providerNameSet).append(", ");
        sb.append("providerName:").append(this.providerName).append(", ");
        sb.append("column:").append(this.column).append(", ");
        sb.append("refValue:").append(this.refValue).append(", ");
        sb.append("isLimited:").append(isLimited);
        sb.append("}");
        return sb.toString();
    }


    public static SetupControlInfo findByWidgetId(Context context, String providerNameBase, int widgetId) {
        SetupControlInfo ret = null;
        ContentResolver resolver = context.getContentResolver();
        Uri uri = Uri.parse("content://" + providerNameBase + "control");
        Cursor cursor = resolver.query(uri, Constants.COLUMN_SETUP_CONTROL, "widget_id = ?", new String[] { String.valueOf(widgetId) }, null);
        if (cursor != null) {
            try {
			    // Only the first matching row is used. With no row, or a null cursor, the result
			    // stays null, and the finally block closes the cursor in either case.
			    if (cursor.moveToFirst()) {
			        ret = new SetupControlInfo(cursor);
			    }
            } finally {
                cursor.close();
            }
        }
	    return ret;
	}


}
