/*
 * Password-change screen for platform accounts. On submit it reads and trims the account name and
 * the three passwords, lets InputValidator reject bad input, then asks AccountHelper to change the
 * password. A successful reply arrives in onDataResult, which toasts the server's message and
 * closes the screen, while failures go to the base class's showErrorMessage. The account field is
 * pre-filled only when the current saved account is of type "PT".
 */
package com.lp.lpsdk.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.lp.lpsdk.account.AccountManager;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.user.AccountHelper;
import com.lp.lpsdk.util.InputValidator;
import com.lp.lpsdk.util.ToastUtils;
import com.lp.lpsdk.view.LPHintSizeEditText;
import com.lp.lpsdk.view.LPPasswordEditText;

import java.util.Map;

/**
 * 账号管理：修改平台账号的密码
 */
public class LPAccountManageActivity extends LPBaseActivity {
    /**
     * Built in onCreate, with this screen as its context, before the layout is set.
     */
    private AccountHelper accountPresenter;
    private ImageView backButton;
    private LPHintSizeEditText accountInput;
    private LPPasswordEditText oldPasswordInput;
    private LPPasswordEditText newPasswordInput;
    private LPPasswordEditText repeatPasswordInput;
    private Button submitButton;

    private void initViews() {
        backButton = (ImageView) findViewByName("lp_account_manage_activity_back");
        accountInput = (LPHintSizeEditText) findViewByName("lp_account_manage_activity_account");
        oldPasswordInput = (LPPasswordEditText) findViewByName("lp_account_manage_activity_old_psw");
        newPasswordInput = (LPPasswordEditText) findViewByName("lp_account_manage_activity_new_psw");
        repeatPasswordInput = (LPPasswordEditText) findViewByName("lp_account_manage_activity_repsw");
        submitButton = (Button) findViewByName("lp_account_manage_activity_submit");
    }

    @Override
    public void onClick(View v) {
        // Views are compared by identity with the ones found in initViews; findViewByName made
        // this screen their click listener.
        if (v == backButton) {
            finish();
        } else if (v == submitButton) {
            String account = accountInput.getText().toString().trim();
            String oldPwd = oldPasswordInput.getText().toString().trim();
            String newPwd = newPasswordInput.getText().toString().trim();
            String confirmPwd = repeatPasswordInput.getText().toString().trim();
            // When the validator returns false, nothing is sent; it receives this screen as its
            // context.
            if (!InputValidator.validatePasswordChange(this, account, oldPwd, newPwd, confirmPwd)) {
                return;
            }
            accountPresenter.changePassword(account, oldPwd, newPwd);
        }
    }

    @Override
    public void onDataResult(int code, LPData data) {
        // ApiRequest calls this only on success, so the toast shows the server's success message
        // before the screen closes.
        ToastUtils.showToast(this, (String) ((Map) data.getData()).get("msg"), false);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        accountPresenter = new AccountHelper(this);
        setLayoutByName("lp_account_manage_activity");
        initViews();
        // Only a platform ("PT") account is pre-filled, since this screen changes platform
        // passwords; other account types leave the field empty.
        LPUserInfo current = AccountManager.getInstance().getCurrentUser();
        if (current != null && "PT".equals(current.getType())) {
            accountInput.setText(current.getName());
        }
    }
}
