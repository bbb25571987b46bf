/*
 * Row view for one payment channel: a text line showing the exchange rate and a button that
 * reports clicks. createView inflates the layout and finds both views once per new row. onBind
 * then fills them for whichever entity the row now shows.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lp.lpsdk.R;
import com.lp.lpsdk.bean.LPChannelItemBean;
import com.lp.lpsdk.util.ResourceUtils;

public class ChannelItemHolder extends ItemHolder<LPChannelItemBean.CashFlowItemArrayEntity> {

    private TextView amountText;
    private Button exchangeButton;

    public ChannelItemHolder(Context context, ViewGroup parent, BaseDataAdapter adapter, int position, LPChannelItemBean.CashFlowItemArrayEntity item ,BaseDataAdapter.OnItemClickListener listener) {
        super(context, parent, adapter, position, item ,listener);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.lp_channel_zhi_fu_item, parent, false);
        amountText = ResourceUtils.findViewByName(context,view, "lp_channel_zhi_fu_item_tv");
        exchangeButton = ResourceUtils.findViewByName(context,view, "lp_channel_zhi_fu_item_but");
        return view;
    }

    @Override
    protected void onBind(LPChannelItemBean.CashFlowItemArrayEntity data, int position, @Nullable BaseDataAdapter.OnItemClickListener listener) {
        // Parts are joined with no spaces. For example, amount 100, currency TWD, lpoint 50 and
        // coin name X give "100TWD=50X".
        amountText.setText(data.getAmount()+data.getCurrency()+"="+data.getLpoint()+data.getCoinname());
        // A fresh listener is made on each bind, so a recycled row reports its current entity and
        // position rather than those of the first item it showed.
        exchangeButton.setOnClickListener(new ChannelClickListener(this,listener,data,position));
    }
}
