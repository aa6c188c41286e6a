/*
 * One process-wide instance joins the game, the application and the channel. onCreate, called from
 * WeltaNiaApplication, loads the settings, starts tracking activities and builds the channel. The
 * game's steps then go straight to that channel, and the channel's answers come back through
 * report. The protocol answer is kept in sdkState and passed to later steps. Activity results,
 * permission results and configuration changes are fanned out to the listeners that channels add.
 */
package com.weltania.android.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.event.BREventListener;
import com.weltania.android.event.BRLifecycleListener;
import com.weltania.android.platform.WeltaNiaChannel;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.function.Consumer;

/**
 * The SDK as the game sees it: it drives the channel that the settings file names, knows the current
 * activity, and hands every answer to the event listener on the main thread.
 */
public final class WeltaNiaApi implements Application.ActivityLifecycleCallbacks {
    private static final WeltaNiaApi INSTANCE = new WeltaNiaApi();
    private static final String SETTINGS = "weltania.properties";

    /**
     * Filled once in onCreate from the assets file. WeltaNiaChannel's constructor already reads
     * it, so it must be loaded before the channel is built.
     */
    private final Properties params = new Properties();
    private final List<BRLifecycleListener> lifecycleListeners = new ArrayList<>();
    private Application application;
    private Activity activity;
    private WeltaNiaChannel channel;
    private BREventListener eventListener;
    /** The user's answer to the protocol, handed to the channel with each step. */
    private WeltaNiaState sdkState;

    public static WeltaNiaApi getInstance() {
        return INSTANCE;
    }

    /** Start-up: reads the settings and creates the channel they name. */
    void onCreate(Application application) {
        this.application = application;
        // Until the protocol dialog is answered the state is failure, so any step run before that
        // gets failure.
        sdkState = new WeltaNiaState(WeltaNiaState.Code.failure);
        lifecycleListeners.clear();
        // Registered before any activity exists, so onActivityCreated sees the first activity and
        // getActivity works for the first dialog.
        application.registerActivityLifecycleCallbacks(this);
        try (InputStream in = application.getAssets().open(SETTINGS)) {
            params.load(in);
            // The channel property must name a concrete WeltaNiaChannel subclass with a public
            // no-argument constructor. A missing file or property, an unknown class or a wrong
            // type all end in the IllegalStateException below.
            channel = (WeltaNiaChannel) Class.forName(params.getProperty("channel")).getConstructor().newInstance();
        } catch (Exception e) {
            throw new IllegalStateException("channel from " + SETTINGS, e);
        }
    }

    public String getParams(String key, String defaultValue) {
        return params.getProperty(key, defaultValue);
    }

    public Activity getActivity() {
        return activity;
    }

    public void setEventListener(BREventListener eventListener) {
        this.eventListener = eventListener;
    }

    /** Hands the answer to the event listener on the main thread. */
    public void report(Consumer<BREventListener> answer) {
        // The answer is posted even when report is called on the main thread, so the listener runs
        // after the current message. eventListener is read when the message runs, not when report
        // is called.
        new Handler(Looper.getMainLooper()).post(() -> answer.accept(eventListener));
    }

    public void showProtocol() {
        new AlertDialog.Builder(activity).setTitle("用户协议").setMessage("请阅读并同意用户协议与隐私政策")
            .setCancelable(false)
            .setPositiveButton("同意", (dialog, which) -> onProtocolEnd(WeltaNiaState.Code.success))
            .setNegativeButton("拒绝", (dialog, which) -> onProtocolEnd(WeltaNiaState.Code.cancel))
            .show();
    }

    private void onProtocolEnd(WeltaNiaState.Code code) {
        // The new state is stored before the report, so any later onInit, onUpRole or onLogout
        // passes it to the channel.
        sdkState = new WeltaNiaState(code);
        report(listener -> listener.onProtocolEnd(sdkState));
    }

    public void onInit() {
        channel.onInit(sdkState);
    }

    public void onLogin() {
        channel.onLogin(false);
    }

    public void onUpRole(WeltaNiaRole role) {
        channel.upRole(sdkState, role);
    }

    public void onPay(WeltaNiaPay pay) {
        channel.onPay(pay);
    }

    public void onLogout() {
        channel.onLogout(sdkState);
    }

    public void onExit() {
        channel.onExit();
    }

    public void addOnLifecycleListener(BRLifecycleListener listener) {
        // The listener is kept in the list for the three forwarded calls below. It is also
        // registered with the application, so it gets ordinary activity lifecycle callbacks
        // directly.
        lifecycleListeners.add(listener);
        application.registerActivityLifecycleCallbacks(listener);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BRLifecycleListener listener : lifecycleListeners)
            listener.onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (BRLifecycleListener listener : lifecycleListeners)
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    void onConfiguration(Configuration newConfig) {
        for (BRLifecycleListener listener : lifecycleListeners)
            listener.onConfiguration(newConfig);
    }

    //-------------------------------------------------------------------------
    // The current activity: the latest one created or resumed, until it is destroyed.

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle) {
        this.activity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        // Clears only when the destroyed activity is the current one. If A starts B and B has
        // resumed, destroying A leaves B as the current activity.
        if (this.activity == activity) this.activity = null;
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
    }
}
