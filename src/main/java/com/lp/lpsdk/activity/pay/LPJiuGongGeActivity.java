/*
 * Shows payment channels in a grid. onCreate sets the layout, finds the header and grid views and
 * asks JiuGongGeRequest for the channel list. When result code 878 arrives, the cash flow list of
 * the "beanList" entry backs a GridAdapter. Tapping an item opens a payment screen chosen by the
 * item's name, passing along the channel name and the info's type.
 */
package com.lp.lpsdk.activity.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.lp.lpsdk.activity.base.LPBaseActivity;
import com.lp.lpsdk.adapter.BaseDataAdapter;
import com.lp.lpsdk.adapter.GridAdapter;
import com.lp.lpsdk.bean.LPData;
import com.lp.lpsdk.bean.LPJiuGongGeInfo;
import com.lp.lpsdk.pay.JiuGongGeRequest;
import com.lp.lpsdk.util.Logger;

import java.util.List;
import java.util.Map;

public class LPJiuGongGeActivity extends LPBaseActivity implements View.OnClickListener {
    private TextView backButton;
    private TextView titleView;
    private TextView csButton;
    private GridView gridView;
    private JiuGongGeRequest presenter;

    private void initPresenter() {
        presenter = new JiuGongGeRequest(this);
    }

    private void initViews() {
        backButton = (TextView) findViewByName("lp_header_back");
        titleView = (TextView) findViewByName("lp_header_title");
        csButton = (TextView) findViewByName("lp_header_cs");
        gridView = (GridView) findViewByName("lp_jiu_gong_ge_acticity_gridView");
    }

    @Override
    public void onDataResult(int code, LPData data) {
        switch (code) {
            case 878: {
                // The data must be a map holding a non-null LPJiuGongGeInfo under "beanList",
                // because info is used below without a check.
                Map<String, LPJiuGongGeInfo> jiuGongGeInfoMap = (Map<String, LPJiuGongGeInfo>) data.getData();
                final LPJiuGongGeInfo info = jiuGongGeInfoMap.get("beanList");

                Logger.logVerbose(" "+info.toString());

                List<LPJiuGongGeInfo.CashFlowEntity> cashFlow = info.getCashFlow();
                BaseDataAdapter<LPJiuGongGeInfo.CashFlowEntity> adapter = new GridAdapter(this, cashFlow);
                gridView.setAdapter(adapter);

                // A later 878 result replaces both the adapter and its listener.
                adapter.setItemClickListener(new BaseDataAdapter.OnItemClickListener<LPJiuGongGeInfo.CashFlowEntity>() {
                    @Override
                    public void onItemClick(View view, LPJiuGongGeInfo.CashFlowEntity item, int index) {
                        Intent intent = new Intent();
                        intent.putExtra("channelName", item.getName());
                        // The type comes from the whole info and is the same for every item, while
                        // channelName differs per item.
                        intent.putExtra("type",info.getType());
                        // A switch on a String compares with equals, so names must match exactly,
                        // including case, and a null name would throw.
                        switch (item.getName()) {
                            // All of these channel names open the item list screen.
                            case "Google":
                            case "MycardIngame_mobile_DJ":
                            case "MycardMember_mobile_DJ":
                            case "MycardCreditCard_mobile_DJ":
                            case "MycardPHONE_mobile_DJ":
                            case "MycardADSL_mobile_DJ":
                            case "Mol":
                            case "Paypal_mobile":
                            case "GashATM_mobile":
                            case "GashPHONE_mobile":
                            case "Gash_mobile":
                            case "MycardIngame_mobile":
                            case "MycardIngame_mobile_TW":
                            case "MycardADSL_mobile_TW":
                            case "MycardMember_mobile_TW":
                            case "MycardCreditCard_mobile_TW":
                            case "MycardPhone_mobile_TW":
                            case "MolMY":{
                                intent.setClass(LPJiuGongGeActivity.this, LPZhiFuItemActivity.class);
                                break;
                            }
                            // Only this channel name opens the web view payment screen.
                            case "Mol_pin":{
                                intent.setClass(LPJiuGongGeActivity.this, LPZhiFuWebViewActivity.class);
                                break;
                            }
                            default:
                                // No screen pays through other channels, and an intent without
                                // one would crash.
                                return;
                        }
                        startActivity(intent);
                    }
                });
                break;
            }
        }
    }

    @Override
    public void onClick(View v) {
        if(v == backButton) {
            finish();
        } else if(v == csButton) {
            // The customer service header button uses the redirect page provided by the base
            // class.
            openRedirectPage();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, and the fetch below needs the grid to exist.
        setLayoutByName("lp_jiu_gong_ge_activity");
        initViews();
        initPresenter();

        // The result arrives through onDataResult, which fills the grid.
        presenter.fetchJiuGongGe();
    }
}
