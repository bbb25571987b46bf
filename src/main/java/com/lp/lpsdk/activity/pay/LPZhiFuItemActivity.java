/*
 * Lists the items that can be bought through one payment channel and starts paying for the chosen
 * one. onCreate reads the channel name and type from the intent and asks a GooglePayRequest for
 * the channel data; request 877 returns JSON that builds either a plain item list or a row of pay
 * type tabs, and each tab reloads the items through request 876. Tapping an item stores it in
 * selectedItem. For Paypal_mobile, a PayPalRequest decides through request 871 whether to ask for
 * email and phone, then request 870 gives the order details that launch the PayPal SDK; other
 * channels open LPZhiFuWebViewActivity with the item. The PayPal result comes back to
 * onActivityResult, which sends the payment id with the stored orderId for confirmation.
 */
package com.lp.lpsdk.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.adapter.BaseDataAdapter;
import com.lp.lpsdk.adapter.ChannelAdapter;
import com.lp.lpsdk.bean.LPChannelItemBean;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPPayInfo;
import com.lp.lpsdk.pay.GooglePayRequest;
import com.lp.lpsdk.request.pay.PayPalRequest;
import com.lp.lpsdk.util.Logger;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.view.AlertBuilder;
import com.lp.lpsdk.view.LPTableLayout;
import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LPZhiFuItemActivity extends LPBaseActivity implements View.OnClickListener {
    private TextView backButton;
    private TextView titleView;
    private TextView customerServiceButton;
    private ViewPager viewPager;
    private LPTableLayout payTypeTable;
    private ListView itemListView;
    private FrameLayout itemContainer;
    private ChannelAdapter itemAdapter;
    /**
     * Serves the channel data, tab parsing and item reloads; it is created before the first
     * request in onCreate.
     */
    private GooglePayRequest payPresenter;
    private PayPalRequest paypalPresenter;
    private String channelName;
    private String paymentType;
    /**
     * Set by request 870 and read in onActivityResult, so it must survive while the PayPal screen
     * is open.
     */
    private String orderId;
    /**
     * Tab labels parsed from the same JSON as the pay type array.
     */
    private List<String> payTypes;
    /**
     * The item last tapped; the PayPal order requests use it.
     */
    private LPChannelItemBean.CashFlowItemArrayEntity selectedItem;

    private void initViews() {
        backButton = (TextView) findViewByName("lp_header_back");
        titleView = (TextView) findViewByName("lp_header_title");
        customerServiceButton = (TextView) findViewByName("lp_header_cs");
        viewPager = (ViewPager) findViewByName("lp_channel_zhi_fu_activity_view_pager");
        payTypeTable = (LPTableLayout) findViewByName("lp_channel_zhi_fu_activity_table_layout");
        itemListView = (ListView) findViewByName("lp_channel_zhi_fu_activity_l");
        itemContainer = (FrameLayout) findViewByName("lp_channel_zhi_fu_activity_FrameLayout");
    }

    /**
     * Lets the user enter an email and phone before a PayPal order; on confirm the phone is passed
     * before the email, and cancel sends no order.
     */
    private void showPaypalDialog() {
        View v = LayoutInflater.from(this)
                .inflate(ResourceUtils.getLayoutId(this, "lp_paypal_dialog_view"), null);
        EditText emailView = ResourceUtils.findViewByName(this, v, "lp_pay_paypal_email");
        EditText telView = ResourceUtils.findViewByName(this, v, "lp_pay_paypal_tel");
        AlertBuilder paypalDialog = new AlertBuilder(this);
        paypalDialog.setView(v).setCallback(new AlertBuilder.DialogCallback() {
            @Override
            public void onConfirm() {
                paypalPresenter.requestOrder(selectedItem, telView.getText().toString(),
                        emailView.getText().toString());
            }

            @Override
            public void onCancel() {

            }
        }).show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Code 1 matches startActivityForResult in startPayPal; a cancelled or failed PayPal
        // payment is ignored.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                PaymentConfirmation confirm = data
                        .getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        // The confirmation is printed with an indent of 4 and parsed back, then
                        // its "response" string is parsed again to reach "id"; a missing
                        // "response" gives "", which the JSONObject constructor rejects, and a
                        // missing "id" makes getString throw, both caught below.
                        String paymentDetails = confirm.toJSONObject().toString(4);
                        JSONObject jsonObject = new JSONObject(paymentDetails);
                        String token = jsonObject.optString("response");
                        String id;
                        jsonObject = new JSONObject(token);
                        id = jsonObject.getString("id");

                        // An empty id skips confirmation. A screen rebuilt while PayPal was open
                        // has lost its field, and takes the order id the request kept.
                        if (orderId == null) {
                            orderId = LPPayInfo.getInstance().getLPOrderId();
                        }
                        if (id != null && !id.equals("")) {
                            paypalPresenter.confirmPayment(id, orderId);
                        }
                    } catch (JSONException e) {
                        Log.e("TAG", "an extremely unlikely failure occurred: ", e);
                    }
                }

            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v == customerServiceButton) {
            openRedirectPage();
        } else if (v == backButton) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setLayoutByName("lp_channel_zhi_fu_activity");
        initViews();
        // Needs extras with "channelName" and "type"; starting this activity with no extras throws
        // a NullPointerException here.
        channelName = getIntent().getExtras().getString("channelName");
        paymentType = getIntent().getExtras().getString("type");
        initPresenters();
        payPresenter.requestPay(channelName, paymentType, "");
    }

    /**
     * With no pay type array, the items come straight from the JSON and the tab row is left as the
     * layout has it; otherwise the tabs are shown and the first one loads its items.
     */
    private void bindPayTypes(String json) {

        final LPChannelItemBean dataBean = JSON.parseObject(json, LPChannelItemBean.class);
        List<LPChannelItemBean.PayTypeArrayEntity> payTypeArray = dataBean.getPayTypeArray();

        // The adapter is made before the branch because bindItemClick, called right after in the
        // 877 handler, and bindCashFlowItems both use it; a 876 result arriving before 877 would
        // find it null.
        itemAdapter = new ChannelAdapter(this, null);
        itemListView.setAdapter(itemAdapter);
        if (payTypeArray == null) {
            itemAdapter.setItems(dataBean.getCashFlowItemArray());
            return;
        }

        payTypeTable.setVisibility(View.VISIBLE);

        // The labels come from the presenter's own parse, while a tap indexes payTypeArray, so
        // both lists must match by position: tapping tab 2 requests the paymentType of
        // payTypeArray element 2.
        payTypes = payPresenter.parsePayTypes(json);

        payTypeTable.setData(payTypes, null);
        LPTableLayout.OnItemClickListener tabClickListener =
                new LPTableLayout.OnItemClickListener() {
                    @Override
                    public void onItemClick(final int position) {

                        payPresenter.requestLpointPay(channelName, paymentType,
                                payTypeArray.get(position)
                                        .getPaymentType());
                    }
                };

        payTypeTable.setItemClickListener(tabClickListener);
        // Load the items of the first pay type right away
        tabClickListener.onItemClick(0);
    }

    private void bindCashFlowItems(String json) {
        LPChannelItemBean dataBean = JSON.parseObject(json, LPChannelItemBean.class);
        // Only the adapter's items change, so the click listener set by bindItemClick stays
        // attached across tab switches.
        itemAdapter.setItems(dataBean.getCashFlowItemArray());
    }

    private void bindItemClick() {
        itemAdapter.setItemClickListener(
                new BaseDataAdapter.OnItemClickListener<LPChannelItemBean.CashFlowItemArrayEntity>() {
                    @Override
                    public void onItemClick(View v,
                                  LPChannelItemBean.CashFlowItemArrayEntity item, int pos) {
                        selectedItem = item;
                        if (channelName.equals("Paypal_mobile")) {
                            paypalPresenter.requestShowTip();
                        } else {
                            Intent i = new Intent(LPZhiFuItemActivity.this,
                                    LPZhiFuWebViewActivity.class);
                            i.putExtra("channelName", channelName);
                            // Passed as a Parcelable under "bean", which LPZhiFuWebViewActivity
                            // reads back with getParcelable.
                            i.putExtra("bean", item);
                            startActivity(i);
                        }
                    }
                });
    }

    @Override
    public void onDataResult(int requestCode, LPData data) {
        if (requestCode == 877) {
            String analyzeResult = (String) ((Map) data.getData()).get("beanJSON");
            bindPayTypes(analyzeResult);
            bindItemClick();
        } else if (requestCode == 876) {
            String analyzeResult = (String) ((Map) data.getData()).get("beanJSON");
            bindCashFlowItems(analyzeResult);
        } else if (requestCode == 871) {

            // Unboxing throws if "isShowTip" is missing.
            boolean showTip = (Boolean) ((Map) data.getData()).get("isShowTip");

            if (showTip) {
                showPaypalDialog();
            } else {
                // With no dialog, single spaces take the place of the phone and email.
                paypalPresenter.requestOrder(selectedItem, " ", " ");
            }
        } else if (requestCode == 870) {
            Map m = (Map) data.getData();
            String price = (String) m.get("amount");
            String clientId = (String) m.get("clientID");
            String currency = (String) m.get("currency");
            // Kept in the field because the id it is confirmed with only arrives later in
            // onActivityResult.
            orderId = (String) m.get("lpOrderID");
            String productName = (String) m.get("productName");
            startPayPal(clientId, price, currency, productName);
        }
    }

    /**
     * Starts PayPalService in the live environment with the given client id, then opens
     * PaymentActivity for a sale of the item; the result returns with request code 1.
     */
    public void startPayPal(String clientId, String price, String currency, String productName) {
        Logger.logVerbose(" " + clientId + "_" + price + "_" + currency + "_" + productName);
        PayPalConfiguration config = new PayPalConfiguration().environment(
                PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                .clientId(
                        clientId);

        Intent intent = new Intent(this, PayPalService.class);

        intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, config);

        startService(intent);

        // A price that is not a decimal number makes the BigDecimal constructor throw
        // NumberFormatException.
        PayPalPayment payment = new PayPalPayment(new BigDecimal(price), currency, productName,
                PayPalPayment.PAYMENT_INTENT_SALE);

        intent = new Intent(this, PaymentActivity.class);

        intent.putExtra(PaymentActivity.EXTRA_PAYMENT, payment);

        startActivityForResult(intent, 1);
    }

    private void initPresenters() {
        // Both must exist before requestPay in onCreate and before any result handler uses them.
        payPresenter = new GooglePayRequest(this);
        paypalPresenter = new PayPalRequest(this);
    }
}
