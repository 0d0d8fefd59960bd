/*
 * Holds one provider's widget images as byte arrays kept by reference: a base image in normal and
 * pressed form, plus pressed icon and mike images.
 */
package com.tornelor.android.themewidget.database;

public class TableWidgetDataInfo {
	public String mProviderName;
	public byte[] mBaseDefalut;
	public byte[] mBasePress;
	public byte[] mIconPress;
	public byte[] mMikePress;

	public TableWidgetDataInfo(String providerName, byte[] baseDefalut,
			byte[] basePress, byte[] iconPress, byte[] mikePress) {
		mProviderName = providerName;
		mBaseDefalut = baseDefalut;
		mBasePress = basePress;
		mIconPress = iconPress;
		mMikePress = mikePress;
	}
}
