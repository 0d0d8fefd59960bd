/*
 * Holds one provider's batch image set: a provider name plus eight byte arrays. These are the tap
 * and new images for the batch and for the icon batch, each in a normal and a pressed form. The
 * constructor keeps each array reference as given.
 */
package com.tornelor.android.themewidget.database;

public class TableBatchDataInfo {
	public String mProviderName;
	public byte[] mTapBatch;
	public byte[] mTapBatchPress;
	public byte[] mNewBatch;
	public byte[] mNewBatchPress;
	public byte[] mTapIconBatch;
	public byte[] mTapIconBatchPress;
	public byte[] mNewIconBatch;
	public byte[] mNewIconBatchPress;

	public TableBatchDataInfo(String providerName, byte[] tapBatch,
			byte[] tapBatchPress, byte[] newBatch, byte[] newBatchPress,
			byte[] tapIconBatch, byte[] tapIconBatchPress, byte[] newIconBatch,
			byte[] newIconBatchPress) {
		mProviderName = providerName;
		mTapBatch = tapBatch;
		mTapBatchPress = tapBatchPress;
		mNewBatch = newBatch;
		mNewBatchPress = newBatchPress;
		mTapIconBatch = tapIconBatch;
		mTapIconBatchPress = tapIconBatchPress;
		mNewIconBatch = newIconBatch;
		mNewIconBatchPress = newIconBatchPress;
	}
}
