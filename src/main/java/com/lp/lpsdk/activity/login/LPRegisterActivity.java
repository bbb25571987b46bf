/*
 * Account registration screen. onCreate creates the helpers, sets the layout and looks up the form
 * views. onClick sends the back image to finish, the rule text to the privacy policy screen and
 * the register button to submitRegister. submitRegister trims the four fields, validates them and
 * requires the agreement check box before passing them to the register helper.
 */
package com.lp.lpsdk.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.user.AccountHelper;
import com.lp.lpsdk.user.RegisterHelper;
import com.lp.lpsdk.util.InputValidator;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.util.ToastUtils;
import com.lp.lpsdk.view.LPHintSizeEditText;
import com.lp.lpsdk.view.LPPasswordEditText;

public class LPRegisterActivity extends LPBaseActivity implements View.OnClickListener {
    private RegisterHelper registerPresenter;
    private AccountHelper accountPresenter;
    private ImageView backButton;
    private TextView titleView;
    private LPHintSizeEditText accountInput;
    private LPPasswordEditText passwordInput;
    private LPPasswordEditText repeatPasswordInput;
    private LPHintSizeEditText emailInput;
    private CheckBox agreeCheckBox;
    private TextView ruleView;
    private Button registerButton;

    private void initPresenters() {
        registerPresenter = new RegisterHelper(this);
        accountPresenter = new AccountHelper(this);
    }

    /**
     * Views are looked up by name in the layout set in onCreate, so this only works after
     * setLayoutByName.
     */
    private void initViews() {
        backButton = (ImageView) findViewByName("lp_register_activity_back");
        titleView = (TextView) findViewByName("lp_register_activity_title");
        accountInput = (LPHintSizeEditText) findViewByName("lp_register_activity_account");
        passwordInput = (LPPasswordEditText) findViewByName("lp_register_activity_psw");
        repeatPasswordInput = (LPPasswordEditText) findViewByName("lp_register_activity_repsw");
        emailInput = (LPHintSizeEditText) findViewByName("lp_register_activity_email");
        agreeCheckBox = (CheckBox) findViewByName("lp_register_activity_chk_agree");
        ruleView = (TextView) findViewByName("lp_register_activity_rule");
        registerButton = (Button) findViewByName("lp_register_activity_register");
    }

    /**
     * All four values are trimmed, so surrounding spaces in either password are dropped before
     * they are compared or sent.
     */
    private void submitRegister() {
        String username = accountInput.getText().toString().trim();
        String password = passwordInput.getText().toString().trim();
        String chkPassword = repeatPasswordInput.getText().toString().trim();
        String email = emailInput.getText().toString().trim();
        // Field validation runs first, so an input error is reported before any missing-agreement
        // message. Either failure returns without a request.
        if (!InputValidator.validateRegisterForm(this, username, password, chkPassword, email)) {
            return;
        }
        if (!agreeCheckBox.isChecked()) {
            // The agreement toast text is read from a string resource by name rather than a
            // generated id.
            ToastUtils.showToast(this, ResourceUtils.getStringByName(this, "lp_register_code_agreerule"), false);
            return;
        }
        // Both password entries go to the helper, not only the first, together with the email.
        registerPresenter.register(username, password, chkPassword, email, true);
    }

    @Override
    public void onDataResult(int code, LPData data) {

    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == ruleView) {
            startActivity(new Intent(this, LPPrivacyPolicyActivity.class));
        } else if (v == registerButton) {
            submitRegister();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters: the helpers exist before any click can arrive, and views can only be
        // found after setLayoutByName.
        initPresenters();
        setLayoutByName("lp_register_activity");
        initViews();
    }
}
