/*
 * List row that shows an installed theme's preview image and a share badge. setTheme binds a theme
 * and takes the preview from PreviewImageCache, or starts a loader through the caller's
 * LoaderManager if it is not cached. The loaded result is cached, but it is drawn only if the
 * image view's tag still matches the loader ID, so a row rebound to another theme during the load
 * keeps its new image. onFinishInflate must run before setTheme, since it finds the image views.
 */
package com.tornelor.android.themewidget.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tornelor.android.themewidget.R;
import com.tornelor.android.themewidget.database.AsDbAccess;
import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.loader.ThemePreviewImageLoader;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.PreviewImageCache;

public class InstalledThemeItemView extends RelativeLayout {

    private static final String TAG = InstalledThemeItemView.class.getSimpleName();

    /**
     * Loader IDs are one of these bases plus the theme's column, which keeps limited and normal
     * themes in separate ranges.
     */
    private static final int LOADER_ID_NORMAL_THEME = 10000;
    private static final int LOADER_ID_LIMITED_THEME = 20000;

    private static final String ARGS_THEME = "theme";

    private ThemeInfo mTheme;
    private LoaderManager mLoaderManager;

    private ImageView mWidgetImageView;
    private ImageView mShareIconImageView;
    private ImageView mShareBackgroundImageView;

    private LoaderManager.LoaderCallbacks<Bitmap> mCallbacks
            = new LoaderManager.LoaderCallbacks<Bitmap>() {
        @Override
        public Loader<Bitmap> onCreateLoader(int id, Bundle args) {
            ThemeInfo theme = args.getParcelable(ARGS_THEME);
            return new ThemePreviewImageLoader(getContext(), theme);
        }

        @Override
        public void onLoadFinished(Loader<Bitmap> loader, Bitmap data) {
            // Destroying the finished loader means a later initLoader with the same ID starts a
            // new load instead of delivering this result again.
            mLoaderManager.destroyLoader(loader.getId());

            ThemePreviewImageLoader previewImageLoader = (ThemePreviewImageLoader) loader;
            ThemeInfo theme = previewImageLoader.getTheme();
            Log.d(TAG, "Preview image loader finished. packageName:%s, uri:%s, id:%d",
                    theme.packageName, theme.uri, theme.column);
            // Caching happens before the tag check, so a result for a row that has moved on is
            // still kept for later binds.
            PreviewImageCache.getInstance().put(theme.packageName, theme.uri, theme.column, data);

            // setTheme sets the tag before it starts any loader, so this cast unboxes the ID of
            // the theme that is bound now.
            int tag = (Integer) mWidgetImageView.getTag();
            if (tag != getLoaderId()) {
                Log.d(TAG, "not equals tag. tag:%d : loaderId:%d", tag, getLoaderId());
            } else {
                mWidgetImageView.setImageBitmap(data);
            }
        }

        @Override
        public void onLoaderReset(Loader<Bitmap> loader) {
        }
    };

    public InstalledThemeItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTheme(ThemeInfo theme, LoaderManager loaderManager) {
        mTheme = theme;
        mLoaderManager = loaderManager;

        // For example, a limited theme in column 3 gets 20003 and a normal one gets 10003; this ID
        // is both the view tag and the loader key.
        int id = getLoaderId();
        mWidgetImageView.setTag(id);
        Bitmap bitmap = PreviewImageCache.getInstance()
                .get(mTheme.packageName, mTheme.uri, mTheme.column);
        if (bitmap == null) {
            Log.d(TAG, "bitmap not cached. packageName:%s, uri:%s, id:%d",
                    mTheme.packageName, mTheme.uri, mTheme.column);
            // A recycled view shows no earlier theme's preview while this one loads.
            mWidgetImageView.setImageDrawable(null);
            Bundle args = new Bundle();
            args.putParcelable(ARGS_THEME, mTheme);
            loaderManager.initLoader(id, args, mCallbacks);
        } else {
            mWidgetImageView.setImageBitmap(bitmap);
        }

        // The share icon and its background show only for limited themes whose shared status in
        // the database is false.
        boolean isShared = AsDbAccess.getLimitedAppStatus(getContext(), theme.packageName);
        if (mTheme.limited && !isShared) {
            mShareIconImageView.setVisibility(View.VISIBLE);
            mShareBackgroundImageView.setVisibility(View.VISIBLE);
        } else {
            mShareIconImageView.setVisibility(View.GONE);
            mShareBackgroundImageView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        mWidgetImageView = (ImageView) findViewById(R.id.installed_theme_item_widget_image_view);
        mShareIconImageView = (ImageView) findViewById(R.id.installed_theme_item_share_icon_image_view);
        mShareBackgroundImageView = (ImageView) findViewById(R.id.installed_theme_item_share_background_image_view);
    }

    private int getLoaderId() {
        return (mTheme.limited ? LOADER_ID_LIMITED_THEME : LOADER_ID_NORMAL_THEME) + mTheme.column;
    }
}
