/*
 * Robolectric tests that play a player's path through SDK init and the login screens and check the
 * result the game receives. initSdk plays the game: it inits the SDK and, from the init callback,
 * asks for login, collecting each login result into results. startLogin then follows the chain of
 * started screens, and type, click and press act on views found by resource name. serverAccount
 * creates accounts straight on the server, saved puts accounts and the auto-login flag on the
 * device, and assertLoggedIn checks every place a successful login leaves its mark. setUp clears
 * the cached login values so each test's checks see only its own login.
 */
package com.example.administrator.lunsdkdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lp.lpsdk.account.AccountManager;
import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.activity.login.LPAccountManageActivity;
import com.lp.lpsdk.activity.login.LPLoginActivity;
import com.lp.lpsdk.activity.login.LPLoginSwitchActivity;
import com.lp.lpsdk.activity.login.LPPlatformLoginActivity;
import com.lp.lpsdk.activity.login.LPPrivacyPolicyActivity;
import com.lp.lpsdk.activity.login.LPRegisterActivity;
import com.lp.lpsdk.activity.login.LPRetrievePasswordActivity;
import com.lp.lpsdk.activity.login.LPSdkLoginActivity;
import com.lp.lpsdk.app.LPLoginResultInfo;
import com.lp.lpsdk.app.LPSDK;
import com.lp.lpsdk.bean.LPCacheInfo;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.net.ApiUrls;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.util.preference.PreferenceStore;
import com.lp.lpsdk.view.LPHintSizeEditText;
import com.lp.lpsdk.view.LPUserSelectorPop;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** SDK init and the login jobs, run as a player would through the screens and the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * Both storage permissions, in the order followed by the result arrays in the permission test.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Filled by the callback given to LPSDKLogin; empty means the game has not been told of a
     * login.
     */
    private final List<LPLoginResultInfo> results = new ArrayList<>();
    private Application app;
    /**
     * Set from the init callback, so it shows whether init reported finished.
     */
    private boolean initFinished;

    @Before
    public void setUp() throws Exception {
        app = Phone.boot();
        // Clears the cached login values so assertLoggedIn's comparisons can only match what this
        // test's login stored.
        LPCacheInfo.setPassport(null);
        LPCacheInfo.setCk(null);
        LPCacheInfo.setT(null);
    }

    /** The game's part: init the SDK and, once init reports finished, ask it to log in. */
    private LPInitStatusActivity initSdk() {
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The login request is made inside the init callback, so no login screen opens until init
        // finishes.
        LPSDK.getInstance().init(game, () -> {
            initFinished = true;
            LPSDK.getInstance().LPSDKLogin(results::add);
        }, false);
        // The init screen is the first activity the SDK starts.
        return Phone.next(LPInitStatusActivity.class);
    }

    /** Init with storage granted finishes at once; the routing screen then opens routedTo (or itself, if null). */
    @SuppressWarnings("unchecked")
    private <T extends Activity> T startLogin(Class<T> routedTo) {
        // Holds only when storage is already granted; the permission test calls initSdk directly
        // instead.
        assertTrue(initSdk().isFinishing());
        assertTrue(initFinished);
        LPSdkLoginActivity routing = Phone.next(LPSdkLoginActivity.class);
        // With null the routing screen itself is returned, for cases where it decides by a dialog
        // rather than by opening another screen.
        return routedTo == null ? (T) routing : Phone.next(routedTo);
    }

    private static void type(Activity a, String id, String text) {
        ((EditText) a.findViewById(ResourceUtils.getViewId(a, id))).setText(text);
    }

    private static <T extends Activity> T click(Activity a, String id, Class<T> opens) {
        // Views are found by resource name through ResourceUtils.
        a.findViewById(ResourceUtils.getViewId(a, id)).performClick();
        // A null opens means no new screen is expected, and nothing is waited for.
        return opens == null ? null : Phone.next(opens);
    }

    private static void press(AlertDialog dialog, int button) {
        dialog.getButton(button).performClick();
        // Idling lets the click's posted work, such as starting the next screen, run before the
        // test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String str(String name) {
        return ResourceUtils.getStringByName(app, name);
    }

    private static void serverAccount(String name, String pwd) {
        Phone.server.platform().handle("sdk/user/register", Map.of("name", name, "pwd", pwd, "email", name + "@example.com"));
    }

    private void saved(String name, String pwd, String type, boolean autoLogin) {
        // Only stored on the device; pair it with serverAccount when the server must accept the
        // login.
        AccountManager.getInstance().saveUser(new LPUserInfo(name, pwd, type, "1700000000000"));
        new PreferenceStore(app).setAutoLogin(autoLogin);
    }

    /** The "logged in" path: credentials kept, account current by type, auto login on, game told, screen closed. */
    private void assertLoggedIn(String name, String type, Activity screen) throws InterruptedException {
        // Waits for the game callback; the rest then checks the state the login left behind.
        Phone.waitFor(() -> !results.isEmpty());
        LPLoginResultInfo result = results.get(0);
        // The passport is the failure message, so a wrong one is shown.
        assertTrue(result.getPassport(), result.getPassport().startsWith("P"));
        assertEquals(LPCacheInfo.getPassport(), result.getPassport());
        assertEquals(LPCacheInfo.getCk(), result.getCk());
        assertEquals(LPCacheInfo.getT(), result.getTime());
        LPUserInfo current = AccountManager.getInstance().getCurrentUser();
        assertEquals(name, current.getName());
        assertEquals(type, current.getType());
        // isLoggedIn reads the auto-login flag, which a successful login turns on.
        assertTrue(new PreferenceStore(app).isLoggedIn());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void loginRoutesBySavedAccountAndAutoLogin() throws Exception {
        // No saved account, so the routing screen opens the choice screen.
        startLogin(LPLoginActivity.class);

        serverAccount("route1", "secret1");
        saved("route1", "secret1", "PT", false);
        // Saved account with auto login off, so the switch screen opens.
        startLogin(LPLoginSwitchActivity.class);

        new PreferenceStore(app).setAutoLogin(true);
        // Saved account with auto login on, so the routing screen stays and asks with a dialog
        // showing the account name.
        startLogin(null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("route1", shadowOf(dialog).getMessage().toString());
        assertEquals(str("lp_switch_account"), dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        assertEquals(str("lp_log_in"), dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        // Switch account opens the switch screen.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        Phone.next(LPLoginSwitchActivity.class);

        LPSdkLoginActivity routing = startLogin(null);
        // Log in uses the saved PT account and closes the routing screen.
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertLoggedIn("route1", "PT", routing);
    }

    @Test
    public void accountLoginRefusesEmptyAndWrongPasswordsThenLogsIn() throws Exception {
        serverAccount("login2", "secret1");
        LPPlatformLoginActivity form = click(startLogin(LPLoginActivity.class), "lp_login_activity_account", LPPlatformLoginActivity.class);
        type(form, "lp_platform_login_activity_account", "login2");
        click(form, "lp_platform_login_activity_login", null);
        // The account is filled but the password is not, so the empty-password toast is expected.
        assertEquals(str("lp_password_empty"), ShadowToast.getTextOfLatestToast());

        type(form, "lp_platform_login_activity_psw", "wrong12");
        click(form, "lp_platform_login_activity_login", null);
        // The toast text here comes from the server's reply to the wrong password.
        Phone.waitFor(() -> "Wrong password".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login must not reach the game or close the form.
        assertTrue(results.isEmpty());
        assertFalse(form.isFinishing());

        type(form, "lp_platform_login_activity_psw", "secret1");
        click(form, "lp_platform_login_activity_login", null);
        assertLoggedIn("login2", "PT", form);
    }

    @Test
    public void registerNeedsTheAgreeBoxThenLogsInAsPT() throws Exception {
        LPPlatformLoginActivity form = click(startLogin(LPLoginActivity.class), "lp_login_activity_account", LPPlatformLoginActivity.class);
        LPRegisterActivity reg = click(form, "lp_platform_login_activity_register_account", LPRegisterActivity.class);
        type(reg, "lp_register_activity_account", "register3");
        type(reg, "lp_register_activity_psw", "secret1");
        type(reg, "lp_register_activity_repsw", "secret1");
        type(reg, "lp_register_activity_email", "register3@example.com");
        click(reg, "lp_register_activity_register", null);
        // Without the agree box ticked, registration is refused and the server has no such account
        // yet.
        assertEquals(str("lp_register_code_agreerule"), ShadowToast.getTextOfLatestToast());
        assertTrue(Phone.server.platform().handle("sdk/user/login", Map.of("name", "register3", "pwd", "secret1")).contains("does not exist"));

        // Ticking the box and registering again both creates the account and logs in with it.
        click(reg, "lp_register_activity_chk_agree", null);
        click(reg, "lp_register_activity_register", null);
        assertLoggedIn("register3", "PT", reg);
    }

    @Test
    public void privacyPolicyLoadsTheGamesPolicyPage() throws Exception {
        LPPlatformLoginActivity form = click(startLogin(LPLoginActivity.class), "lp_login_activity_account", LPPlatformLoginActivity.class);
        LPRegisterActivity reg = click(form, "lp_platform_login_activity_register_account", LPRegisterActivity.class);
        LPPrivacyPolicyActivity policy = click(reg, "lp_register_activity_rule", LPPrivacyPolicyActivity.class);
        WebView web = policy.findViewById(ResourceUtils.getViewId(policy, "lp_privacy_policy_activity_web"));
        // The page address is the policy base URL plus the demo game code and English.
        assertEquals(ApiUrls.PRIVACY_POLICY_URL + "gameCode=demo&language=en", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void retrievePasswordShowsTheServersMessage() throws Exception {
        serverAccount("retrieve4", "secret1");
        LPPlatformLoginActivity form = click(startLogin(LPLoginActivity.class), "lp_login_activity_account", LPPlatformLoginActivity.class);
        LPRetrievePasswordActivity rp = click(form, "lp_platform_login_activity_getpassword", LPRetrievePasswordActivity.class);
        type(rp, "lp_retrieve_password_activity_account", "retrieve4");
        type(rp, "lp_retrieve_password_activity_email", "retrieve4@example.com");
        click(rp, "lp_retrieve_password_activity_getpassword", null);
        // The toast shows the server's message about where the new password went.
        Phone.waitFor(() -> "A new password was sent to retrieve4@example.com".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void changePasswordReachesTheServerAndTheSavedPasswordFollows() throws Exception {
        serverAccount("change5", "secret1");
        saved("change5", "secret1", "PT", false);
        // Path from the switch screen: other login, then account login, then account management.
        LPLoginActivity choose = click(startLogin(LPLoginSwitchActivity.class), "lp_login_switch_activity_other", LPLoginActivity.class);
        LPPlatformLoginActivity form = click(choose, "lp_login_activity_account", LPPlatformLoginActivity.class);
        LPAccountManageActivity manage = click(form, "lp_platform_login_activity_account_manager", LPAccountManageActivity.class);
        type(manage, "lp_account_manage_activity_old_psw", "secret1");
        type(manage, "lp_account_manage_activity_new_psw", "secret2");
        type(manage, "lp_account_manage_activity_repsw", "secret2");
        click(manage, "lp_account_manage_activity_submit", null);
        Phone.waitFor(() -> "Password changed".equals(ShadowToast.getTextOfLatestToast()));
        // The saved local password follows the change, as well as the server's.
        assertEquals("secret2", AccountManager.getInstance().findUser("change5").getPwd());
        // A login with the new password now succeeds on the server.
        assertTrue(Phone.server.platform().handle("sdk/user/login", Map.of("name", "change5", "pwd", "secret2")).contains("\"code\":\"1\""));
    }

    @Test
    public void quickLoginFromAFreshInstallLogsInAsSW() throws Exception {
        // A fresh install has no saved account, so the choice screen opens.
        LPLoginActivity choose = startLogin(LPLoginActivity.class);
        click(choose, "lp_login_activity_sw", null);
        Phone.waitFor(() -> !results.isEmpty());
        // The account name is assigned by the server and read back from the current user.
        String guest = AccountManager.getInstance().getCurrentUser().getName();
        assertTrue(guest, guest.startsWith("guest"));
        assertLoggedIn(guest, "SW", choose);
    }

    @Test
    public void savedFacebookAccountLogsInAgainWithoutTheFacebookScreen() throws Exception {
        int autoLogins = Phone.server.platform().eventCount("lp_login_facebook_auto");
        // Saved as type FB with no server account; the FB login sends the saved id, token and
        // time.
        saved("10007", "fb-token-7", "FB", false);
        LPLoginSwitchActivity sw = startLogin(LPLoginSwitchActivity.class);
        click(sw, "lp_login_switch_activity_login", null);
        assertLoggedIn("10007", "FB", sw);
        // No activity was started, so the Facebook login screen was skipped.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The platform counted exactly one more auto-login Facebook event, the one a saved account
        // sends.
        Phone.waitFor(() -> Phone.server.platform().eventCount("lp_login_facebook_auto") == autoLogins + 1);
    }

    /** Taps the drop-down's arrow and returns the list it shows. */
    private ListView openDropDown(LPUserSelectorPop selector) {
        // Lets layout finish so the selector has a width to aim at.
        shadowOf(Looper.getMainLooper()).idle();
        // Touches the right edge, at x = width - 1 and y = 1, where the arrow sits.
        selector.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, selector.getWidth() - 1, 1, 0));
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView();
        // The popup content is not laid out by itself here, so it is measured at the selector's
        // width and then laid out; without this, getChildAt has no views to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(selector.getWidth(), View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, list.getMeasuredWidth(), list.getMeasuredHeight());
        return list;
    }

    @Test
    public void switchScreenDeletesAndPicksSavedAccountsThenLogsIn() throws Exception {
        serverAccount("switch8b", "secret8");
        saved("switch8b", "secret8", "PT", false);
        saved("switch8a", "secret1", "PT", false);
        saved("switch8c", "secret1", "SW", false);
        LPLoginSwitchActivity sw = startLogin(LPLoginSwitchActivity.class);
        LPUserSelectorPop selector = sw.findViewById(ResourceUtils.getViewId(sw, "lp_login_switch_activity_user"));
        // The selector starts on switch8c, the account saved last.
        assertEquals("switch8c", selector.getText().toString());

        // Row 1 is switch8a, so the rows run c, a, b, newest first; its delete button asks before
        // removing.
        openDropDown(selector).getChildAt(1).findViewById(ResourceUtils.getViewId(sw, "lp_login_switch_activity_pop_del")).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str("lp_login_switch_activity_del_msg"), shadowOf(ask).getMessage().toString());
        // Confirming deletes switch8a, leaving two saved accounts.
        press(ask, DialogInterface.BUTTON_POSITIVE);
        assertNull(AccountManager.getInstance().findUser("switch8a"));
        assertEquals(2, AccountManager.getInstance().getUsers().size());

        ListView list = openDropDown(selector);
        // After the delete the rows are c, b, so row 1 now picks switch8b and closes the popup.
        list.getChildAt(1).performClick();
        assertEquals("switch8b", selector.getText().toString());
        assertFalse(shadowOf(app).getLatestPopupWindow().isShowing());
        click(sw, "lp_login_switch_activity_login", null);
        assertLoggedIn("switch8b", "PT", sw);
    }

    @Test
    public void fieldAndAccountPickerBuiltInCodeWork() {
        saved("coded1", "secret1", "PT", false);
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Both views are built in code with only a context, not from a layout file.
        screen.addContentView(new LPHintSizeEditText(screen), new ViewGroup.LayoutParams(300, 60));
        LPUserSelectorPop selector = new LPUserSelectorPop(screen);
        screen.addContentView(selector, new ViewGroup.LayoutParams(300, 60));
        assertEquals("coded1", selector.getText().toString());
        // One saved account gives one row.
        assertEquals(1, openDropDown(selector).getCount());
    }

    @Test
    public void logoutTurnsAutoLoginOffSoTheNextLoginOpensTheSwitchScreen() throws Exception {
        serverAccount("logout9", "secret1");
        saved("logout9", "secret1", "PT", true);
        LPSdkLoginActivity routing = startLogin(null);
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEGATIVE);
        assertLoggedIn("logout9", "PT", routing);

        // Logout turns the auto-login flag off, so the next request routes to the switch screen,
        // as for a saved account with auto login off.
        LPSDK.getInstance().logout();
        LPSDK.getInstance().LPSDKLogin(results::add);
        Phone.next(LPSdkLoginActivity.class);
        Phone.next(LPLoginSwitchActivity.class);
    }

    @Test
    public void initAsksForStorageRetriesWhenRefusedAndFinishesWhenGranted() throws Exception {
        // Storage is denied, so init stops at the tips dialog instead of finishing.
        shadowOf(app).denyPermissions(STORAGE);
        LPInitStatusActivity init = initSdk();
        AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str("lp_permission_tips_msg"), shadowOf(tips).getMessage().toString());
        // Confirming the tips makes the init screen request the permissions.
        press(tips, DialogInterface.BUTTON_POSITIVE);
        ShadowActivity.PermissionsRequest asked = shadowOf(init).getLastRequestedPermission();
        for (String permission : STORAGE) {
            // With a rationale allowed for both, a denial leads to the retry dialog.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(permission, true);
        }
        // Feeds the denial back to the init screen, using the request it made.
        init.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        AlertDialog retry = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(str("lp_permission_tips_retry_msg"), shadowOf(retry).getMessage().toString());
        // A denial must leave init unfinished and its screen open.
        assertFalse(initFinished);
        assertFalse(init.isFinishing());

        press(retry, DialogInterface.BUTTON_POSITIVE);
        asked = shadowOf(init).getLastRequestedPermission();
        shadowOf(app).grantPermissions(STORAGE);
        // Granting on the retry finishes init, and the routing screen opens next.
        init.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(initFinished);
        assertTrue(init.isFinishing());
        Phone.next(LPSdkLoginActivity.class);
    }
}
