/*
 * Shows a full-screen share dialog that previews up to three limited themes from a list and
 * reports the share or close tap, with the selected theme, to a listener. The listener is the host
 * activity when it implements the nested OnClickListener, and otherwise the target fragment.
 * Previews come from PreviewImageCache or are decoded from bytes loaded through ThemeInfoFetcher.
 * Decoded bitmaps are collected in mBitmapCache, then recycled and cleared on dismiss, while
 * cached bitmaps are never recycled here.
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
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.PreviewImageCache;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * テーマシェア確認ダイアログ
 */
public class ThemeShareDialogFlagment extends DialogFragment {
    private static final String TAG = ThemeShareDialogFlagment.class.getSimpleName();

    private static final String ARGS_THEMES = "themes";
    private static final String ARGS_SELECTED_THEME = "selected_theme";

    /**
     * Caps the number of preview rows. Only limited themes count toward it.
     */
    private static final int MAX_PREVIEW_NUM = 3;

    private OnClickListener mClickListener;

    /**
     * Holds only the bitmaps this fragment decoded itself, so that onDismiss can recycle them.
     */
    private Set<Bitmap> mBitmapCache = new HashSet<Bitmap>();

    /**
     * テーマシェア確認ダイアログを生成する。
     *
     * @param themes プレビューするテーマ
     * @param selectedTheme 選択されたテーマ
     */
    public static ThemeShareDialogFlagment newInstance(
            final List<ThemeInfo> themes, final ThemeInfo selectedTheme) {

        final ThemeShareDialogFlagment dialog = new ThemeShareDialogFlagment();

        final Bundle args = new Bundle();
        // The list is stored as an array because Bundle keeps parcelables as arrays; themes must
        // be non-null.
        args.putParcelableArray(ARGS_THEMES, themes.toArray(new ThemeInfo[0]));
        args.putParcelable(ARGS_SELECTED_THEME, selectedTheme);
        dialog.setArguments(args);

        return dialog;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        Log.d(TAG, "[onAttach] activity:%s, targetFragment:%s",
                activity, getTargetFragment());
        // Activity を優先する
        if (activity instanceof OnClickListener) {
            // The activity is preferred when both the activity and the target fragment implement
            // the interface.
            mClickListener = (OnClickListener)activity;
        } else if (getTargetFragment() != null
                && getTargetFragment() instanceof OnClickListener) {
            // The target fragment is the one the caller registered with setTargetFragment.
            mClickListener = (OnClickListener)getTargetFragment();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        Log.d(TAG, "[onDismiss]");
        mClickListener = null;
        // BitmapのGC対策
        for (final Bitmap bitmap : mBitmapCache) {
            // The isRecycled check avoids a second recycle of a bitmap that was already released
            // elsewhere.
            if (!bitmap.isRecycled()) {
                bitmap.recycle();
                Log.d(TAG, "bitmap recycled.");
            }
        }
        // Clearing the set drops its references, so the fragment holds no bitmaps after dismiss.
        mBitmapCache.clear();
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Log.d(TAG, "[onCreateDialog]");

        // カスタムダイアログの取得
        final Dialog dialog = new Dialog(getActivity());
        final Window window = dialog.getWindow();
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        dialog.setContentView(R.layout.dialog_theme_share);

        // メインビューの設定
        final Bundle args = getArguments();
        // The unparceled array has runtime type Parcelable[], so casting it straight to
        // ThemeInfo[] would throw. Arrays.copyOf with ThemeInfo[].class builds a typed copy
        // instead.
        final Parcelable[] parcelableThemes = args.getParcelableArray(ARGS_THEMES);
        final List<ThemeInfo> themes = Arrays.asList(Arrays.copyOf(
                parcelableThemes, parcelableThemes.length, ThemeInfo[].class));
        final ThemeInfo selectedTheme = args.getParcelable(ARGS_SELECTED_THEME);
        // プレビュー画像Viewを追加
        final ViewGroup themesLayout = (ViewGroup)dialog.findViewById(
                R.id.dialog_theme_share_themes_layout);
        final LayoutInflater layoutInflater = getActivity().getLayoutInflater();
        // Counts rows actually added, not themes scanned. With [unlimited, limited, limited,
        // unlimited, limited, limited], rows come from the 2nd, 3rd and 5th themes, and the loop
        // stops at the 6th.
        int counter = 0;
        for (final ThemeInfo theme : themes) {
            if (counter >= MAX_PREVIEW_NUM) {
                break;
            }
            // Themes that are not limited are skipped and do not count toward the cap.
            if (theme.limited) {
                final View view = layoutInflater.inflate(
                        R.layout.dialog_theme_share_themes_layout_row, null);
                final ImageView imageView = (ImageView)view
                        .findViewById(R.id.dialog_share_themes_row_image_view);
                // プレビュー画像を表示
                Bitmap bitmap = PreviewImageCache.getInstance().get(theme.packageName, theme.uri, theme.column);
                if (bitmap == null) {
                    // DBからプレビュー画像を取得
                    final ThemeInfoFetcher fetcher = new ThemeInfoFetcher(
                            getActivity().getApplicationContext());
                    // On a cache miss the theme is reloaded by provider, column and limited flag.
                    // The result and its preview bytes must be non-null.
                    final ThemeInfo themeInfo = fetcher.findThemeInfo(
                            theme.provider, theme.column, theme.limited);
                    bitmap = BitmapFactory.decodeByteArray(
                            themeInfo.preview, 0, themeInfo.preview.length);

                    // onDismiss() でBitmapを回収する
                    mBitmapCache.add(bitmap);
                }
                imageView.setImageBitmap(bitmap);
                // Rows are appended in list order.
                themesLayout.addView(view);
                counter++;
            }
        }

        dialog.findViewById(R.id.dialog_theme_share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    // Reports the selected theme from the arguments, which need not be one of the
                    // previewed themes.
                    mClickListener.onClick(dialog,
                            DialogInterface.BUTTON_POSITIVE, selectedTheme);
                }
                dismissAllowingStateLoss();
            }
        });

        // The close button reports BUTTON_NEGATIVE with the same selected theme.
        dialog.findViewById(R.id.dialog_theme_share_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mClickListener != null) {
                    mClickListener.onClick(dialog,
                            DialogInterface.BUTTON_NEGATIVE, selectedTheme);
                }
                dismissAllowingStateLoss();
            }
        });
        return dialog;
    }

    /**
     * ダイアログのボタン選択イベントを受け取るリスナ
     */
    public interface OnClickListener {
        /**
         * which is BUTTON_POSITIVE for share and BUTTON_NEGATIVE for close.
         */
        void onClick(final DialogInterface dialog, final int which, final ThemeInfo selectedTheme);
    }
}
