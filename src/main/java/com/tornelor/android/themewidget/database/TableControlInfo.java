/*
 * Links a widget id to a base provider name and a set provider name, all stored unchanged in
 * public fields.
 */
package com.tornelor.android.themewidget.database;

public class TableControlInfo {
	public int mWidgetId;
	public String mProviderNameBase;
	public String mProviderNameSet;

	public TableControlInfo(int widgetId, String providerNameBase,
			String providerNameset) {
		mWidgetId = widgetId;
		mProviderNameBase = providerNameBase;
		mProviderNameSet = providerNameset;
	}
}
