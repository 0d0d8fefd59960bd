/*
 * Holds one provider's search theme: the provider name, a ref string, a search URL string and
 * eleven byte arrays for icons, backgrounds and search window states. The constructor copies each
 * argument into the field in the same position. Arrays are kept by reference, so a later change to
 * a passed array shows through this object.
 */
package com.tornelor.android.themewidget.database;

public class TableSearchDataInfo {
	public String mProviderName;
	public String mRef;
	public String mSearchUrl;
	public byte[] mIcCharacter;
	public byte[] mIcMike;
	public byte[] mIcSearch;
	public byte[] mIcDelete;
	public byte[] mIcBackground;
	public byte[] mIcBackgroundPress;
	public byte[] mSeachBg;
	public byte[] mHistoryBg;
	public byte[] mSearchWindow;
	public byte[] mSearchWindowFocus;
	public byte[] mSearchWindowPress;

	public TableSearchDataInfo(String providerName, String ref,
			String searchUrl, byte[] icCharacter, byte[] icMike,
			byte[] icSearch, byte[] icDelete, byte[] icBackground,
			byte[] icBackgroundPress, byte[] seachBg, byte[] historyBg,
			byte[] searchWindow, byte[] searchWindowFocus,
			byte[] searchWindowPress) {
		mProviderName = providerName;
		mRef = ref;
		mSearchUrl = searchUrl;
		mIcCharacter = icCharacter;
		mIcMike = icMike;
		mIcSearch = icSearch;
		mIcDelete = icDelete;
		mIcBackground = icBackground;
		mIcBackgroundPress = icBackgroundPress;
		mSeachBg = seachBg;
		mHistoryBg = historyBg;
		mSearchWindow = searchWindow;
		mSearchWindowFocus = searchWindowFocus;
		mSearchWindowPress = searchWindowPress;
	}
}
