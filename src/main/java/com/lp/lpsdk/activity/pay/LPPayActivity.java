/*
 * Starts a payment. onCreate reads itemCode and param from the launching intent, resets the shared
 * LPPayInfo, stores param in it and asks PayHelper to load the item while the choice panel stays
 * hidden. PayHelper then drives the screen through result codes. Code 889 either reveals the
 * choice panel or pays directly, 888 triggers a pending-order check, and 887 hands over to
 * LPGooglePlayActivity. Errors are shown and then close this screen.
 */
package com.lp.lpsdk.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.pay.PayHelper;

import java.util.Map;

public class LPPayActivity extends LPBaseActivity implements View.OnClickListener {
    private PayHelper payPresenter;
    private String param;
    /**
     * This field is read from the launch intent and only used when forwarding to the other-payment
     * screen. The pay calls take the item code from LPPayInfo instead.
     */
    private String itemCode;
    private TextView titleView;
    private ImageView googlePayView;
    private LinearLayout payLayout;
    private LinearLayout otherPayLayout;
    private TextView payCancelView;
    private RelativeLayout bgLayout;

    private void initPresenter() {
        payPresenter = new PayHelper(this);
    }

    private void initViews() {
        titleView = (TextView) findViewByName("lp_pay_activity_bg_title");
        googlePayView = (ImageView) findViewByName("lp_pay_activity_google_pay");
        payLayout = (LinearLayout) findViewByName("lp_pay_activity_pay");
        otherPayLayout = (LinearLayout) findViewByName("lp_pay_activity_other_pay");
        payCancelView = (TextView) findViewByName("lp_pay_activity_pay_cancel");
        bgLayout = (RelativeLayout) findViewByName("lp_pay_activity_bg");
    }

    @Override
    public void showErrorMessage(int code, LPData data) {
        super.showErrorMessage(code, data);
        finish();
    }

    @Override
    public void onDataResult(int code, LPData data) {
        switch (code) {
            case 887: {
                // This screen finishes after starting the purchase screen, so going back does not
                // return here.
                Intent intent = new Intent(LPPayActivity.this, LPGooglePlayActivity.class);
                startActivity(intent);
                finish();
                break;
            }
            case 888: {
                payPresenter.checkPendingOrder();
                break;
            }
            case 889: {
                // Both tracker events fire each time 889 arrives, before either branch runs.
                LPEventTracker.getInstance().trackEvent(this, "lp_initiated_checkout");
                LPEventTracker.getInstance().trackEvent(this, "lp_add_payment_info");
                Map<String, Boolean> isOpenMap = (Map<String, Boolean>) data.getData();

                // The "isOpen" entry must be present, because unboxing a null Boolean in the if
                // below throws.
                Boolean isOpen = isOpenMap.get("isOpen");
                if (isOpen) {
                    // show the choice between Google Play and other payment methods
                    bgLayout.setVisibility(View.VISIBLE);
                } else {
                    // Pays with the item, amount and currency held in LPPayInfo, the same way the
                    // Google Play button does.
                    String itemCode = LPPayInfo.getInstance().getItemCode();
                    String amount = LPPayInfo.getInstance().getAmount();
                    String currency = LPPayInfo.getInstance().getCurrency();
                    payPresenter.pay(itemCode, amount, currency);
                }
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == googlePayView) {
            String itemCode = LPPayInfo.getInstance().getItemCode();
            String amount = LPPayInfo.getInstance().getAmount();
            String currency = LPPayInfo.getInstance().getCurrency();
            payPresenter.pay(itemCode, amount, currency);
        } else if (v == payCancelView) {
            finish();
        } else if (v == otherPayLayout) {
            Intent intent = new Intent(this, LPPingTaiChuZhiActivity.class);
            // The itemCode field from the launch intent is passed on, and this screen finishes so
            // only the other-payment screen remains.
            intent.putExtra("itemCode", itemCode);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutByName("lp_pay_activity");
        initViews();
        initPresenter();
        // The panel stays hidden until a code 889 result arrives with isOpen set to true.
        bgLayout.setVisibility(View.GONE);
        // getExtras must not be null, so the launcher has to supply extras. Either value is null
        // when its key is absent.
        itemCode = getIntent().getExtras().getString("itemCode");
        param = getIntent().getExtras().getString("param");

        // clean runs before setParam, so values from a previous payment are cleared and the new
        // param is kept.
        LPPayInfo.getInstance().clean();
        LPPayInfo.getInstance().setParam(param);
        // Results from loading the item come back through onDataResult.
        payPresenter.loadItem(itemCode);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
