package com.taptap.sdk.login;

/** Stand-in for a TapTap account: the open id and its access token's kid and mac_key. */
public class TapTapAccount {
    private final String openId, kid, macKey;

    TapTapAccount(String openId, String kid, String macKey) {
        this.openId = openId;
        this.kid = kid;
        this.macKey = macKey;
    }

    public String getOpenId() {
        return openId;
    }

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }
}
