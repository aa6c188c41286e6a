package com.taptap.sdk.compliance;

import android.app.Activity;

/**
 * Stand-in for TapTap's compliance (age check) service: startup lets every user in (code 500); send is
 * the service telling the game a code, which a test's own call may do.
 */
public final class TapTapCompliance {
    public interface Callback {
        void onComplianceResult(int code, String data);
    }

    private static Callback callback;

    public static void registerComplianceCallback(Callback callback) {
        TapTapCompliance.callback = callback;
    }

    public static void startup(Activity activity, String userId) {
        send(500, userId);
    }

    public static void send(int code, String data) {
        callback.onComplianceResult(code, data);
    }
}
