package com.example.administrator.lunsdkdemo;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;

import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.activity.login.LPLoginActivity;
import com.lp.lpsdk.activity.login.LPPlatformLoginActivity;
import com.lp.lpsdk.activity.login.LPSdkLoginActivity;
import com.lp.lpsdk.util.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsTheSdkLogsInAndLoadsTheGame() throws Exception {
        Phone.boot();
        Phone.server.platform().handle("sdk/user/register", Map.of("name", "alice", "pwd", "secret1", "email", "alice@example.com"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LPInitStatusActivity init = Phone.next(LPInitStatusActivity.class);
        assertTrue(init.isFinishing());
        Phone.next(LPSdkLoginActivity.class);
        LPLoginActivity login = Phone.next(LPLoginActivity.class);
        login.findViewById(ResourceUtils.getViewId(login, "lp_login_activity_account")).performClick();
        LPPlatformLoginActivity form = Phone.next(LPPlatformLoginActivity.class);
        ((EditText) form.findViewById(ResourceUtils.getViewId(form, "lp_platform_login_activity_account"))).setText("alice");
        ((EditText) form.findViewById(ResourceUtils.getViewId(form, "lp_platform_login_activity_psw"))).setText("secret1");
        form.findViewById(ResourceUtils.getViewId(form, "lp_platform_login_activity_login")).performClick();

        WebView webView = main.findViewById(R.id.webView);
        Phone.waitFor(() -> shadowOf(webView).getLastLoadedUrl().startsWith("https://"));
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://platform.example:7201/game/index.html?sitecode=demo_site&ck="));
        assertTrue(url, url.contains("&passport=P1") && url.contains("&login=https://platform.example:7201/game/login&order="));
        assertTrue(url, url.endsWith("&paymode=1&wsprefix=wss://platform.example:7201/ws&serverCode=1"));
        assertTrue(form.isFinishing());
    }
}
