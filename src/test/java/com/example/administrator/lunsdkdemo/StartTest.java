package com.example.administrator.lunsdkdemo;

import static org.junit.Assert.assertTrue;

import com.lp.lpsdk.activity.init.LPInitStatusActivity;
import com.lp.lpsdk.activity.login.LPLoginActivity;
import com.lp.lpsdk.activity.login.LPSdkLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void startInitsTheSdkAndOpensTheLoginScreen() throws Exception {
        Phone.boot();
        Robolectric.buildActivity(MainActivity.class).setup();
        LPInitStatusActivity init = Phone.next(LPInitStatusActivity.class);
        assertTrue(init.isFinishing());
        Phone.next(LPSdkLoginActivity.class);
        Phone.next(LPLoginActivity.class);
    }
}
