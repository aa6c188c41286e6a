package com.taptap.sdk.core;

import android.content.Context;
import android.util.Log;

import com.taptap.sdk.compliance.option.TapTapComplianceOptions;

/** Stand-in for the TapTap SDK's start (the sign-in service is not here): it logs the options. */
public final class TapTapSdk {
    public static void init(Context context, TapTapSdkOptions options, TapTapComplianceOptions compliance) {
        Log.i("TapTapSdk", "init " + options.clientId + " region " + options.region + " log " + options.enableLog);
    }
}
