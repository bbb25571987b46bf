/*
 * Login chooser with three ways in. One view opens LPPlatformLoginActivity, one starts a quick
 * login through SwitchLoginHelper, and one starts Facebook login through FacebookLoginHelper. The
 * Facebook login returns through onActivityResult, so that callback is offered to the Facebook
 * helper first and reaches the base class only when the helper declines it.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.user.FacebookLoginHelper;
import com.lp.lpsdk.user.SwitchLoginHelper;

/**
 * 选择登录方式：平台账号、快速登录、Facebook
 */
public class LPLoginActivity extends LPBaseActivity {
    private SwitchLoginHelper switchPresenter;
    private FacebookLoginHelper facebookPresenter;
    private TextView accountView;
    private TextView quickLoginView;
    private TextView facebookView;

    /**
     * Both helpers take this screen, which lets them call back into it.
     */
    private void initPresenters() {
        switchPresenter = new SwitchLoginHelper(this);
        facebookPresenter = new FacebookLoginHelper(this);
    }

    private void initViews() {
        accountView = (TextView) findViewByName("lp_login_activity_account");
        quickLoginView = (TextView) findViewByName("lp_login_activity_sw");
        facebookView = (TextView) findViewByName("lp_login_activity_facebook");
    }

    @Override
    public void onClick(View v) {
        if (v == accountView) {
            startActivity(new Intent(this, LPPlatformLoginActivity.class));
        } else if (v == quickLoginView) {
            switchPresenter.login(true);
        } else if (v == facebookView) {
            facebookPresenter.openFacebookLogin(this);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A false return means the result was not the Facebook helper's, so normal handling
        // continues.
        if (!facebookPresenter.onActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onDataResult(int code, LPData data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers are created before the views, so they exist before onClick or onActivityResult
        // can run.
        initPresenters();
        setLayoutByName("lp_login_activity");
        initViews();
    }
}
