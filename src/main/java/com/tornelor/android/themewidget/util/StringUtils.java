/*
 * Whitespace helpers that pass null through; trim scans inward from both ends using isSpace.
 */
package com.tornelor.android.themewidget.util;

public final class StringUtils {

    private StringUtils() {
    }

    /**
     * Strips leading and trailing whitespace, the ideographic space (U+3000) included.
     */
    public static String trim(String str) {
        if (str == null) {
            return null;
        }
        int start = 0;
        int end = str.length();
        while (start < end && isSpace(str.charAt(start))) {
            start++;
        }
        while (end > start && isSpace(str.charAt(end - 1))) {
            end--;
        }
        return str.substring(start, end);
    }

    private static boolean isSpace(char c) {
        // Every char up to U+0020 counts, so control characters are stripped as well, as
        // String.trim does.
        return c == '\u3000' || Character.isWhitespace(c) || c <= ' ';
    }
}
