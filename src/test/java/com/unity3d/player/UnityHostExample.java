package com.unity3d.player;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * Plays the game's part, as Unity (the host, which is not here) would, and prints each message Unity
 * receives (I/Unity) and each toast. Run: mvn -q test -Dtest=UnityHostExample
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {
    private int toasts;

    private void step(String name, Runnable call) {
        System.out.println("> " + name);
        call.run();
        for (ShadowLooper looper = shadowOf(Looper.getMainLooper()); ; looper.runOneTask()) {
            if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            toasts = ShadowToast.shownToastCount();
            if (looper.isIdle()) break;
        }
    }

    private static void click(int button) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
    }

    @Test
    public void play() {
        ShadowLog.stream = System.out;
        SDKActivity activity = Robolectric.buildActivity(SDKActivity.class).setup().get();
        step("accept the protocol", () -> click(BUTTON_POSITIVE));
        step("sendRoleData", () -> SDKActivity.sendRoleData("{\"roleId\":\"r1\",\"roleName\":\"Ann\",\"roleLevel\":3,"
            + "\"serverId\":1,\"serverName\":\"s1\",\"balance\":0,\"roleCTime\":1700000000,\"partyName\":\"p\","
            + "\"roleVip\":2,\"fightingCapacity\":900,\"reincarnation\":0}"));
        step("doPay", () -> SDKActivity.doPay("{\"money\":6,\"extInfo\":\"x\",\"productId\":\"gem\",\"productName\":"
            + "\"Gems\",\"productDec\":\"d\",\"productCount\":1,\"currencyName\":\"CNY\",\"exchangeRate\":10,\"roleId\":\"r1\"}"));
        step("JavaCopy", () -> SDKActivity.JavaCopy("invite-42"));
        step("getClipboard", () -> System.out.println("clipboard: " + SDKActivity.getClipboard()));
        step("clearClipboard", () -> SDKActivity.clearClipboard());
        step("getClipboard", () -> System.out.println("clipboard: \"" + SDKActivity.getClipboard() + "\""));
        step("StartVibrator", () -> SDKActivity.StartVibrator(new long[]{0, 200, 100, 200}, -1));
        step("back key, exit confirmed", () -> {
            activity.onBackPressed();
            click(BUTTON_POSITIVE);
        });
        System.out.println("finishing: " + activity.isFinishing());
    }
}
