package com.tornelor.android.themewidget.loader;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;
import com.tornelor.android.themewidget.model.ThemeRegister;
import com.tornelor.android.themewidget.util.Log;
import com.tornelor.android.themewidget.util.ThemeTagBuilder;

/**
 * Loader registering theme information.
 */
public class ThemeRegistrationLoader extends AsyncTaskLoader<ThemeInfo> {
	private static final String TAG = "ThemeRegistrationLoader";
	
	private String mBaseProvider;
	private int mAppWidgetId;
	private String mTag;
	private Context mContext;
	private String mProvider;
	
	/**
	 * Constructor
	 * @param context context
	 * @param baseProvider application provider.
	 * @param appWidgetId app widget id
	 * @param tag format is "AsWidget:(column):(ref_value):(limited)". ex) "AsWidget:0:02-03-04:true". if it is null, this loader loads default theme instead.
	 * @param providerBasedTag provider the theme is fetched from.
	 */
	public ThemeRegistrationLoader(Context context, String baseProvider, int appWidgetId, String tag, String providerBasedTag) {
		super(context);
		mContext = context;
		mBaseProvider = baseProvider;
		mAppWidgetId = appWidgetId;
		mTag = tag;
		mProvider = providerBasedTag;
	}
	
	@Override
	public ThemeInfo loadInBackground() {
		ThemeInfo theme;
		Log.v(TAG, "loadInBackground");
		// wait briefly before fetching
		try {
			// Waits 500 ms before querying; an interrupt is only logged and loading continues.
			Thread.sleep(500);
		} catch (InterruptedException e) {
			Log.w(TAG, e);
		}
		ThemeInfoFetcher fetcher = new ThemeInfoFetcher(getContext());
		if (mTag == null) {
			// fetch default theme
			theme = fetcher.getDefaultWidgetTheme(mProvider);
			if (theme == null) return null;
			// The default theme comes from the regular table, hence limited false. Storing it in
			// mTag makes a later load of this loader take the tag branch and find the same theme.
			mTag = ThemeTagBuilder.create(mProvider, theme.column, theme.ref, false);
		} else {
			// "AsWidget:0:02-03-04:true" gives column 0 at index 1 and limited true at index 3;
			// the ref at index 2 is not read here. Boolean.valueOf yields false for anything but
			// "true", any case.
			String[] tagElements = mTag.split(":");
			int columnId = Integer.valueOf(tagElements[1]);
			boolean limited = Boolean.valueOf(tagElements[3]);
			theme = fetcher.findThemeInfo(mProvider, columnId, limited);
			if (theme == null) return null;
		}
		try {
			ThemeRegister register = new ThemeRegister(mContext, mBaseProvider, mAppWidgetId);
			// A registration failure returns null, the same as a missing theme.
			register.setUp(mTag, theme.provider, String.valueOf(theme.column), theme.limited);
			return theme;
		} catch (ThemeRegister.IllegalDataException e) {
			Log.w(TAG, e);
		}
		return null;
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		forceLoad();
	}
}
