/*
 * Account-switch screen. The selector shows a saved account name, and the login button looks that
 * name up in AccountManager and starts the login that matches its stored type. "FB" accounts log
 * in through FacebookLoginHelper with the stored token and time, "PT" accounts through
 * PasswordLoginHelper with the stored password, and "SW" accounts through SwitchLoginHelper. If
 * the name is no longer saved, or the player picks another account, LPLoginActivity opens instead.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.lp.lpsdk.account.AccountManager;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.FacebookLoginHelper;
import com.lp.lpsdk.user.PasswordLoginHelper;
import com.lp.lpsdk.user.SwitchLoginHelper;
import com.lp.lpsdk.view.LPUserSelectorPop;

/**
 * 切换账号：从保存的账号中选一个，按它的类型登录；或改用其他账号
 */
public class LPLoginSwitchActivity extends LPBaseActivity {
    private SwitchLoginHelper switchPresenter;
    private FacebookLoginHelper facebookPresenter;
    private PasswordLoginHelper passwordPresenter;
    private LPUserSelectorPop userSelector;
    private Button loginButton;
    private TextView otherAccountView;

    private void initPresenters() {
        switchPresenter = new SwitchLoginHelper(this);
        facebookPresenter = new FacebookLoginHelper(this);
        passwordPresenter = new PasswordLoginHelper(this);
    }

    private void initViews() {
        userSelector = (LPUserSelectorPop) findViewByName("lp_login_switch_activity_user");
        loginButton = (Button) findViewByName("lp_login_switch_activity_login");
        otherAccountView = (TextView) findViewByName("lp_login_switch_activity_other");
    }

    @Override
    public void onClick(View v) {
        if (v == loginButton) {
            // The lookup uses the selector's text, so the displayed name must match a saved name
            // exactly.
            LPUserInfo userInfo = AccountManager.getInstance().findUser(userSelector.getText().toString());
            // A type other than FB, PT or SW matches no branch, and the click then does nothing.
            if (userInfo == null) {
                // 选中的账号已删除
                startActivity(new Intent(this, LPLoginActivity.class));
            } else if ("FB".equals(userInfo.getType())) {
                // For Facebook accounts the stored pwd field holds the token, which is passed on
                // together with its saved time.
                facebookPresenter.login(this, userInfo.getName(), userInfo.getPwd(), userInfo.getTime(), false);
            } else if ("PT".equals(userInfo.getType())) {
                passwordPresenter.login(userInfo.getName(), userInfo.getPwd(), true);
            } else if ("SW".equals(userInfo.getType())) {
                switchPresenter.login(true);
            }
        } else if (v == otherAccountView) {
            // The chooser opens on top; this screen stays beneath it because it is not finished.
            startActivity(new Intent(this, LPLoginActivity.class));
        }
    }

    @Override
    public void onDataResult(int code, LPData data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenters();
        setLayoutByName("lp_login_switch_activity");
        initViews();
    }
}
