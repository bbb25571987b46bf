/*
 * Shows one order priced in L points and exchanges the user's points for it. A PayPalPresenter is
 * not used here; a PayPresenter made in onCreate is asked for order info on every resume, and its
 * answers come back through onDataResult, keyed by request code, to fill the account, title and
 * order views and to store the balance and the cost. The buy button does nothing until the cost
 * has arrived, then either opens the top-up page or asks the presenter for the exchange. A
 * successful exchange notifies the SDK listeners and closes all activities, while an error dialog
 * closes this screen.
 */
package com.lp.lpsdk.activity.pay;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.ad.LPEventTracker;
import com.lp.lpsdk.app.LPApplication;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.listener.LPSDKListenerManager;
import com.lp.lpsdk.request.pay.PayPresenter;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.util.SystemUtils;
import com.lp.lpsdk.view.AlertBuilder;

import java.util.Map;

public class LPPingTaiChuZhiActivity extends LPBaseActivity implements View.OnClickListener {

    private TextView       backButton;
    private TextView       titleView;
    private TextView       customerServiceButton;
    private TextView       accountIdView;
    private TextView       lPointView;
    private TextView       orderMsgView;
    private Button         buyButton;
    private PayPresenter   payPresenter;
    /**
     * Cost of the order in points, set only by request 880 and compared on buy.
     */
    private int            requiredLPoint;
    /**
     * Balance from request 882; it only decides the order text colour, and stays 0 until 882
     * arrives.
     */
    private int            userLPoint;
    /**
     * Becomes true only when request 880 has set requiredLPoint, so buy taps before that, or
     * after a buy was sent, are ignored.
     */
    private boolean        dataLoaded = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutByName("lp_ping_tai_chu_zhi_activity");
        initViews();
        // Must run in onCreate because onResume, which follows at once, calls payPresenter;
        // creating it later would throw a NullPointerException.
        initPresenter();
    }

    private void initPresenter() {
        payPresenter = new PayPresenter(this);
    }

    @Override protected void onResume() {
        super.onResume();
        // Runs on every resume, so order info is asked for again after the top-up page opened from
        // onClick is closed.
        payPresenter.requestOrderInfo();
    }

    private void initViews() {
        backButton = (TextView) findViewByName("lp_header_back");
        titleView = (TextView) findViewByName("lp_header_title");
        customerServiceButton = (TextView) findViewByName("lp_header_cs");
        accountIdView = (TextView) findViewByName("lp_ping_tai_chu_zhi_activity_account_id");
        lPointView = (TextView) findViewByName("lp_ping_tai_chu_zhi_activity_l");
        orderMsgView = (TextView) findViewByName("lp_ping_tai_chu_zhi_activity_order_msg");
        buyButton = (Button) findViewByName("lp_ping_tai_chu_zhi_activity_buy");
    }

    @Override public void showErrorMessage(int requestCode, LPData data) {
        // The error text is read from the "msg" entry of the result map; confirming the dialog
        // finishes this screen.
        String message = (String) ((Map) data.getData()).get("msg");
        AlertBuilder dialog = new AlertBuilder(this);
        dialog.setMessage(message).setAction(new AlertBuilder.DialogAction() {

            @Override public void onConfirm() {
                finish();
            }
        }).show();
    }

    @Override public void onDataResult(int requestCode, LPData data) {

        if (requestCode == 882) {
            Map dataMap = (Map) data.getData();
            // Casting and unboxing a missing "usepoint" entry throws a NullPointerException.
            userLPoint = (Integer) dataMap.get("usepoint");
            String userName = (String) dataMap.get("username");
            accountIdView.setText(userName);
            lPointView.setText(String.valueOf(userLPoint));
        } else if (requestCode == 881) {
            Map dataMap = (Map) data.getData();
            String gameName = (String) dataMap.get("gameName");
            String serverName = (String) dataMap.get("serverName");
            titleView.setText(gameName + "(" + serverName + ")");
        } else if (requestCode == 880) {
            Map dataMap = (Map) data.getData();
            String orderName = (String) dataMap.get("itemCont");
            requiredLPoint = (Integer) dataMap.get("lpoint");
            dataLoaded = true;
            // Red when the cost exceeds the balance: cost 100 with balance 50 gives red, cost 50
            // with balance 100 gives black; if 880 comes before 882 the balance is still 0 and any
            // positive cost shows red.
            orderMsgView.setTextColor(requiredLPoint > userLPoint ? Color.RED : Color.BLACK);
            // The item text is URL-decoded before display.
            orderMsgView.setText(SystemUtils.decodeUrl(orderName));
        } else if (requestCode == 872) {
            Map dataMap = (Map) data.getData();
            String message = (String) dataMap.get("msg");
            // This key is "Lpoint" with a capital L, unlike "lpoint" in request 880, and its value
            // is read as a String.
            String lpoint = (String) dataMap.get("Lpoint");
            LPEventTracker eventTrack = LPEventTracker.getInstance();
            // The purchase is tracked as soon as the result arrives, before the user confirms the
            // dialog.
            eventTrack.trackPurchase(this, lpoint);
            AlertBuilder dialog = new AlertBuilder(this);
            dialog.setMessage(message).setAction(new AlertBuilder.DialogAction() {

                @Override public void onConfirm() {
                    Toast.makeText(LPPingTaiChuZhiActivity.this,
                            ResourceUtils.getStringByName(LPPingTaiChuZhiActivity.this,
                                    "lp_pay_complete"),
                            Toast.LENGTH_SHORT).show();
                    // After the toast, SDK listeners are told of the exchange, then every activity
                    // of the application is finished.
                    LPSDKListenerManager.getInstance().handlerLPExchangeSuccess();
                    LPApplication.getApplicationInstance().finishAllActivity();
                }
            }).show();
        }
    }

    @Override public void onClick(View v) {
        if (v == backButton) {
            finish();
        } else if (v == customerServiceButton) {
            openRedirectPage();
        } else if (v == buyButton) {
            // Taps before request 880 has arrived are dropped.
            if (!dataLoaded) {
                return;
            }

            // Not enough L points: go to the top-up page first
            if (requiredLPoint > Integer.valueOf(
                    LPPayInfo.getInstance().getUserLPoint())) {
                Intent i = new Intent(this, LPJiuGongGeActivity.class);
                startActivity(i);
            } else {
                // Reached only when the cost is not above the balance held by LPPayInfo. Further
                // taps are dropped until request 880 answers again, so one tap spends once.
                dataLoaded = false;
                payPresenter.requestExchange();
            }
        }
    }
}
