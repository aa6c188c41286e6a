/*
 * Robolectric tests that drive SDKActivity through the static calls Unity makes and check where
 * the results land: messages logged under the Unity tag, toasts, alert dialogs, and the logs of
 * the TapTap, open API and payment classes. Each test starts with a running OpenApiServer and no
 * signed-in TapTap account, and start answers the protocol dialog. Open API replies come from
 * another thread, so await and unity keep idling the main looper until the expected messages
 * arrive. The last tests cover the clipboard, the vibrator, forwarded activity events, the JSON
 * coders and resource ids.
 */
package com.unity3d.player;

import static android.content.DialogInterface.BUTTON_NEGATIVE;
import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.res.Configuration;
import android.os.Looper;
import android.os.Vibrator;

import com.taptap.sdk.compliance.TapTapCompliance;
import com.taptap.sdk.login.TapTapAccount;
import com.taptap.sdk.login.TapTapLogin;
import com.unity3d.player.tools.JsonListCoder;
import com.unity3d.player.tools.JsonObjectCoder;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import payment.PaymentService;
import tapapis.OpenApiServer;

@RunWith(RobolectricTestRunner.class)
public class SDKActivityTest {
    /**
     * One OpenApi log line per account check the server accepts; a rejected check logs the same
     * line starting with refused.
     */
    private static final String CHECKED = "verified /account/basic-info/v1?client_id=client-id";
    /**
     * The Unity message for a logout.
     */
    private static final String LOGOUT = "SDKManager.ThirdPart2Unity {\"FunctionName\":\"SDKLogoutResult\",\"SDKParams\":\"logout\"}";
    private ActivityController<SDKActivity> controller;

    @Before
    public void signedOut() throws Exception {
        OpenApiServer.start();
        TapTapLogin.logout();
    }

    /** Starts the activity as Unity does and answers the protocol dialog. */
    private SDKActivity start(int button) {
        // setup runs the activity through create, start and resume, which shows the protocol
        // dialog that click then answers.
        controller = Robolectric.buildActivity(SDKActivity.class).setup();
        click(button);
        return controller.get();
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        // Idling runs the reports the click posted to the main looper.
        ShadowLooper.idleMainLooper();
    }

    private static String logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(log -> log.msg).collect(Collectors.joining("\n"));
    }

    /** Runs the main looper until done, for at most 10 s: the open API answers from another thread. */
    private static void await(BooleanSupplier done) throws InterruptedException {
        // On timeout it returns quietly, so the assertion that follows is what fails.
        for (long end = System.currentTimeMillis() + 10000; !done.getAsBoolean() && System.currentTimeMillis() < end;
            Thread.sleep(10)) ShadowLooper.idleMainLooper();
    }

    /** Runs the main looper until Unity has had n messages. */
    private static String unity(int n) throws InterruptedException {
        // n counts all Unity log lines so far, not just new ones.
        await(() -> ShadowLog.getLogsForTag("Unity").size() >= n);
        return logs("Unity");
    }

    /** Starts as Unity does, logs in and answers the signed-in account. */
    private TapTapAccount signIn() throws InterruptedException {
        start(BUTTON_POSITIVE);
        SDKActivity.doLoginSboran();
        // Waits for the one login message before reading the account.
        unity(1);
        return TapTapLogin.getCurrentTapAccount();
    }

    /** What Unity gets for a login of the signed-in account. */
    private static String login() {
        return "SDKManager.ThirdPart2Unity {\"FunctionName\":\"SDKLoginResult\",\"SDKParams\":\""
            + TapTapLogin.getCurrentTapAccount().getOpenId() + "\"}";
    }

    @Test
    public void acceptedProtocolInitialisesTheChannel() {
        start(BUTTON_POSITIVE);
        // showedToast looks at every toast, because the init toast comes after the protocol one.
        assertTrue(ShadowToast.showedToast("同意协议"));
        assertEquals("初始化成功", ShadowToast.getTextOfLatestToast());
        assertEquals("init client-id region 0 log true", logs("TapTapSdk"));
        assertEquals("up to date", logs("TapTapUpdate"));
    }

    @Test
    public void refusedProtocolLeavesTheChannelUninitialised() {
        start(BUTTON_NEGATIVE);
        assertEquals("拒绝协议", ShadowToast.getTextOfLatestToast());
        assertEquals("", logs("TapTapSdk"));
    }

    @Test
    public void loginWaitsForInitThenReportsTheSignedInOpenId() throws InterruptedException {
        controller = Robolectric.buildActivity(SDKActivity.class).setup();
        SDKActivity.doLoginSboran();
        // Three seconds without an answer to the protocol leave no account, so login waits for
        // init; accepting then lets it finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(TapTapLogin.getCurrentTapAccount());
        click(BUTTON_POSITIVE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String unity = unity(1);
        assertEquals(login(), unity);
        assertEquals(CHECKED, logs("OpenApi"));
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cachedAccountIsCheckedFirst() throws InterruptedException {
        TapTapAccount cached = signIn();
        SDKActivity.doLoginSboran();
        // A second login of the cached account reports the same openId and checks it again, giving
        // two CHECKED lines and the same account object.
        assertEquals(login() + "\n" + login(), unity(2));
        assertSame(cached, TapTapLogin.getCurrentTapAccount());
        assertEquals(CHECKED + "\n" + CHECKED, logs("OpenApi"));
        // Offline, the cached account's failed check leads to a sign-in, which the user cancels.
        OpenApiServer.stop();
        TapTapLogin.setNextResult(TapTapLogin.Result.cancelled);
        SDKActivity.doLoginSboran();
        // await polls for the toast because the failed check returns from another thread.
        await(() -> ShadowToast.showedToast("登录失败"));
        assertNull(TapTapLogin.getCurrentTapAccount());
    }

    @Test
    public void cancelledOrFailedSignInFailsTheLogin() {
        start(BUTTON_POSITIVE);
        TapTapLogin.setNextResult(TapTapLogin.Result.cancelled);
        SDKActivity.doLoginSboran();
        TapTapLogin.setNextResult(TapTapLogin.Result.failed);
        SDKActivity.doLoginSboran();
        ShadowLooper.idleMainLooper();
        // Four toasts: the protocol and init toasts from start, then one login failure for each of
        // the two sign-ins.
        assertEquals(4, ShadowToast.shownToastCount());
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        // Failed logins send nothing to Unity.
        assertEquals("", logs("Unity"));
    }

    @Test
    public void headerThatDoesNotVerifyMakesTheChannelSignInAgain() throws InterruptedException {
        start(BUTTON_POSITIVE);
        // With a stale token the first check is refused, so the channel signs in again and the
        // second check passes, as the two OpenApi lines show.
        TapTapLogin.setNextResult(TapTapLogin.Result.staleToken);
        SDKActivity.doLoginSboran();
        String unity = unity(1);
        assertEquals(login(), unity);
        assertEquals(CHECKED.replace("verified", "refused") + "\n" + CHECKED, logs("OpenApi"));
    }

    @Test
    public void logoutTellsUnityAndLogsInAgain() throws InterruptedException {
        TapTapAccount first = signIn();
        SDKActivity.doSDKLogout();
        // Three messages: the first login, the logout, and the login that follows it with a new
        // account object.
        String unity = unity(3);
        assertEquals(String.join("\n", login(), LOGOUT, login()), unity);
        assertNotSame(first, TapTapLogin.getCurrentTapAccount());
        assertTrue(ShadowToast.showedToast("注销成功"));
    }

    @Test
    public void complianceCodesLogInOrOut() throws InterruptedException {
        start(BUTTON_POSITIVE);
        // Trace of the expected list below. 500 before any login gives a 登录失败 toast and no Unity
        // message. 9 adds a logout and a login. The next 500 and then 1001 each add a login. 1030
        // adds a logout, a login and the toast checked at the end.
        TapTapCompliance.send(500, "");
        ShadowLooper.idleMainLooper();
        assertEquals("登录失败", ShadowToast.getTextOfLatestToast());
        TapTapCompliance.send(9, "");
        unity(2);
        // That toast has not appeared yet; only the later 1030 brings it.
        assertFalse(ShadowToast.showedToast("当前游戏禁止未成年玩家进入"));
        TapTapCompliance.send(500, "");
        unity(3);
        TapTapCompliance.send(1001, "");
        unity(4);
        TapTapCompliance.send(1030, "");
        String unity = unity(6);
        assertEquals(String.join("\n", LOGOUT, login(), login(), login(), LOGOUT, login()), unity);
        assertTrue(ShadowToast.showedToast("当前游戏禁止未成年玩家进入"));
    }

    @Test
    public void roleUploadIsLoggedAsJson() {
        start(BUTTON_POSITIVE);
        // The role arrives under Unity's field names, such as roleCTime, roleVip and
        // fightingCapacity. The assertions only look for roleId and for partyId next to partyName
        // in the WeltaNia log.
        SDKActivity.sendRoleData("{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":3,\"serverId\":1,"
            + "\"serverName\":\"s1\",\"balance\":0,\"roleCTime\":1700000000,\"partyId\":\"p1\",\"partyName\":\"p\",\"roleVip\":2,"
            + "\"fightingCapacity\":900,\"reincarnation\":0}");
        ShadowLooper.idleMainLooper();
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        assertTrue(logs("WeltaNia").contains("\"roleId\":\"r1\""));
        assertTrue(logs("WeltaNia").contains("\"partyId\":\"p1\",\"partyName\":\"p\""));
    }

    @Test
    public void payResultReachesUnity() {
        start(BUTTON_POSITIVE);
        String order = "{\"money\":6,\"extInfo\":\"x\",\"productId\":\"gem\",\"productName\":\"Gems\",\"productDec\":\"d\","
            + "\"productCount\":1,\"currencyName\":\"CNY\",\"exchangeRate\":10,\"roleId\":\"r1\"}";
        // The first call uses the payment service's default result, then paid, then cancelled. In
        // that order Unity gets 302, 301 and 306.
        SDKActivity.doPay(order);
        PaymentService.setNextResult(PaymentService.Result.paid);
        SDKActivity.doPay(order);
        PaymentService.setNextResult(PaymentService.Result.cancelled);
        SDKActivity.doPay(order);
        ShadowLooper.idleMainLooper();
        assertEquals("SDKManager.ThirdPart2Unity {\"FunctionName\":\"SDKPayResult\",\"SDKParams\":\"302\"}\n"
            + "SDKManager.ThirdPart2Unity {\"FunctionName\":\"SDKPayResult\",\"SDKParams\":\"301\"}\n"
            + "SDKManager.ThirdPart2Unity {\"FunctionName\":\"SDKPayResult\",\"SDKParams\":\"306\"}", logs("Unity"));
        // The order's money 6 reaches the payment service as productPrice "600", a factor of 100.
        assertTrue(logs("PaymentService").contains("\"productPrice\":\"600\""));
    }

    @Test
    public void backKeyExitsOnlyWhenConfirmed() {
        SDKActivity activity = start(BUTTON_POSITIVE);
        // Each back press opens the exit dialog, which the following click answers.
        activity.onBackPressed();
        click(BUTTON_NEGATIVE);
        assertEquals("退出取消", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        click(BUTTON_POSITIVE);
        assertEquals("退出成功", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void clipboardCopiesReadsAndClears() {
        start(BUTTON_POSITIVE);
        // An empty clipboard reads as an empty string, not null.
        assertEquals("", SDKActivity.getClipboard());
        SDKActivity.JavaCopy("code-42");
        assertEquals("code-42", SDKActivity.getClipboard());
        SDKActivity.clearClipboard();
        assertEquals("", SDKActivity.getClipboard());
    }

    @Test
    public void vibratorPlaysThePattern() {
        SDKActivity activity = start(BUTTON_POSITIVE);
        // The pattern and the repeat index 1 must reach the system vibrator unchanged.
        SDKActivity.StartVibrator(new long[]{0, 100, 50, 200}, 1);
        Vibrator vibrator = (Vibrator) activity.getSystemService(SDKActivity.VIBRATOR_SERVICE);
        assertArrayEquals(new long[]{0, 100, 50, 200}, shadowOf(vibrator).getPattern());
        assertEquals(1, shadowOf(vibrator).getRepeat());
    }

    @Test
    public void activityEventsReachTheChannel() {
        SDKActivity activity = start(BUTTON_POSITIVE);
        // The activity result, permission result, pause and configuration change must each reach
        // the channel, which logs them under the WeltaNia tag.
        activity.onActivityResult(7, -1, null);
        activity.onRequestPermissionsResult(8, new String[]{"android.permission.VIBRATE"}, new int[]{0});
        controller.pause();
        // The configuration change goes through the application, not the activity.
        RuntimeEnvironment.getApplication().onConfigurationChanged(new Configuration());
        String logs = logs("WeltaNia");
        assertTrue(logs.contains("onActivityResult...start...7...-1...null"));
        assertTrue(logs.contains("onRequestPermissionsResult...start...8...[android.permission.VIBRATE]...[0]"));
        assertTrue(logs.contains("onActivityPaused...start..."));
        assertTrue(logs.contains("onConfiguration...start..."));
    }

    @Test
    public void jsonCodersHandleNestingAndMalformedInput() {
        JsonObjectCoder coder = new JsonObjectCoder();
        Map<String, ?> decoded = coder.decode("{\"a\":{\"b\":[1,{\"c\":\"d\"},[true]]}}", null);
        assertEquals(Map.of("b", List.of(1, Map.of("c", "d"), List.of(true))), decoded.get("a"));
        // Encoding and then decoding must give back an equal map.
        assertEquals(decoded, coder.decode(coder.encode(decoded, null), null));
        assertEquals(List.of(Map.of("c", "d")), new JsonListCoder().decode("[{\"c\":\"d\"}]", null));
        // Truncated JSON decodes to null instead of throwing.
        assertNull(coder.decode("{\"a\":", null));
        assertNull(new JsonListCoder().decode("[1,", null));
    }

    @Test
    public void kitDrawablesResolveToTheAppsOwn() {
        // Each kit drawable id must equal the app's own id for the same name.
        assertEquals(R.drawable.ic_webview_close, com.taptap.sdk.kit.R.drawable.ic_webview_close);
        assertEquals(R.drawable.cancel, com.taptap.sdk.kit.R.drawable.cancel);
        assertEquals(R.drawable.cancel_pressed, com.taptap.sdk.kit.R.drawable.cancel_pressed);
        assertEquals(R.drawable.web_container_background, com.taptap.sdk.kit.R.drawable.web_container_background);
    }
}
