/*
 * There are two overload families. The varargs ones run the message through format. The Throwable
 * ones pass the message and the exception straight on, and one w form takes only the exception.
 */
package com.tornelor.android.themewidget.util;

/**
 * The project's logging wrapper. Each call hands on to android.util.Log; a message is treated as a
 * format string only when arguments are given.
 */
public final class Log {

    private Log() {
    }

    /**
     * With no arguments the message is returned as given, so a text holding % is logged literally.
     * With arguments, format("%d items", 3) gives "3 items".
     */
    private static String format(String msg, Object... args) {
        return args == null || args.length == 0 ? msg : String.format(msg, args);
    }

    public static void v(String tag, String msg, Object... args) {
        android.util.Log.v(tag, format(msg, args));
    }

    public static void d(String tag, String msg, Object... args) {
        android.util.Log.d(tag, format(msg, args));
    }

    public static void i(String tag, String msg, Object... args) {
        android.util.Log.i(tag, format(msg, args));
    }

    public static void w(String tag, String msg, Object... args) {
        android.util.Log.w(tag, format(msg, args));
    }

    public static void e(String tag, String msg, Object... args) {
        android.util.Log.e(tag, format(msg, args));
    }

    /**
     * A Throwable third argument picks this overload over the varargs one, so the stack trace is
     * logged rather than formatted into the message.
     */
    public static void v(String tag, String msg, Throwable tr) {
        android.util.Log.v(tag, msg, tr);
    }

    public static void d(String tag, String msg, Throwable tr) {
        android.util.Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg, Throwable tr) {
        android.util.Log.i(tag, msg, tr);
    }

    public static void w(String tag, String msg, Throwable tr) {
        android.util.Log.w(tag, msg, tr);
    }

    public static void e(String tag, String msg, Throwable tr) {
        android.util.Log.e(tag, msg, tr);
    }

    public static void w(String tag, Throwable tr) {
        android.util.Log.w(tag, tr);
    }
}
