/*
 * Connects the WeltaNiaChannel base to the TapTap SDK. onInit configures the SDK from channel
 * params and registers a compliance callback that can log the user in, restart sign-in or log them
 * out. onLogin either opens the TapTap sign-in prompt or reuses a cached account, and in both
 * cases requestUserInfo checks the account against the TapTap basic-info endpoint before reporting
 * success or failure to the base. The loginCallback field links the prompt to that check, and
 * errorMap turns the endpoint's error codes into messages.
 */
package com.weltania.android.platform;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;

import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.event.BRValueListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;
import com.weltania.android.utils.BRUtils;
import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.compliance.option.TapTapComplianceOptions;
import com.taptap.sdk.core.TapTapSdk;
import com.taptap.sdk.core.TapTapSdkOptions;
import com.taptap.sdk.kit.internal.callback.TapTapCallback;
import com.taptap.sdk.kit.internal.exception.TapTapException;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.taptap.sdk.update.TapTapUpdate;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Channel adapter that signs users in through TapTap and reports results to the WeltaNiaChannel base;
 * the Activity lifecycle hooks below only log.
 */
public class TapTapChannel extends WeltaNiaChannel implements BRLifecycleListener {
    final static String TAG = "TapTap";
    /**
     * Passed to setSdkCode as the channel code and, with "_sdk" appended, as the SDK code.
     */
    final static String FLAG = "brtap";

    /**
     * Rebuilt on every onLogin call. It is kept in a field so a failed verification inside
     * onSuccess can reopen the prompt with the same callback.
     */
    private TapTapCallback<TapTapAccount> loginCallback = null;
    /**
     * The empty map is replaced in the constructor. Lookups of codes not in the map return null.
     */
    private Map<String, String> errorMap = new HashMap<>();

    public TapTapChannel() {
        errorMap = new HashMap<String, String>() {{
            put("invalid_request", "必要参数丢失或格式错误");
            put("invalid_time", "签名时间不合法");
            put("invalid_client", "Client ID无效");
            put("access_denied", "授权服务器拒绝请求");
            put("forbidden", "用户没有对当前动作的权限");
            put("not_found", "请求失败");
            put("server_error", "服务器出现异常情况");
            put("insufficient_scope", "授权范围不匹配");
        }};
        addOnLifecycleListener(this);
        BRLogger.d("WELTANIA.CHANNEL: %s", TAG);
    }

    @Override
    protected void setSdkCode(String sdkCode, String chlCode) {
        // The incoming codes are ignored: the base always receives "brtap" and "brtap_sdk".
        super.setSdkCode(FLAG, FLAG + "_sdk");
    }

    private boolean useTapAdult() {
        // Off unless the TPOnlyAdults param is set. When on, a verified login also starts the
        // compliance check for that open id.
        return BRUtils.fmtBool(getParams("TPOnlyAdults", "false"));
    }

    @Override
    public void onInit(WeltaNiaState sdkState) {
        BRLogger.d("onInit...start...");
        // TPUserRegion is parsed as an int here. requestUserInfo instead compares its raw string
        // to "1" to choose the API host.
        TapTapSdkOptions options = new TapTapSdkOptions(
            getParams("TPClientId", ""),
            getParams("TPClientToken", ""),
            BRUtils.fmtInt(getParams("TPUserRegion", "0"))
        );
        options.setEnableLog(BRUtils.fmtBool(getParams("TPDebug", "false")));
        TapTapSdk.init(getActivity(), options, new TapTapComplianceOptions(true, true));
        TapTapCompliance.registerComplianceCallback((code, data) -> {
            BRLogger.d("%d %s", code, data);
            // Code 500 reports the current account's open id as a login success, or a failure when
            // there is no account. Code 1001 restarts sign-in.
            switch (code) {
                case 500:
                    final TapTapAccount taptapAccount = TapTapLogin.getCurrentTapAccount();
                    if (BRUtils.isNotEmpty(taptapAccount))
                        super.onLoginSuccess(taptapAccount.getOpenId());
                    else
                        super.onLoginFailure("");
                    break;
                case 1001:
                    onLogin(false);
                    break;
                case 1030:
                case 1050:
                    BRUtils.longToast("当前游戏禁止未成年玩家进入");
                    // fall through: these codes also log the user out
                default:
                    // Reached by 1030, 1050 and every code not listed above. The base is told of
                    // the logout before the SDK session is cleared.
                    super.onLogoutSuccess();
                    TapTapLogin.logout();
                    break;
            }
        });
        if (BRUtils.fmtBool(getParams("TPUpdate", "false")))
            TapTapUpdate.updateGame(getActivity(), ()-> BRLogger.d(""));
        // Reported as soon as the calls above return, without waiting for any compliance or update
        // callback.
        super.onInitSuccess();
        BRLogger.d("onInit....end....");
    }

    @Override
    public void onLogin(boolean exchange) {
        BRLogger.d("onLogin...start...%s", String.valueOf(exchange));
        final TapTapAccount taptapAccount = TapTapLogin.getCurrentTapAccount();
        final String[] scopes = new String[]{ "basic_info" };
        loginCallback = new TapTapCallback<TapTapAccount>() {
            @Override
            public void onSuccess(TapTapAccount tapTapAccount) {
                BRLogger.d("%s", tapTapAccount);
                // requestUserInfo reports success itself. This listener runs only when
                // verification fails, and it then reopens the sign-in prompt with the same stored
                // callback.
                requestUserInfo(tapTapAccount, (verified)-> {
                    BRLogger.d("%s", verified);
                    TapTapLogin.loginWithScopes(getActivity(), scopes, TapTapChannel.this.loginCallback);
                });
            }

            @Override
            public void onCancel() {
                BRLogger.d("");
                TapTapChannel.super.onLoginFailure("");
            }

            @Override
            public void onFail(TapTapException e) {
                BRLogger.w(e);
                TapTapChannel.super.onLoginFailure(e);
            }
        };
        // With no cached account, sign-in goes straight to the interactive prompt, and this method
        // returns before the end log.
        if (BRUtils.isEmpty(taptapAccount)) {
            TapTapLogin.loginWithScopes(getActivity(), scopes, this.loginCallback);
            return;
        }
        // A cached account is verified first; if the check fails, it is signed out and onLogin runs
        // again from the top, with an interactive sign-in.
        requestUserInfo(taptapAccount, (verified)-> {
            BRLogger.d("%s", verified);
            TapTapLogin.logout();
            this.onLogin(false);
        });
        // Reached only on the cached-account path, possibly before verification has answered.
        BRLogger.d("onLogin....end....");
    }

    private void requestUserInfo(TapTapAccount taptapAccount, final BRValueListener<Boolean> backListener) {
        final String cuid = taptapAccount.getOpenId(),
            userHost = TextUtils.equals(getParams("TPUserRegion", "0"), "1") ? "open.tapapis.com" : "open.tapapis.cn",
            userUrl = String.format("https://%s/account/basic-info/v1", userHost) +
                "?client_id=" + getParams("TPClientId", "");
        final Map<String, String> userHeads = new HashMap() {
            {
                // The header is built by Authorization.generation from the full URL and the
                // account.
                put("Authorization", Authorization.generation(userUrl, taptapAccount));
            }
        };
        BRLogger.d("%s %s", cuid, userUrl);
        onRedirect(userUrl, ReqMode.get, userHeads, null, (backtext)-> {
            try {
                final JSONObject backJson = new JSONObject(backtext);
                BRLogger.d(backJson.toString());
                // A reply without "success" throws a JSONException, and a code missing from
                // errorMap throws with a null message. Both land in the catch below.
                if (!backJson.getBoolean("success"))
                    throw new RuntimeException(errorMap.get(backJson.getJSONObject("data").getString("error")));
                if (useTapAdult()) TapTapCompliance.startup(getActivity(), cuid);
                // Anything thrown before this point, including by compliance startup, takes the
                // failure branch instead.
                super.onLoginSuccess(cuid);
            } catch (Throwable e) {
                BRLogger.w(e);
                // When BRUtils.isEmpty reports no listener, the failure goes straight to the base.
                // Otherwise only onValue(false) is called and the caller decides what follows. The
                // fail callback below routes the same way.
                if (BRUtils.isEmpty(backListener)) super.onLoginFailure(e);
                else backListener.onValue(false);
            }
        }, (failtext)-> {
            BRLogger.d(failtext);
            if (BRUtils.isEmpty(backListener)) super.onLoginFailure(failtext);
            else backListener.onValue(false);
        });
    }

    @Override
    public void onUpRole(WeltaNiaState sdkState, WeltaNiaRole roleInfo) {
        BRLogger.d("onUpRole...start...%s", BRJson.toJson(roleInfo));
        // The role info is only logged, and success is reported unconditionally.
        super.onUpRoleSuccess();
        BRLogger.d("onUpRole....end....");
    }

    @Override
    public void onLogout(WeltaNiaState sdkState) {
        BRLogger.d("onLogout...start...");
        // The SDK session is cleared before the base hears of the logout; the compliance callback
        // uses the reverse order.
        TapTapLogin.logout();
        super.onLogoutSuccess();
        BRLogger.d("onLogout....end....");
    }

    @Override
    public void onExit() {
        BRLogger.d("onExit...start...");
        super.onExit();
        BRLogger.d("onExit....end....");
    }

    @Override
    public void onFloating(boolean onShow) {
        // Only logs. No result is reported to the base.
        BRLogger.d("onFloating...start...%s", String.valueOf(onShow));
    }

    //-------------------------------------------------------------------------
    // 生命周期回调

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        BRLogger.d("onActivityCreated...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        BRLogger.d("onActivityStarted...start...%s", activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        BRLogger.d("onActivityResumed...start...%s", activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        BRLogger.d("onActivityPaused...start...%s", activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        BRLogger.d("onActivityStopped...start...%s", activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
        BRLogger.d("onActivitySaveInstanceState...start...%s...%s", activity, bundle);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        BRLogger.d("onActivityDestroyed...start...%s", activity);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        BRLogger.d("onRequestPermissionsResult...start...%d...%s...%s", requestCode, Arrays.toString(permissions), Arrays.toString(grantResults));
    }

    /**
     * Activity results and permission results are only logged. Nothing here passes them on to the
     * TapTap SDK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        BRLogger.d("onActivityResult...start...%d...%d...%s", requestCode, resultCode, data);
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        BRLogger.d("onConfiguration...start...%s", newConfig);
    }

}
