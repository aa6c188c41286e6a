package com.weltania.android.utils;

import android.util.Log;

public final class BRLogger {
    private static final String TAG = "WeltaNia";

    private BRLogger() {
    }

    /** Logs the format as it is when no args are given, so a message holding '%' stays intact. */
    public static void d(String format, Object... args) {
        Log.d(TAG, args.length == 0 ? String.valueOf(format) : String.format(format, args));
    }

    public static void w(Throwable e) {
        Log.w(TAG, e);
    }
}
