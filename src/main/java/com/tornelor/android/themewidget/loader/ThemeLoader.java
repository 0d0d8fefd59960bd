/*
 * Loads the themes of one theme-providing application in the background and delegates to
 * ThemeInfoFetcher.fetchAllThemes, which returns the regular themes followed by the limited ones.
 */
package com.tornelor.android.themewidget.loader;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.support.v4.content.AsyncTaskLoader;

import com.tornelor.android.themewidget.entity.ThemeInfo;
import com.tornelor.android.themewidget.model.ThemeInfoFetcher;

import java.util.List;

/**
 * Loader of theme information
 */
public class ThemeLoader extends AsyncTaskLoader<List<ThemeInfo>> {
	private ApplicationInfo mThemeApplication;

	/**
	 * Constructor
	 * @param context context
	 * @param themeApplication A application instance providing themes.
	 */
	public ThemeLoader(Context context, ApplicationInfo themeApplication) {
		super(context);
		mThemeApplication = themeApplication;
	}
	
	@Override
	public List<ThemeInfo> loadInBackground() {
		// fetch themes
		final String callerBasedProvider = mThemeApplication.packageName + ".aswidget/";
		final ThemeInfoFetcher fetcher = new ThemeInfoFetcher(getContext());
		return fetcher.fetchAllThemes(callerBasedProvider);
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// Every start reloads, and no earlier list is reused.
		forceLoad();
	}
}
