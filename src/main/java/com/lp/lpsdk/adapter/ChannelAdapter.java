/*
 * Lists payment channel entries for the pay screen, one ChannelItemHolder per new row. The adapter
 * passes the holder itself, the row's position and entity, and the click listener it holds at that
 * moment.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lp.lpsdk.bean.LPChannelItemBean;

import java.util.List;

/**
 * 支付界面支付渠道的Adapter
 */

public class ChannelAdapter extends BaseDataAdapter<LPChannelItemBean.CashFlowItemArrayEntity> {
    public ChannelAdapter(Context context, List<LPChannelItemBean.CashFlowItemArrayEntity> items) {
        super(context, items);
    }

    @Override
    public ItemHolder<LPChannelItemBean.CashFlowItemArrayEntity> createHolder(Context context, ViewGroup parent, LPChannelItemBean.CashFlowItemArrayEntity data, int position,BaseDataAdapter.OnItemClickListener listener) {
        return new ChannelItemHolder(context,parent,this,position,data,listener);
    }

}
