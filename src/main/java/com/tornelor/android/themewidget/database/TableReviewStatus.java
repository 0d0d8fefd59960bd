/*
 * Holds a package name with an int change count and an int status, stored as given.
 */
package com.tornelor.android.themewidget.database;

public class TableReviewStatus {
	public String mPackageName;
	public int mChangeCount;
	public int mStatus;

	public TableReviewStatus(String packageName, int changeCount, int status) {
		mPackageName = packageName;
		mChangeCount = changeCount;
		mStatus = status;
	}
}
