/*
 * Connects a Unity game to the WeltaNiaApi SDK. onCreate stores the instance in a static field,
 * builds the JSON coder, registers one event listener and asks the SDK to show its protocol.
 * Accepting the protocol starts SDK init, whose success sets isInit, and doLogin checks that flag
 * once a second before calling the SDK login. Static methods called from Unity decode JSON strings
 * into role or payment objects for the SDK, while listener callbacks wrap results in a
 * FunctionName/SDKParams map for the SDKManager object. Further static helpers copy, read and
 * clear the clipboard and drive the vibrator.
 */
package com.unity3d.player;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.widget.Toast;

import com.weltania.android.bean.WeltaNiaPay;
import com.weltania.android.bean.WeltaNiaRole;
import com.weltania.android.bean.WeltaNiaState;
import com.weltania.android.bean.WeltaNiaUser;
import com.weltania.android.core.WeltaNiaApi;
import com.weltania.android.event.BREventListener;
import com.unity3d.player.tools.JsonObjectCoder;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge between Unity and the WeltaNia: static methods are called from Unity, and SDK callbacks are
 * relayed back as JSON through UnitySendMessage.
 */
public class SDKActivity extends UnityPlayerActivity {

    /**
     * Only onInitFinished sets this. It stays false until the user accepts the protocol and SDK
     * init succeeds, and it stays false after a failed init, so a pending doLogin keeps
     * rescheduling itself.
     */
    private boolean isInit = false;
    private static final String TAG = "Unity3D";
    /**
     * Every static entry point reads this field, so none of them may be called before onCreate has
     * run; a later onCreate replaces it with the newer instance.
     */
    public static SDKActivity activity;//当前Activity
    /**
     * Shared by every decode and encode call below, always reached through the static activity
     * field rather than this.
     */
    private JsonObjectCoder mJsonObjectCoder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Assigned before initSboran so that the listener's toasts and encodes, which go through
        // activity, find this instance.
        activity = this;


        initSboran();


    }

    private void initSboran() {
        Log.e(TAG, "initSboran");
        // Order matters: the coder exists before the listener is registered, and the listener is
        // registered before showProtocol starts the protocol, init and login chain.
        mJsonObjectCoder = new JsonObjectCoder();
        onConfigWeltania();
        onInitialize();
    }

    public static void doLoginSboran() {
        activity.doLogin();
    }

    private void doLogin() {
        if (!isInit) {
            // 初始化未完成时，1秒后重试
            Handler handler = new Handler();
            // new Handler() binds to the calling thread's Looper, so that thread must have a
            // Looper and the retry reruns there; each retry waits 1000 ms and schedules another
            // while isInit is false.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doLogin();
                }
            }, 1000);
        }else {

            WeltaNiaApi.getInstance().onLogin();
        }

    }

    /**
     * Unity端调用，上传角色信息
     */
    public static void sendRoleData(String data) {
        // The role JSON is decoded and mapped by fakeRole on the calling thread; the outcome
        // arrives later in onUpRoleFinished.
        WeltaNiaApi.getInstance().onUpRole(fakeRole(data));



    }


    public static void doPay(String data) {

        Log.i("SboRanSdkTag",  "doPay "  + data);
        // The outcome comes back later through onPayFinished, which relays a 301, 302 or 306 code
        // to Unity.
        WeltaNiaApi.getInstance().onPay(activity.fakePay(data));
    }

    private WeltaNiaPay fakePay(String data) {
        // decode returns null for malformed JSON. A missing key makes get return null so toString
        // throws, while a key holding JSON null yields JSONObject.NULL and becomes the text
        // "null".
        Map<String, ?> pay = activity.mJsonObjectCoder.decode(data, null);
        // money must be a JSON whole number within int range, which org.json decodes as Integer;
        // the price sent is money times 100, so a money of 6 gives "600".
        int money = (Integer) pay.get("money");
        // The description is read from the key productDec, the role name is sent empty, and server
        // id and name are fixed to "1" whatever Unity sends.
        return new WeltaNiaPay().setExtInfo(pay.get("extInfo").toString())
                .setProductId(pay.get("productId").toString())
                .setProductName(pay.get("productName").toString())
                .setProductDesc(pay.get("productDec").toString())
                .setProductCount(pay.get("productCount").toString())
                .setProductPrice(String.valueOf(money*100))//需要转换 *100
                .setCurrencyName(pay.get("currencyName").toString())
                .setExchangeRate(pay.get("exchangeRate").toString())
                .setRoleId(pay.get("roleId").toString())
                .setRoleName("")
                .setServerId("1")
                .setServerName("1");
    }


    public void doPayResult(String result) {
        // Builds the envelope Unity expects: result "301" encodes to
        // {"FunctionName":"SDKPayResult","SDKParams":"301"}, with key order not fixed because a
        // HashMap is used.
        Map<String, Object> payResult = new HashMap<>();
        payResult.put("FunctionName", "SDKPayResult");
        payResult.put("SDKParams", result);
        String payresult = activity.mJsonObjectCoder.encode(payResult, null);

        Log.i("SboRanSdkTag",  "doPayResult " + payresult);



        // Delivered to the ThirdPart2Unity method of the SDKManager game object, the same target
        // that receives login and logout results.
        UnityPlayer.UnitySendMessage("SDKManager", "ThirdPart2Unity", payresult);
    }


    public static void doSDKLogout() {
        Log.i("SboRanSdkTag",  "SDK开始登出" );
        // Unity learns the result only through onLogoutFinished, which on success also starts a
        // new login.
        WeltaNiaApi.getInstance().onLogout();
    }


    private void onConfigWeltania() {
        // The single listener for every SDK outcome; its callbacks reach toasts and the coder
        // through the static activity field.
        WeltaNiaApi.getInstance().setEventListener(new BREventListener() {

            @Override
            public void onProtocolEnd(WeltaNiaState state) {
                if (state.getCode() == WeltaNiaState.Code.success) {//同意
                    Toast.makeText(activity, "同意协议", Toast.LENGTH_SHORT).show();
                    // Only acceptance starts SDK init; a rejection leaves isInit false, so any
                    // doLogin call keeps waiting.
                    WeltaNiaApi.getInstance().onInit();
                } else {//拒绝
                    Toast.makeText(activity, "拒绝协议", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onInitFinished(WeltaNiaState state) {
                if (state.getCode() == WeltaNiaState.Code.success) {//初始化成功
                    Toast.makeText(activity, "初始化成功", Toast.LENGTH_SHORT).show();
                    isInit = true;
                } else {//初始化失败
                    isInit = false;
                    Toast.makeText(activity, "初始化失败", Toast.LENGTH_SHORT).show();
                }
            }








            @Override
            public void onLoginFinished(WeltaNiaState state, WeltaNiaUser user) {
                // Only success reaches Unity, with the user's uid as SDKParams; a failed login
                // shows a toast and sends nothing.
                if (state.getCode() == WeltaNiaState.Code.success) {//登录成功
                    Toast.makeText(activity, "登录成功", Toast.LENGTH_SHORT).show();
                    Map<String, Object> loginResult = new HashMap<>();
                    loginResult.put("FunctionName", "SDKLoginResult");
                    loginResult.put("SDKParams", user.getUid());
                    String loginresult = activity.mJsonObjectCoder.encode(loginResult, null);
                    Log.i("SboRanSdkTag", "SDKLoginResult " + loginresult);

                    //把登录结果通知Unity
                    UnityPlayer.UnitySendMessage("SDKManager", "ThirdPart2Unity", loginresult);

                } else {//登录失败
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPayFinished(WeltaNiaState state, WeltaNiaPay pay) {
                if (state.getCode() == WeltaNiaState.Code.success) {//支付成功
                    Toast.makeText(activity, "支付成功", Toast.LENGTH_SHORT).show();
                    Log.i("SboRanSdkTag", "支付成功:" + pay.getExtInfo());
                    //301==>支付成功
                    //302==>支付失败
                    //306==>支付取消

                    activity.doPayResult("301");
                } else if (state.getCode() == WeltaNiaState.Code.cancel) {//支付取消
                    Toast.makeText(activity, "支付取消", Toast.LENGTH_SHORT).show();
                    activity.doPayResult("306");
                    Log.i("SboRanSdkTag", "支付已取消");
                } else {//支付失败
                    Toast.makeText(activity, "支付失败", Toast.LENGTH_SHORT).show();
                    Log.i("SboRanSdkTag", "支付失败：msg=" + pay.getExtInfo());
                    activity.doPayResult("302");
                }
            }

            @Override
            public void onUpRoleFinished(WeltaNiaState state, WeltaNiaRole role) {
                // Role upload results are only shown as toasts; nothing is sent back to Unity.
                if (state.getCode() == WeltaNiaState.Code.success) {//上传成功
                    Toast.makeText(activity, "上传成功", Toast.LENGTH_SHORT).show();
                } else {//上传失败
                    Toast.makeText(activity, "上传失败", Toast.LENGTH_SHORT).show();
                }



            }


            @Override
            public void onLogoutFinished(WeltaNiaState state) {
                if (state.getCode() == WeltaNiaState.Code.success) {//注销成功
                    Toast.makeText(activity, "注销成功", Toast.LENGTH_SHORT).show();
                    // A successful logout reopens the SDK login before Unity is told, and that
                    // login's result later arrives through onLoginFinished.
                    WeltaNiaApi.getInstance().onLogin();
                    Map<String, Object> logoutResult = new HashMap<>();
                    logoutResult.put("FunctionName", "SDKLogoutResult");

                    logoutResult.put("SDKParams", "logout");
                    String logoutresult = activity.mJsonObjectCoder.encode(logoutResult, null);
                    Log.i("SboRanSdkTag", "SDKLogoutResult " + logoutresult);

                    //把登出结果通知Unity
                    UnityPlayer.UnitySendMessage("SDKManager", "ThirdPart2Unity", logoutresult);
                } else {//注销失败
                    Toast.makeText(activity, "注销失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExitFinished(WeltaNiaState state) {
                // Exit outcomes only produce toasts; nothing in this callback closes the activity.
                if (state.getCode() == WeltaNiaState.Code.success) {//退出成功
                    Toast.makeText(activity, "退出成功", Toast.LENGTH_SHORT).show();
                } else if (state.getCode() == WeltaNiaState.Code.cancel) {//退出取消
                    Toast.makeText(activity, "退出取消", Toast.LENGTH_SHORT).show();
                } else {//退出失败
                    Toast.makeText(activity, "退出失败", Toast.LENGTH_SHORT).show();
                }
            }

        });
    }

    protected void onInitialize() {
        // Starts the chain; the protocol result comes back through onProtocolEnd.
        WeltaNiaApi.getInstance().showProtocol();
    }


    /**
     * 上传给SDK的角色信息
     */
    private static WeltaNiaRole fakeRole(String data) {
        // Same rules as fakePay: every listed key must be present in the JSON, and a JSON null
        // value becomes the text "null". Profession and gender are fixed here.
        Map<String, ?> role = activity.mJsonObjectCoder.decode(data, null);

        // 初始角色信息
        return new WeltaNiaRole()
                .setRoleId(role.get("roleId").toString())
                .setRoleName(role.get("roleName").toString())
                .setRoleLevel(role.get("roleLevel").toString())
                .setServerId(role.get("serverId").toString())
                .setServerName(role.get("serverName").toString())
                .setBalance(role.get("balance").toString())
                .setCreateTime(role.get("roleCTime").toString())
                .setPartyId(role.get("partyId").toString())
                .setPartyName(role.get("partyName").toString())
                .setVipLevel(role.get("roleVip").toString())
                .setRolePower(role.get("fightingCapacity").toString())
                .setRoleEvent((WeltaNiaRole.Event) role.get("uploadType"))
                .setReincarnation(role.get("reincarnation").toString())
                .setProfession("法师")
                .setGender(WeltaNiaRole.Gender.male);//性别  男
    }


    //复制
    public static void JavaCopy(final String text) {
        Log.e("cocos", "JavaCopy");
        // The write is posted with runOnUiThread; called off the UI thread, it runs after this
        // method returns.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.e("cocos", "JavaCopy222222");
                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setPrimaryClip(ClipData.newPlainText("kk", text));
            }
        });

    }

    //震动
    public static void StartVibrator(long[] pattern,
                                     int repeat) {
        // pattern lists millisecond durations alternating off and on, starting with a delay;
        // repeat -1 plays it once, otherwise it loops from that index. E.g. {0,200,100,200} with
        // -1 buzzes 200 ms, pauses 100 ms, then buzzes 200 ms once.
        Vibrator vibr = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vibr.vibrate(pattern, repeat);
    }

    //获取剪切板
    public static String getClipboard() {
        // Runs on the calling thread, unlike JavaCopy; an empty clipboard returns "" rather than
        // null.
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        CharSequence text = clipboard.getText();
        return text == null ? "" : text.toString();
    }

    //清除剪切板
    public static void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            // Any exception here is swallowed, so the caller gets no signal if clearing fails.
            try {
                ClipData clip = clipboard.getPrimaryClip();
                clipboard.setPrimaryClip(clip);
                clipboard.setText(null);
            } catch (Exception e) {
            }
        }
    }


    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded to the SDK after the Unity activity has handled the result.
        WeltaNiaApi.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission outcome also goes to the SDK after the Unity activity sees it.
        WeltaNiaApi.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    public void onBackPressed() {
        // super is not called, so Back does not close the activity; the SDK's exit flow runs and
        // reports through onExitFinished.
        WeltaNiaApi.getInstance().onExit();
    }

    private void upRole(WeltaNiaRole.Event event) {
    }
}
