package com.taptap.sdk.update;

import android.app.Activity;
import android.util.Log;

/** Stand-in for TapTap's update check: the game is always up to date, so the callback is not called. */
public final class TapTapUpdate {
    public interface Callback {
        void onCancel();
    }

    public static void updateGame(Activity activity, Callback callback) {
        Log.i("TapTapUpdate", "up to date");
    }
}
