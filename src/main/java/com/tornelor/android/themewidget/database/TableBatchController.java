/*
 * Holds one batch-control record: three ints and two strings, stored as public fields by the
 * constructor in argument order, with no checks.
 */
package com.tornelor.android.themewidget.database;

public class TableBatchController {
	public int mBatchStatus;
	public int mBatchStatusUpdateTime;
	public int mServerUpdateTime;
	public String mServerRegisterTime;
	public String mNewPackageName;

	public TableBatchController(int batchStatus, int batchStatusUpdateTime,
			int serverUpdateTime, String serverRegisterTime, String newPackageName) {
		mBatchStatus = batchStatus;
		mBatchStatusUpdateTime = batchStatusUpdateTime;
		mServerUpdateTime = serverUpdateTime;
		mServerRegisterTime = serverRegisterTime;
		mNewPackageName = newPackageName;
	}
}
