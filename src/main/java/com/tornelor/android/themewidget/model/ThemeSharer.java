/*
 * Shares a limited theme through an ACTION_SEND intent. send first records the package as a
 * limited app in the local database and builds a localized message from the theme title and
 * package name. It then writes the preview image to a private PNG, exposed through a FileProvider
 * content URI, starts the share, and sends an analytics event. getImageFileUri takes the preview
 * from PreviewImageCache, or fetches it from the theme's provider if it is not cached. An
 * IOException makes it return null, and the share then goes out with text only.
 */
package com.tornelor.android.themewidget.model;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.PreviewImageCache;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.analytics.tracking.android.MapBuilder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 限定カスタムテーマを共有する機能を持つクラス。
 */
public class ThemeSharer {
    /** ログ表示タグ。 */
    private static final String TAG = ThemeSharer.class.getSimpleName();

    /**
     * 指定テーマをシェアするIntentを送り出す。
     * 
     * @param context
     * @param theme 対象テーマ
     */
    public static void send(Context context, ThemeInfo theme) {
        // Recorded before the share is started, so it is stored even when the share activity
        // cannot be launched.
        AsDbAccess
                .addLimitedApp(context, theme.packageName);

        // シェアメッセージを構成。
        String message = context.getResources().getString(R.string.share_message,
                theme.title, theme.packageName);
        // 画像Uriを構成。
        Uri imageUri = getImageFileUri(context, theme);

        Log.d(TAG, "message:\"%s\", uri:%s", message, imageUri);
        
        // シェアIntent発行。
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("text/plain");
        // The read grant lets the receiving app open the content URI attached as EXTRA_STREAM.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // A null URI means writing the image failed, so the intent carries only the message text.
        if (imageUri != null) {
            share.putExtra(Intent.EXTRA_STREAM, imageUri);
        }
        share.putExtra(Intent.EXTRA_TEXT, message);
        // Needed because the context may not be an Activity, and starting an activity from a
        // non-Activity context requires a new task.
        share.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(share);

        EasyTracker.getInstance(context).send(MapBuilder
                .createEvent("limited", // Event category (required)
                        "share", // Event action (required)
                        theme.packageName, // Event label
                        null) 
                        .build()
                        );

    }

    /**
     * テーマのイメージ画像を出力し、そのファイルのURIを取得する。
     * 
     * @param context
     * @param theme 対象テーマ
     * @return 出力したファイルのUri。失敗時NULL
     */
    private static Uri getImageFileUri(Context context, ThemeInfo theme) {
        FileOutputStream fos = null;
        try {
            // Named after the package, so sharing the same theme again overwrites the earlier file
            // instead of adding another.
            final String filename = String.format("%s.png", theme.packageName);
            Log.d(TAG, "output file name: %s", filename);
            // Written under getFilesDir(), the same directory later used to build the content URI,
            // so the URI points at this file.
            fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
            
            boolean isRecycle = false;
            // A cached bitmap stays owned by the cache and is not recycled here.
            Bitmap bitmap = PreviewImageCache.getInstance().get(theme.packageName, theme.uri, theme.column);
            if (bitmap == null) {
                // キャッシュにない場合はProviderから取得する。
                ThemeInfo info = new ThemeInfoFetcher(context).findThemeInfo(theme.provider, theme.column, theme.limited);
                bitmap = BitmapFactory
                        .decodeByteArray(info.preview, 0, info.preview.length);
                // Only a bitmap decoded in this method is marked for recycling after it has been
                // written out.
                isRecycle = true;
            }
            // PNG is lossless, so the quality argument 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            
            if (isRecycle && bitmap.isRecycled() == false) {
                bitmap.recycle();
            }
            // The file stays private; the receiver reads it through the FileProvider's content URI,
            // such as content://<package>.fileprovider/share/a.b.png, with the read grant.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider",
                    new File(context.getFilesDir(), filename)); // 作成したFileのUriを構成。
        } catch (IOException e) {
            // Only IOException is caught, such as when openFileOutput cannot create the file.
            // Other exceptions propagate to send.
            Log.e(TAG, "Failed output image.", e);
            // 失敗時は画像なしシェアで動作する。
            return null;
        } finally {
            // The stream is closed on both success and failure. A failure to close is only logged
            // and does not change the returned URI.
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    Log.e(TAG, "Failed FileOutputStream close().", e);
                    e.printStackTrace();
                }
            }
        }
    }

}
