/*
 * Entry screen that picks where login starts, based on the stored login flag and the saved user
 * info. With both present it shows a dialog that offers to continue as the saved user or to switch
 * account. With saved info but no login flag it opens the account switch screen. With no saved
 * info it opens the main login screen. The last two paths finish this activity at once, and any
 * error reported later sends the user to the switch screen.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.AccountHelper;
import com.lp.lpsdk.user.FacebookLoginHelper;
import com.lp.lpsdk.user.PasswordLoginHelper;
import com.lp.lpsdk.user.SwitchLoginHelper;
import com.lp.lpsdk.user.UserInfoRequest;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.util.preference.PreferenceStore;
import com.lp.lpsdk.view.AlertBuilder;

public class LPSdkLoginActivity extends LPBaseActivity {
    private UserInfoRequest userPresenter;
    private AlertBuilder verifyDialog;
    public AccountHelper accountPresenter;
    private SwitchLoginHelper switchPresenter;
    private FacebookLoginHelper facebookPresenter;
    private PasswordLoginHelper passwordPresenter;

    /**
     * Every helper must exist before onCreate reads the saved user through userPresenter.
     */
    private void initPresenters() {
        switchPresenter = new SwitchLoginHelper(this);
        facebookPresenter = new FacebookLoginHelper(this);
        accountPresenter = new AccountHelper(this);
        passwordPresenter = new PasswordLoginHelper(this);
        userPresenter = new UserInfoRequest(this);
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onDataResult(int code, LPData data) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenters();
        boolean isLogin = new PreferenceStore(this).isLoggedIn();
        final LPUserInfo userInfo = userPresenter.getUserInfo();
        // Three cases: logged in with saved info shows the dialog; saved info without the login
        // flag goes to the switch screen; no saved info goes to the login screen, whatever the
        // flag says.
        if (isLogin && userInfo != null) {
            final String type = userInfo.getType();
            final String name = userInfo.getName();
            // Kept in a field so onDestroy can dismiss it. onConfirm leads to the switch screen,
            // and onCancel repeats the saved login according to its type.
            verifyDialog = new AlertBuilder(this)
                    .setMessage(name)
                    .setButtons(ResourceUtils.getStringByName(this, "lp_log_in"),
                            ResourceUtils.getStringByName(this, "lp_switch_account"), new AlertBuilder.DialogCallback() {
                        @Override
                        public void onConfirm() {
                            Intent intent = new Intent(LPSdkLoginActivity.this, LPLoginSwitchActivity.class);
                            startActivity(intent);
                            finish();
                        }

                        @Override
                        public void onCancel() {
                            // log in again with the stored account of its type
                            if(type.equals("FB")) {
                                // Type "FB" uses the stored name, password and time, and passes
                                // this activity to the helper. Any type other than "FB", "PT" or
                                // "SW" does nothing here.
                                facebookPresenter.login(LPSdkLoginActivity.this, name,
                                        userInfo.getPwd(), userInfo.getTime(), false);
                            } else if (type.equals("PT")) {
                                passwordPresenter.login(userInfo.getName(), userInfo.getPwd(), false);
                            } else if (type.equals("SW")) {
                                // This branch needs no stored credentials, only the false flag
                                // that all three re-login calls pass.
                                switchPresenter.login(false);
                            }
                        }
                    })
                    .show();
        } else if (!isLogin && userInfo != null) {
            Intent intent = new Intent(this, LPLoginSwitchActivity.class);
            startActivity(intent);
            finish();
        } else {
            Intent intent = new Intent(this, LPLoginActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        // The dialog is dismissed and cleared before super.onDestroy so it does not outlive the
        // activity's window.
        if (verifyDialog != null) {
            verifyDialog.dismiss();
            verifyDialog = null;
        }
        super.onDestroy();
    }

    @Override
    public void showErrorMessage(int code, LPData data) {
        // Any error code leads to the switch screen. Unlike the other paths, this one does not
        // finish the activity.
        Intent intent = new Intent(this, LPLoginSwitchActivity.class);
        startActivity(intent);
    }
}
