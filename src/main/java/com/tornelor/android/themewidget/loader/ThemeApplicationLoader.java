/*
 * Finds installed non-system applications that expose a "theme" content URI under an authority
 * built from their package name, then orders them newest install first, with the host application
 * always last. The PackageManager and ContentResolver come from the stored context and are used on
 * the loader's background thread. Every start reruns the full scan because onStartLoading calls
 * forceLoad.
 */
package com.tornelor.android.themewidget.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v4.content.AsyncTaskLoader;

import com.tornelor.android.themewidget.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ThemeApplicationLoader extends AsyncTaskLoader<List<ApplicationInfo>> {
	private static final String TAG = ThemeApplicationLoader.class.getSimpleName();
	
	private Context mContext;

	/**
	 * Constructor
	 * @param context context
	 */
	public ThemeApplicationLoader(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public List<ApplicationInfo> loadInBackground() {
		// fetch applications providing themes
		final PackageManager manager = mContext.getPackageManager();
		final List<ApplicationInfo> applications = manager.getInstalledApplications(0);
		final ContentResolver resolver = mContext.getContentResolver();
		final List<ApplicationInfo> themeApplications = new ArrayList<ApplicationInfo>();
		for (ApplicationInfo application : applications) {
			// System applications are skipped even if they expose the provider.
			if ((application.flags & ApplicationInfo.FLAG_SYSTEM) == android.content.pm.ApplicationInfo.FLAG_SYSTEM) {
				// skip system application
				continue;
			}
			final String callerBasedProvider = application.packageName + ".aswidget/";
			final Uri themeUri = Uri.parse("content://" + callerBasedProvider + "theme");
			// getType returns null when no provider answers for that authority and path, so only a
			// non-null type counts as providing themes.
			final String type = resolver.getType(themeUri);
			if (type != null) {
				themeApplications.add(application);
			}
		}
		// sort descending by first install time. (lastly installed application is first.)
		Collections.sort(themeApplications, new Comparator<ApplicationInfo>() {
			@Override
			public int compare(ApplicationInfo lhs, ApplicationInfo rhs) {
				int result;
				// The host package always compares as greater, so it sorts to the end whatever its
				// install time.
				if (lhs.packageName.equals(mContext.getPackageName())) {
					// this application is placed last
					result = 1;
				} else if (rhs.packageName.equals(mContext.getPackageName())) {
					// this application is placed last
					result = -1;
				} else {
					try {
						final int flag = PackageManager.GET_META_DATA;
						final PackageInfo leftPackageInfo = manager.getPackageInfo(lhs.packageName, flag);
						final PackageInfo rightPackageInfo = manager.getPackageInfo(rhs.packageName, flag);
						final Date leftDate = new Date(leftPackageInfo.firstInstallTime);
						final Date rightDate = new Date(rightPackageInfo.firstInstallTime);
						// The result is negated so that later installs come first: a left time of
						// 2000 ms and a right time of 1000 ms give compareTo 1, which becomes -1,
						// so left sorts first.
						result = -leftDate.compareTo(rightDate);
					} catch (PackageManager.NameNotFoundException e) {
						Log.e(TAG, "package not found.", e);
						// A package removed between the scan and the sort is logged and compared
						// as equal, so it does not fail the whole load.
						result = 0;
					}
				}
				return result;
			}
		});
		return themeApplications;
	}
	
	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		// No result is kept between starts, so each start triggers a fresh scan.
		forceLoad();
	}
}
