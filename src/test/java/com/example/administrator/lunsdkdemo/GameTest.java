/*
 * Robolectric tests of the demo game's side of the SDK. Each test starts MainActivity, expects the
 * SDK's init screen to open, and takes the JavaScript object the WebView registers as
 * LPSDKAndroid, so calls go through the same methods the page would use. Server effects are
 * checked by comparing the server's event counts with counts read before the action. Facebook
 * events are checked by the message text logged under the lpSDK tag. The remaining tests cover the
 * push token, debug mode and the back key.
 */
package com.example.administrator.lunsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.appsflyer.AppsFlyerProperties;
import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.activity.pay.LPPayActivity;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.bean.LPGameInfo;
import com.lp.lpsdk.service.LPFirebaseManager;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.preference.PreferenceStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.util.ReflectionHelpers;

/** The game side: the page's bridge calls, the SDK's events, the push token and the quit dialog. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
    private MainActivity main;
    private MainActivity.WebViewJsInterface bridge;

    @Before
    public void startGame() throws Exception {
        Phone.boot();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Expects the init screen to be the next activity started.
        Phone.next(LPInitStatusActivity.class);
        WebView webView = main.findViewById(R.id.webView);
        // LPSDKAndroid is the name under which the game page reaches the bridge; the cast allows
        // direct calls to its methods.
        bridge = (MainActivity.WebViewJsInterface) shadowOf(webView).getJavascriptInterface("LPSDKAndroid");
    }

    private void waitForEvent(String name, int before) throws InterruptedException {
        // Passes only once the count rises above the one read before the action, so earlier events
        // of the same name do not satisfy it.
        Phone.waitFor(() -> Phone.server.eventCount(name) > before);
    }

    @Test
    public void roleLoginSavesTheRoleAndTracksIt() throws Exception {
        int before = Phone.server.eventCount("lp_role_login");
        // The arguments map in order to server code 7, level 12, role id r42 and role name Hero,
        // as the asserts below show.
        bridge.lpRoleLogin(1, "c", "7", "12", "r42", "Hero", "100");
        // Runs work posted to the main looper before the stored role is read.
        shadowOf(main.getMainLooper()).idle();
        assertEquals("7", LPGameInfo.getServerCode());
        assertEquals("12", LPGameInfo.getLevel());
        assertEquals("r42", LPGameInfo.getRoleId());
        assertEquals("Hero", LPGameInfo.getRoleName());
        waitForEvent("lp_role_login", before);
    }

    @Test
    public void gameEventsReachTheServerAndItsReplyLogsFacebookEvents() throws Exception {
        // Clears earlier logs so only this test's Facebook log lines count.
        ShadowLog.clear();
        int created = Phone.server.eventCount("lp_complete_registration");
        int tutorial = Phone.server.eventCount("lp_tutorial_completion");
        int custom = Phone.server.eventCount("lp_achievement_unlocked");
        bridge.lpCreate();
        bridge.LPTutorialCompletion(0, "r42", "7", "12", "Hero", "job", "all");
        bridge.lpSendEvent(7, "lp_achievement_unlocked", "7", "12", "r42", "Hero", "");
        waitForEvent("lp_complete_registration", created);
        waitForEvent("lp_tutorial_completion", tutorial);
        waitForEvent("lp_achievement_unlocked", custom);
        // Each of the three actions must end in its own Facebook event name in the log.
        Phone.waitFor(() -> loggedToFacebook("fb_CompleteRegistration") && loggedToFacebook("fb_TutorialCompletion")
                && loggedToFacebook("fb_UnlockedAchievement"));
    }

    @Test
    public void upLevelKeepsTheLevelAndTheServerAnswersWithTheLevelEvent() throws Exception {
        ShadowLog.clear();
        int before = Phone.server.eventCount("lp_mobile_level_achieved");
        LPSDK.getInstance().upLevel("9");
        // Checked with no wait, since the level is stored before upLevel returns.
        assertEquals("9", LPGameInfo.getLevel());
        waitForEvent("lp_mobile_level_achieved", before);
        Phone.waitFor(() -> loggedToFacebook("fb_Level"));
    }

    private static boolean loggedToFacebook(String event) {
        // Matches the whole message, so the name must equal a log line exactly.
        return ShadowLog.getLogsForTag("lpSDK").stream().anyMatch(log -> log.msg.equals(event));
    }

    @Test
    public void payAndLogoutFromThePageReachTheSdk() throws Exception {
        bridge.lpPay("item1", "order-param");
        // Idling runs the posted work, so the start of the pay screen is recorded.
        shadowOf(main.getMainLooper()).idle();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(LPPayActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("item1", pay.getStringExtra("itemCode"));
        assertEquals("order-param", pay.getStringExtra("param"));

        PreferenceStore store = new PreferenceStore(main);
        // Set true first, so a false value afterwards shows that logout turned it off.
        store.setAutoLogin(true);
        bridge.lpLogout();
        shadowOf(main.getMainLooper()).idle();
        assertFalse(store.isLoggedIn());
    }

    @Test
    public void aNewPushTokenGoesToAppsFlyer() {
        Robolectric.setupService(LPFirebaseManager.class).onNewToken("token-123");
        // Only the end is checked: the stored value ends with a comma followed by the new token.
        assertTrue(AppsFlyerProperties.getInstance().getString("afUninstallToken").endsWith(",token-123"));
    }

    @Test
    public void twentyDebugTapsBeforeAnyLogTurnDebugModeOn() {
        // Nulls Logger's static context to recreate the state before any log call.
        ReflectionHelpers.setStaticField(Logger.class, "context", null);
        for (int i = 0; i < 20; i++) {
            Logger.onDebugClick();
        }
        // Twenty taps are enough to switch debug on and store it.
        assertTrue(new PreferenceStore(RuntimeEnvironment.getApplication()).isDebug());
    }

    @Test
    public void backKeyAsksBeforeQuitting() {
        // True means the key was consumed, so the activity does not close; the quit question is
        // shown instead.
        assertTrue(main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("Are you sure you want to quit the game ?",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }
}
