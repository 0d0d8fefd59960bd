/*
 * Describes one theme offered by a theme provider, built either from a provider cursor row or by
 * unpacking a Parcel. The cursor constructor derives the package name and hands everything to the
 * main constructor, which fixes the content URI used to update the theme. writeToParcel and the
 * private Parcel constructor must keep the same field order.
 */
package com.tornelor.android.themewidget.entity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class ThemeInfo implements Parcelable {

    /** テーマプロバイダ名 */
    public String provider;
    /** テーマの参照値 */
    public String ref;
    /** プレビュー画像のバイナリデータ */
    public byte[] preview;
    /** テーマのタイトル */
    public String title;
    /** テーマ追加日 */
    public int createTime;
    /** テーマを保持する位置。テーマ設定時に利用する */
    public int column;
    /** テーマが限定テーマかどうかの判別フラグ */
    public boolean limited;
    /** テーマの所有者 */
    public String packageName;
    /** テーマを更新するのに必要なUri */
    public Uri uri;

    public ThemeInfo(String provider, String ref, byte[] preview, String title, int createTime, int column, boolean limited, String packageName) {
        this.provider = provider;
        this.ref = ref;
        this.preview = preview;
        this.title = title;
        this.createTime = createTime;
        this.column = column;
        this.limited = limited;
        this.packageName = packageName;
        this.uri = Uri.parse("content://" + provider + (limited ?  "limited_theme" : "theme"));

    }

    /**
     * The row's _id becomes column. The package name is found by cutting off the last ten
     * characters, the length of ".aswidget/", so "com.example.aswidget/" yields "com.example". A
     * provider shorter than ten characters throws StringIndexOutOfBoundsException.
     */
    public ThemeInfo(String provider, Cursor cursor, boolean limited) {
        this(
             provider,
             cursor.getString(cursor.getColumnIndex("ref_value")),

            // preview_dataカラムがない場合はnullとする
             cursor.getColumnIndex("preview_data") == -1 ?
                     null : cursor.getBlob(cursor.getColumnIndex("preview_data")),

             cursor.getString(cursor.getColumnIndex("title")),
             cursor.getInt(cursor.getColumnIndex("create_time")),
             cursor.getInt(cursor.getColumnIndex("_id")),
             limited,
             provider.substring(0, provider.length() - ".aswidget/".length())
             );
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flag) {
        dest.writeString(provider);
        dest.writeString(ref);
        dest.writeByteArray(preview);
        dest.writeString(title);
        dest.writeInt(createTime);
        dest.writeInt(column);
        // limited travels as 1 or 0 and is read back by comparing with 1.
        dest.writeInt(limited ? 1 : 0);
        dest.writeString(packageName);
        dest.writeParcelable(uri, flag);
    }

    public static final Creator<ThemeInfo> CREATOR =
            new Creator<ThemeInfo>() {
                @Override
                public ThemeInfo createFromParcel(Parcel source) {
                    return new ThemeInfo(source);
                }

                @Override
                public ThemeInfo[] newArray(int size) {
                    return new ThemeInfo[size];
                }
            };

    /**
     * Reads the fields in exactly the order writeToParcel writes them. Changing one side without
     * the other shifts every later field.
     */
    private ThemeInfo(Parcel source) {
        provider = source.readString();
        ref = source.readString();
        preview = source.createByteArray();
        title = source.readString();
        createTime = source.readInt();
        column = source.readInt();
        limited = source.readInt() == 1;
        packageName = source.readString();
        uri = source.readParcelable(Uri.class.getClassLoader());
    }
}
