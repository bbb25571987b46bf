/*
 * Password recovery screen. The button sends the trimmed account and email to the retrieval
 * helper. Every result that comes back is shown as a toast, using the "msg" entry of the result
 * map.
 */
package com.lp.lpsdk.activity.login;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.user.RetrievePasswordHelper;
import com.lp.lpsdk.util.ToastUtils;
import com.lp.lpsdk.view.LPHintSizeEditText;

import java.util.Map;

public class LPRetrievePasswordActivity extends LPBaseActivity implements View.OnClickListener {
    private RetrievePasswordHelper retrievePresenter;
    private ImageView backButton;
    private TextView titleView;
    private LPHintSizeEditText accountInput;
    private LPHintSizeEditText emailInput;
    private Button getPasswordButton;

    private void initPresenter() {
        retrievePresenter = new RetrievePasswordHelper(this);
    }

    private void initViews() {
        backButton = (ImageView) findViewByName("lp_retrieve_password_activity_back");
        // The title is looked up under the platform login screen's view name, so this layout must
        // contain a view with that name.
        titleView = (TextView) findViewByName("lp_platform_login_activity_title");
        accountInput = (LPHintSizeEditText) findViewByName("lp_retrieve_password_activity_account");
        emailInput = (LPHintSizeEditText) findViewByName("lp_retrieve_password_activity_email");
        getPasswordButton = (Button) findViewByName("lp_retrieve_password_activity_getpassword");
    }

    @Override
    public void onDataResult(int code, LPData data) {
        // Every result code is handled alike. The data must be a Map whose "msg" value is a
        // String, or the casts throw.
        ToastUtils.showToast(this, (String) ((Map) data.getData()).get("msg"), false);
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == getPasswordButton) {
            // No local check is done here; empty fields are sent as empty strings.
            String account = accountInput.getText().toString().trim();
            String email = emailInput.getText().toString().trim();
            retrievePresenter.retrievePassword(account, email, true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before initViews, which reads views from it.
        setLayoutByName("lp_retrieve_password_activity");
        initPresenter();
        initViews();
    }
}
