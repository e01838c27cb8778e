/*
 * Drives Sdk360Implement against the Matrix stub, which logs each screen it opens and answers at
 * once, and against the Lua bridge stub, which only logs. Every assertion reads Robolectric's log
 * by tag, or the latest toast. Matrix.setNextAnswer replaces the stub's answer for one function
 * code, and that answer is used up by the next screen with that code.
 */
package com.calmero;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.qihoo.gamecenter.sdk.matrix.Matrix;
import com.xf.Config;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Sdk360ImplementTest {
    /**
     * Log tag of the Lua bridge stub; its messages record each global set, function call and
     * release.
     */
    private static final String LUA = "XFLuaJavaThreadSafer";
    private Activity activity;
    private Sdk360Implement sdk;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk = new Sdk360Implement();
        sdk.onCreate(activity);
    }

    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    private static String log(String tag) {
        return String.join("\n", logs(tag));
    }

    @Test
    public void loginSendsTokenToLuaGlobalAndCallsLuaFunc() {
        sdk.sdkLogin(2, "");
        // The backreference \1 requires the same token twice, each time followed by @. After that,
        // Lua function 2 is called with an empty string.
        assertTrue(log(LUA), log(LUA).matches(
                "(?s)global OnSdkJavaCallLua <- \"SDK_LOGIN_SUCCESS\\|\\|(\\w+)@\\|\\1@\"\nfunction 2 <- \"\""));
    }

    @Test
    public void loginWithEmptyTokenToastsAndSkipsGlobal() {
        // In the stub, 0x101 is the login screen's code; an empty access_token gives a toast and
        // no Lua global.
        Matrix.setNextAnswer(0x101, "{\"data\":{\"access_token\":\"\"}}");
        sdk.sdkLogin(2, "");
        assertEquals("获取登录票据失败", ShadowToast.getTextOfLatestToast());
        assertFalse(log(LUA).contains("OnSdkJavaCallLua"));
    }

    @Test
    public void payOpensScreenWithOrderAndToastsWhenUnpaid() {
        // For A7|tok|u1|60|Hero|r1, the order id is A7 plus 13 digits, 60 is both amount and
        // product id, and r1 is the app user id. The stub answers unpaid.
        sdk.sdkPay(4, "A7|tok|u1|60|Hero|r1");
        assertTrue(Config.orderId, Config.orderId.matches("A7\\d{13}"));
        String screen = log("Matrix");
        for (String extra : Arrays.asList("function_code=1025", "access_token=tok", "amount=60",
                "app_name=霸刀战神", "app_order_id=" + Config.orderId, "app_user_id=r1", "app_user_name=Hero",
                "notify_uri=http://callback.example:8080/payment/callback/qihoo", "product_id=60",
                "product_name=60元宝", "qihoo_user_id=u1")) {
            assertTrue(extra, screen.contains(extra));
        }
        assertEquals("not paid", ShadowToast.getTextOfLatestToast());
        assertFalse(log(LUA).contains("SDK_PAY_SUCCESS"));
    }

    @Test
    public void paidOrderReachesLuaGlobal() {
        // Function code 1025 is the pay screen; error_code 0 makes the pay count as paid.
        Matrix.setNextAnswer(1025, "{\"error_code\":0,\"error_msg\":\"paid\"}");
        sdk.sdkPay(4, "A7|tok|u1|60|Hero|r1");
        assertTrue(logs(LUA).contains("global OnSdkJavaCallLua <- \"SDK_PAY_SUCCESS||" + Config.orderId + "\""));
    }

    @Test
    public void payWithOtherFieldCountOpensNothing() {
        // Five fields instead of six open no pay screen, and Lua is neither called nor released.
        sdk.sdkPay(4, "A7|tok|u1|60|Hero");
        assertFalse(log("Matrix").contains("1025"));
        assertTrue(logs(LUA).isEmpty());
    }

    @Test
    public void miscellanyStatsRoleEventByFieldCountAndAlwaysReleases() {
        // The last five fields are zone id, zone name, role id, role name and level, and the field
        // count picks the type: 5 enterServer, 6 createRole, 7 levelUp, 8 exitServer. Four fields
        // give no stat.
        String[][] cases = {{"7|S7|r1|Hero|5", "enterServer"}, {"a|7|S7|r1|Hero|5", "createRole"},
            {"a|b|7|S7|r1|Hero|5", "levelUp"}, {"a|b|c|7|S7|r1|Hero|5", "exitServer"}, {"7|S7|r1|Hero", null}};
        for (String[] c : cases) {
            // Clearing per case keeps one case's logs out of the next check.
            ShadowLog.clear();
            sdk.sdkMiscellany(3, c[0]);
            String stat = log("Matrix");
            if (c[1] == null) {
                assertFalse(stat.contains("statEventInfo"));
            } else {
                assertTrue(stat, stat.contains("roleid=r1, rolelevel=5, rolename=Hero, type=" + c[1]
                        + ", vip=0, zoneid=7, zonename=S7}"));
            }
            // Every case, matched or not, releases Lua function 3 once and sends Lua nothing else.
            assertEquals(Arrays.asList("release function 3"), logs(LUA));
        }
    }

    @Test
    public void exitWithWhichTwoStatsStoredRoleAndFinishes() {
        // A matched miscellany stores the role. The stub's default quit answer, which 2, then
        // stats exitServer for it and finishes the activity.
        sdk.sdkMiscellany(3, "7|S7|r1|Hero|5");
        ShadowLog.clear();
        sdk.sdkExit(9);
        assertTrue(log("Matrix"), log("Matrix").contains("roleid=r1, rolelevel=5, rolename=Hero, type=exitServer"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitBeforeAnyMatchedMiscellanyStillFinishes() {
        // x|y matches no field count, so no role is stored and no exit stat is sent, yet exit
        // still finishes.
        sdk.sdkMiscellany(3, "x|y");
        sdk.sdkExit(9);
        assertFalse(log("Matrix").contains("exitServer"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void exitWithOtherWhichShowsLabelAndStays() {
        // Code 2050 is the quit screen; which 1 shows the label as a toast and leaves the activity
        // open.
        Matrix.setNextAnswer(2050, "{\"which\":1,\"label\":\"stay\"}");
        sdk.sdkExit(9);
        assertEquals("stay", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void switchAccountTellsLuaToLogOut() {
        // The tap sends code 0x102 to the callback that onCreate registered through setActivity.
        Matrix.tapSwitchAccount();
        assertEquals(Arrays.asList("global OnSdkLogOutCallLua <- \"\""), logs(LUA));
    }

    @Test
    public void lifecycleReachesMatrixAndInitLogoutRelease() {
        sdk.onStart();
        sdk.onStop();
        sdk.onResume();
        sdk.onRestart();
        sdk.onPause();
        sdk.onDestroy();
        sdk.onNewIntent(new Intent());
        sdk.onActivityResult(1, 2, null);
        // onCreate alone logs initInApplication and setActivity, and each lifecycle call then
        // reaches one Matrix call, with onDestroy mapped to destroy.
        assertEquals(Arrays.asList("initInApplication", "setActivity", "onStart", "onStop", "onResume",
                "onRestart", "onPause", "destroy", "onNewIntent", "onActivityResult 1 2"), logs("Matrix"));
        sdk.sdkInit(5);
        sdk.sdkLogout(6);
        // sdkInit and sdkLogout do nothing visible but release their Lua functions.
        assertEquals(Arrays.asList("release function 5", "release function 6"), logs(LUA));
    }
}
