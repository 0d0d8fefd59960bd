/*
 * Shows a full-screen confirmation dialog with one theme's preview image. The positive or negative
 * tap is forwarded, together with that theme, to the host activity when the activity implements
 * the nested OnClickListener. The preview comes from PreviewImageCache when it holds one.
 * Otherwise the image is decoded from preview bytes loaded through ThemeInfoFetcher. Only such a
 * freshly decoded bitmap is kept in mCache, so onDismiss recycles it without touching a bitmap
 * owned by the cache.
 */
package com.tornelor.android.themewidget.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.PreviewImageCache;

/**
 * テーマ設定確認ダイアログ
 *
 */
public class ThemeSettingConfirmDialogFragment extends DialogFragment{
    private static final String TAG = ThemeSettingConfirmDialogFragment.class.getSimpleName();

    private static final String ARGS_THEME = "theme";

    /**
     * Set in onAttach only when the activity implements the interface; when it is null, the
     * buttons just dismiss the dialog.
     */
    private OnClickListener mClickListener;

    /**
     * Holds the bitmap this fragment decoded itself; stays null when the cache supplied the image.
     */
    private Bitmap mCache;

    public static ThemeSettingConfirmDialogFragment newInstance(final ThemeInfo theme) {
        final ThemeSettingConfirmDialogFragment dialog = new ThemeSettingConfirmDialogFragment();

        final Bundle args = new Bundle();
        args.putParcelable(ARGS_THEME, theme);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The theme comes from the arguments written by newInstance and is passed back unchanged
        // to the listener.
        final ThemeInfo theme = getArguments().getParcelable(ARGS_THEME);
        Log.d(TAG, "onCreateDialog: packageName:%s, ref:%s, limited:%b",
                theme.packageName, theme.ref, theme.limited);

        // カスタムダイアログの取得
        final Dialog dialog = new Dialog(getActivity());
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_theme_setting_confirm);

        final ImageView imageView = (ImageView)dialog.findViewById(R.id.dialog_theme_setting_confirm_image);
        // The cache lookup is keyed by package name, uri and column together.
        Bitmap bitmap = PreviewImageCache.getInstance().get(theme.packageName, theme.uri, theme.column);
        if (bitmap == null) {
            // DBからプレビュー画像を取得
            final ThemeInfoFetcher fetcher = new ThemeInfoFetcher(getActivity().getApplicationContext());
            // On a cache miss the theme is reloaded by provider, column and limited flag. The
            // returned ThemeInfo and its preview bytes must be non-null, because their length is
            // read next.
            final ThemeInfo themeInfo = fetcher.findThemeInfo(
                    theme.provider, theme.column, theme.limited);
            bitmap = BitmapFactory.decodeByteArray(themeInfo.preview, 0, themeInfo.preview.length);
            // onDismiss() でBitmapを回収する
            mCache = bitmap;
        }
        imageView.setImageBitmap(bitmap);

        dialog.findViewById(R.id.dialog_positive_button).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // The listener runs before the dismiss, so it receives the dialog while the
                    // dialog is still showing.
                    mClickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE, theme);
                }
                dismissAllowingStateLoss();
            }
        });

        dialog.findViewById(R.id.dialog_negative_button).setOnClickListener(
                new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE, theme);
                }
                dismissAllowingStateLoss();
            }
        });
        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // An activity that does not implement the interface is accepted silently and simply
        // receives no callbacks.
        if (activity instanceof OnClickListener) {
            this.mClickListener = (OnClickListener)activity;
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the listener releases the reference to the activity once the dialog is gone.
        mClickListener = null;
        // Only a bitmap that this fragment decoded is recycled; a cached one is left alone because
        // the cache still owns it.
        if (mCache != null && !mCache.isRecycled()) {
            mCache.recycle();
        }
    }

    /**
     * ダイアログのボタン選択イベントを受け取るリスナ
     */
    public interface OnClickListener {
        /**
         * which is BUTTON_POSITIVE or BUTTON_NEGATIVE, and theme is the one shown in the dialog.
         */
        void onClick(final DialogInterface dialog, final int which, final ThemeInfo theme);
    }
}
