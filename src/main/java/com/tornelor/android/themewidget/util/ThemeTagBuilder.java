/*
 * Joins four values into a colon-separated tag; for example, create("p", 3, "r", true) gives
 * "p:3:r:true".
 */
package com.tornelor.android.themewidget.util;

import java.util.Locale;

/**
 * Builds theme tags of the form "provider:column:refValue:limited".
 */
public class ThemeTagBuilder {
    private ThemeTagBuilder() {
    }

    public static String create(String providerName, int columnId, String refValue, boolean isLimited) {
        // Locale.ENGLISH keeps %d in ASCII digits.
        return String.format(Locale.ENGLISH, "%s:%d:%s:%b", providerName, columnId, refValue, isLimited);
    }
}
