/*
 * Username-and-password login screen. onCreate creates the account and password helpers, sets the
 * layout by resource name and then looks up its views. onClick routes each tapped view to another
 * screen, to finish, or, for the login button, through input validation to the password login
 * helper. onDataResult ignores every result code.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.user.AccountHelper;
import com.lp.lpsdk.user.PasswordLoginHelper;
import com.lp.lpsdk.util.InputValidator;
import com.lp.lpsdk.view.LPHintSizeEditText;
import com.lp.lpsdk.view.LPPasswordEditText;

public class LPPlatformLoginActivity extends LPBaseActivity implements View.OnClickListener {
    private PasswordLoginHelper passwordPresenter;
    private AccountHelper accountPresenter;
    private ImageView backButton;
    private TextView titleView;
    private LPHintSizeEditText accountInput;
    private LPPasswordEditText passwordInput;
    private TextView getPasswordView;
    private Button loginButton;
    private TextView registerAccountView;
    private TextView accountManagerView;

    /**
     * Both helpers take this activity as their context, and onCreate calls this before the layout
     * is set.
     */
    private void initPresenters() {
        accountPresenter = new AccountHelper(this);
        passwordPresenter = new PasswordLoginHelper(this);
    }

    /**
     * Views are looked up by name in the layout that setLayoutByName sets, so this must run after
     * that call, as onCreate does.
     */
    private void initViews() {
        backButton = (ImageView) findViewByName("lp_platform_login_activity_back");
        titleView = (TextView) findViewByName("lp_platform_login_activity_title");
        accountInput = (LPHintSizeEditText) findViewByName("lp_platform_login_activity_account");
        passwordInput = (LPPasswordEditText) findViewByName("lp_platform_login_activity_psw");
        getPasswordView = (TextView) findViewByName("lp_platform_login_activity_getpassword");
        loginButton = (Button) findViewByName("lp_platform_login_activity_login");
        registerAccountView = (TextView) findViewByName("lp_platform_login_activity_register_account");
        accountManagerView = (TextView) findViewByName("lp_platform_login_activity_account_manager");
    }

    @Override
    public void onDataResult(int code, LPData data) {

    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields filled in initViews, so only those
        // exact instances are recognised and any other view falls through every branch.
        if (v == accountManagerView) {
            startActivity(new Intent(this, LPAccountManageActivity.class));
        } else if (v == registerAccountView) {
            startActivity(new Intent(this, LPRegisterActivity.class));
        } else if (v == getPasswordView) {
            startActivity(new Intent(this, LPRetrievePasswordActivity.class));
        } else if (v == loginButton) {
            // Both entries are trimmed, so leading or trailing spaces typed into the password are
            // dropped before validation and before the login request.
            String account = accountInput.getText().toString().trim();
            String psw = passwordInput.getText().toString().trim();
            // The validator gets this activity as context, and when it returns false no login
            // request is made.
            if (!InputValidator.validateLogin(this, account, psw)) {
                return;
            }
            passwordPresenter.login(account, psw);
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helpers come first, and initViews must follow setLayoutByName because it reads views
        // from that layout.
        initPresenters();
        setLayoutByName("lp_platform_login_activity");
        initViews();
    }
}
