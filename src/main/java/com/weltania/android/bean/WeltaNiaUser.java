package com.weltania.android.bean;

/**
 * The signed-in user; the uid is the channel's account id.
 */
public class WeltaNiaUser {
    private final String uid;

    public WeltaNiaUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
