/*
 * Maps market identifiers to constants by their stored string value. An unknown value throws
 * IllegalArgumentException, and getMarketType always resolves to GOOGLE_PLAY.
 */
package com.tornelor.android.themewidget.model;

public enum MarketType {
	GOOGLE_PLAY("google_play"),
	BAIDU("baidu");

	private String mValue;
	
	private MarketType(String value) {
		mValue = value;
	}
	
	public static MarketType toMarketType(String name) {
		for (MarketType marketType : MarketType.values()) {
			// Matching is exact against the stored value, not the constant name, so "google_play"
			// matches and "GOOGLE_PLAY" throws.
			if (marketType.mValue.equals(name)) {
				return marketType;
			}
		}
		throw new IllegalArgumentException("Invalid market type: " + name);
	}
	
	public static MarketType getMarketType() {
		// Google Play only
		return MarketType.toMarketType(GOOGLE_PLAY.mValue);
	}
	
	public String getValue() {
		return mValue;
	}
}
