package com.taptap.sdk.compliance.option;

/** Stand-in for TapTap's compliance options (the service is not here). */
public class TapTapComplianceOptions {
    public TapTapComplianceOptions(boolean showSwitchAccount, boolean useAgeRange) {
    }
}
