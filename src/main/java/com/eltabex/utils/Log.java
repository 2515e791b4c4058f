package com.eltabex.utils;

/**
 * The app's logger over android.util.Log; a null message is logged as "null" instead of failing.
 */
public final class Log {

    private Log() {
    }

    public static void e(String tag, String msg) {
        // Every level goes through String.valueOf, and a new level added here needs the same to
        // keep the null rule.
        android.util.Log.e(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        android.util.Log.i(tag, String.valueOf(msg));
    }

    public static void d(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }

    public static void v(String tag, String msg) {
        android.util.Log.v(tag, String.valueOf(msg));
    }
}
