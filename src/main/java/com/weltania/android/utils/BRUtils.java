package com.weltania.android.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.weltania.android.core.WeltaNiaApi;

import java.util.Collection;
import java.util.Map;

public final class BRUtils {
    private BRUtils() {
    }

    public static boolean fmtBool(String value) {
        return Boolean.parseBoolean(value);
    }

    /** 0 when the value is no whole number. */
    public static int fmtInt(String value) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    /** True for null and for an empty text, collection or map. */
    public static boolean isEmpty(Object value) {
        return value == null
            || value instanceof CharSequence && ((CharSequence) value).length() == 0
            || value instanceof Collection && ((Collection<?>) value).isEmpty()
            || value instanceof Map && ((Map<?, ?>) value).isEmpty();
    }

    public static boolean isNotEmpty(Object value) {
        return !isEmpty(value);
    }

    /** Shows the text on the current activity, from any thread. */
    public static void longToast(String text) {
        new Handler(Looper.getMainLooper()).post(() ->
            Toast.makeText(WeltaNiaApi.getInstance().getActivity(), text, Toast.LENGTH_LONG).show());
    }
}
