/*
 * Abstract base that each concrete channel extends. Subclasses implement the platform steps and
 * call the protected success and failure helpers, which wrap the outcome in a WeltaNiaState and
 * send it to the game through WeltaNiaApi.report. Settings, the current activity and lifecycle
 * listeners are all reached through the WeltaNiaApi instance, so a channel can only be built after
 * WeltaNiaApi.onCreate has loaded the settings. Exit and payment have default implementations, and
 * onRedirect gives subclasses a background HTTP call.
 */
package com.weltania.android.platform;

import static com.weltania.android.bean.WeltaNiaState.Code.cancel;
import static com.weltania.android.bean.WeltaNiaState.Code.failure;
import static com.weltania.android.bean.WeltaNiaState.Code.success;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Handler;
import android.os.Looper;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.event.BRValueListener;
import com.weltania.android.utils.BRJson;
import com.weltania.android.utils.BRLogger;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.stream.Collectors;

import payment.PaymentService;

/**
 * The base of every channel: the settings, the current activity, the exit dialog, payment and HTTP, and
 * the answers, which reach the game's listener on the main thread.
 */
public abstract class WeltaNiaChannel {
    public enum ReqMode { get }

    /**
     * The role from the latest upRole call, which onUpRoleSuccess reports. It stays null until
     * upRole first runs.
     */
    private WeltaNiaRole role;

    protected WeltaNiaChannel() {
        // A missing key gives an empty string rather than null.
        setSdkCode(getParams("sdkCode", ""), getParams("chlCode", ""));
    }

    public abstract void onInit(WeltaNiaState sdkState);

    public abstract void onLogin(boolean exchange);

    public abstract void onUpRole(WeltaNiaState sdkState, WeltaNiaRole roleInfo);

    /** Keeps the role for onUpRoleSuccess, then hands it to onUpRole. */
    public final void upRole(WeltaNiaState sdkState, WeltaNiaRole roleInfo) {
        role = roleInfo;
        onUpRole(sdkState, roleInfo);
    }

    public abstract void onLogout(WeltaNiaState sdkState);

    public abstract void onFloating(boolean onShow);

    protected void setSdkCode(String sdkCode, String chlCode) {
        BRLogger.d("WELTANIA.SDK: %s %s", sdkCode, chlCode);
    }

    protected String getParams(String key, String defaultValue) {
        return WeltaNiaApi.getInstance().getParams(key, defaultValue);
    }

    protected Activity getActivity() {
        return WeltaNiaApi.getInstance().getActivity();
    }

    protected void addOnLifecycleListener(BRLifecycleListener listener) {
        WeltaNiaApi.getInstance().addOnLifecycleListener(listener);
    }

    protected void onInitSuccess() {
        WeltaNiaApi.getInstance().report(listener -> listener.onInitFinished(new WeltaNiaState(success)));
    }

    protected void onLoginSuccess(String uid) {
        WeltaNiaApi.getInstance().report(listener ->
            listener.onLoginFinished(new WeltaNiaState(success), new WeltaNiaUser(uid)));
    }

    protected void onLoginFailure(String message) {
        BRLogger.d("onLoginFailure %s", message);
        // On failure the user is null, and the message is only logged, never passed to the game.
        WeltaNiaApi.getInstance().report(listener -> listener.onLoginFinished(new WeltaNiaState(failure), null));
    }

    protected void onLoginFailure(Throwable e) {
        // String.valueOf gives the exception's toString, e.g. "java.io.IOException: HTTP 500 ...",
        // or "null" for a null throwable.
        onLoginFailure(String.valueOf(e));
    }

    protected void onLogoutSuccess() {
        WeltaNiaApi.getInstance().report(listener -> listener.onLogoutFinished(new WeltaNiaState(success)));
    }

    protected void onUpRoleSuccess() {
        WeltaNiaApi.getInstance().report(listener -> listener.onUpRoleFinished(new WeltaNiaState(success), role));
    }

    /** The exit dialog: confirm finishes the activity, cancel keeps the game running. */
    public void onExit() {
        // Captured once, so confirming finishes the activity the dialog was shown on, even if the
        // current activity has changed meanwhile.
        final Activity activity = getActivity();
        new AlertDialog.Builder(activity).setTitle("退出游戏").setMessage("确定退出游戏吗？")
            .setPositiveButton("退出", (dialog, which) -> {
                WeltaNiaApi.getInstance().report(listener -> listener.onExitFinished(new WeltaNiaState(success)));
                // finish is called at once while the exit answer is only posted, so the game's
                // onExitFinished runs after finishing has been requested.
                activity.finish();
            })
            .setNegativeButton("取消", (dialog, which) ->
                WeltaNiaApi.getInstance().report(listener -> listener.onExitFinished(new WeltaNiaState(cancel))))
            .show();
    }

    /** Hands the order to the payment service and reports its answer with the same order. */
    public void onPay(WeltaNiaPay pay) {
        // The order goes out as BRJson text keyed by WeltaNiaPay's field names. paid maps to
        // success, cancelled maps to cancel, and any other result, null included, maps to failure.
        final PaymentService.Result result = PaymentService.pay(BRJson.toJson(pay));
        final WeltaNiaState state = new WeltaNiaState(result == PaymentService.Result.paid ? success
            : result == PaymentService.Result.cancelled ? cancel : failure);
        WeltaNiaApi.getInstance().report(listener -> listener.onPayFinished(state, pay));
    }

    /**
     * Sends the request off the main thread; the response text (a 2xx or 3xx status) goes to onText, any
     * other outcome to onError, both on the main thread.
     */
    protected void onRedirect(String url, ReqMode mode, Map<String, String> headers, String body,
                              BRValueListener<String> onText, BRValueListener<String> onError) {
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(() -> {
            try {
                final HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                connection.setRequestMethod(mode.name().toUpperCase());
                // headers must not be null; pass an empty map for no headers.
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
                // A null body sends nothing; otherwise the body is written as UTF-8.
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.getOutputStream().write(body.getBytes(StandardCharsets.UTF_8));
                }
                final int status = connection.getResponseCode();
                // Statuses from 400 up go to onError. For example, 404 gives "java.io.IOException:
                // HTTP 404 " followed by the url.
                if (status >= 400) throw new IOException("HTTP " + status + " " + url);
                try (BufferedReader reader = new BufferedReader(
                    new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    // Lines are rejoined with a newline, so every line ending becomes a plain
                    // newline and a final newline is dropped.
                    final String text = reader.lines().collect(Collectors.joining("\n"));
                    main.post(() -> onText.onValue(text));
                }
            } catch (IOException e) {
                // A malformed url is also an IOException and ends up here.
                main.post(() -> onError.onValue(e.toString()));
            }
        }).start();
    }
}
