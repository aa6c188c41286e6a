/*
 * Drives SDKActivity's static entry points one after another, as the Unity host would, and prints
 * what the game is told. Each call goes through step, which runs it and then works the main looper
 * one task at a time. While the looper is idle but fewer Unity-tagged log lines exist than the
 * step expects, step sleeps, because replies from the local open API server come in on another
 * thread. The message count given to each step is how many Unity messages that call should
 * produce.
 */
package com.unity3d.player;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import tapapis.OpenApiServer;

/**
 * Plays the game's part, as Unity (the host, which is not here) would, and prints each message Unity
 * receives (I/Unity) and each toast. Run: mvn -q test -Dtest=UnityHostExample [-Dtaptap.openid=…]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    /**
     * Toasts already printed, kept across steps so that each toast is printed only once.
     */
    private int toasts;

    /** Makes the call, then runs the main looper until it is idle and Unity has had `messages` more. */
    private void step(String name, int messages, Runnable call) throws InterruptedException {
        System.out.println("> " + name);
        // Counted before the call, so earlier steps' messages don't count; if too few ever arrive,
        // the loop keeps waiting.
        final int expected = ShadowLog.getLogsForTag("Unity").size() + messages;
        call.run();
        for (ShadowLooper looper = shadowOf(Looper.getMainLooper()); ; ) {
            // Only the latest toast's text is printed, which is why the check runs between single
            // tasks.
            if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
            if (!looper.isIdle()) looper.runOneTask();
            else if (ShadowLog.getLogsForTag("Unity").size() < expected) Thread.sleep(10); // the open API answers
            else break;
        }
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void play() throws Exception {
        // Sends logcat output, including the I/Unity lines, to standard output.
        ShadowLog.stream = System.out;
        // Started before the activity, so the sign-in check has a server to reach.
        OpenApiServer.start();
        SDKActivity activity = Robolectric.buildActivity(SDKActivity.class).setup().get();
        step("doLoginSboran, before init: it waits", 0, SDKActivity::doLoginSboran);
        step("accept the protocol", 0, () -> click(BUTTON_POSITIVE));
        // Moves the looper clock on one second, so delayed work runs and one Unity message
        // follows.
        step("a second later", 1, () -> shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)));
        step("sendRoleData", 0, () -> SDKActivity.sendRoleData("{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":3,"
            + "\"serverId\":1,\"serverName\":\"s1\",\"balance\":0,\"roleCTime\":1700000000,\"partyId\":\"p1\","
            + "\"partyName\":\"p\",\"roleVip\":2,\"fightingCapacity\":900,\"reincarnation\":0}"));
        step("doPay", 1, () -> SDKActivity.doPay("{\"money\":6,\"extInfo\":\"x\",\"productId\":\"gem\",\"productName\":"
            + "\"Gems\",\"productDec\":\"d\",\"productCount\":1,\"currencyName\":\"CNY\",\"exchangeRate\":10,\"roleId\":\"r1\"}"));
        step("doSDKLogout", 2, SDKActivity::doSDKLogout);
        step("JavaCopy", 0, () -> SDKActivity.JavaCopy("invite-42"));
        step("getClipboard", 0, () -> System.out.println("clipboard: " + SDKActivity.getClipboard()));
        step("clearClipboard", 0, () -> SDKActivity.clearClipboard());
        // Quoted so that an empty clipboard shows as "".
        step("getClipboard", 0, () -> System.out.println("clipboard: \"" + SDKActivity.getClipboard() + "\""));
        // Off and on times in milliseconds: wait 0, vibrate 200, pause 100, vibrate 200; -1 means
        // the pattern does not repeat.
        step("StartVibrator", 0, () -> SDKActivity.StartVibrator(new long[]{0, 200, 100, 200}, -1));
        // The back key opens a confirmation dialog, and its positive button confirms the exit.
        step("back key, exit confirmed", 0, () -> {
            activity.onBackPressed();
            click(BUTTON_POSITIVE);
        });
        System.out.println("finishing: " + activity.isFinishing());
    }
}
