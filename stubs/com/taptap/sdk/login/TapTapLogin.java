package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;

import java.util.UUID;

/**
 * Stand-in for TapTap's sign-in service: signing in makes an account with a fresh open id and token,
 * which stays the current account until logout.
 */
public final class TapTapLogin {
    private static TapTapAccount current;

    public static TapTapAccount getCurrentTapAccount() {
        return current;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        current = new TapTapAccount(UUID.randomUUID().toString(), UUID.randomUUID().toString(), UUID.randomUUID().toString());
        callback.onSuccess(current);
    }

    public static void logout() {
        current = null;
    }
}
