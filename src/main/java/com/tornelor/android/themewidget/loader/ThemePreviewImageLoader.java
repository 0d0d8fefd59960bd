package com.tornelor.android.themewidget.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.content.AsyncTaskLoader;

import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;
import com.tornelor.android.themewidget.util.AsUtils;
import com.tornelor.android.themewidget.util.Constants;
import com.tornelor.android.themewidget.util.Log;

/**
 * Loader loading theme information and its preview image from content provider.
 */
public class ThemePreviewImageLoader extends AsyncTaskLoader<Bitmap> {
	private static final String TAG = "ThemePreviewImageLoader";
	
	private ThemeInfo mTheme;
	
	/**
	 * Constructor
	 * @param context context
	 * @param theme a instance of ThemeInfo created from other loader or ListView.
	 */
	public ThemePreviewImageLoader(Context context, ThemeInfo theme) {
		super(context);
		mTheme = theme;
	}
	
	/**
	 * Returns the theme info this loader was created with.
	 * @return theme info
	 */
	public ThemeInfo getTheme() {
		return mTheme;
	}
	
	@Override
	public Bitmap loadInBackground() {
		Log.d(TAG, "preview image load start. provider: %s, id: %d, limited: %b", mTheme.provider, mTheme.column, mTheme.limited);
		ThemeInfoFetcher fetcher = new ThemeInfoFetcher(getContext());
		// Re-queries the provider instead of using mTheme's fields, so a record deleted since
		// listing gives a null result.
		ThemeInfo theme = fetcher.findThemeInfo(mTheme.provider, mTheme.column, mTheme.limited);
		Bitmap resultImage;
		if (theme == null) {
			Log.w(TAG, "theme is null. provider: %s, id: %d, limited: %b", mTheme.provider, mTheme.column, mTheme.limited);
			resultImage = null;
		} else {
			Bitmap image = BitmapFactory.decodeByteArray(theme.preview, 0, theme.preview.length);
			// createScale may hand back the same bitmap; only a distinct source is recycled, so
			// the returned bitmap is never recycled here.
			resultImage = AsUtils.createScale(getContext(), image,
					Constants.PREVIEW_WIDTH, Constants.PREVIEW_HEIGHT);
			if (image != resultImage) {
				image.recycle();
			}
		}
		return resultImage;
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Always reloads on start, decoding the preview again each time.
		forceLoad();
	}
}
