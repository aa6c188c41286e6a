package com.taptap.sdk.login;

import android.app.Activity;

import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;

import java.util.UUID;

/**
 * Stand-in for TapTap's sign-in service: signing in makes an account for the open id that the system
 * property taptap.openid names (default player-1), with a fresh token, which stays the current account
 * until logout. A test's own call can make the next sign-in cancel, fail, or hand over a token that the
 * open API does not accept.
 */
public final class TapTapLogin {
    public enum Result { signedIn, cancelled, failed, staleToken }

    private static TapTapAccount current;
    private static Result next = Result.signedIn;

    public static void setNextResult(Result result) {
        next = result;
    }

    public static TapTapAccount getCurrentTapAccount() {
        return current;
    }

    public static void loginWithScopes(Activity activity, String[] scopes, TapTapCallback<TapTapAccount> callback) {
        final Result result = next;
        next = Result.signedIn;
        if (result == Result.cancelled) {
            callback.onCancel();
        } else if (result == Result.failed) {
            callback.onFail(new TapTapException("sign-in failed"));
        } else {
            current = new TapTapAccount(System.getProperty("taptap.openid", "player-1"),
                UUID.randomUUID().toString(), UUID.randomUUID().toString());
            callback.onSuccess(result == Result.staleToken
                ? new TapTapAccount(current.getOpenId(), current.getKid(), UUID.randomUUID().toString()) : current);
        }
    }

    public static void logout() {
        current = null;
    }
}
