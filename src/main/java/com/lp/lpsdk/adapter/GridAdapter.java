/*
 * Feeds payment method entries into a grid, one GridItemHolder per new cell, passing the adapter,
 * position, entity and the current click listener to it.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lp.lpsdk.bean.LPJiuGongGeInfo;

import java.util.List;

public class GridAdapter extends BaseDataAdapter<LPJiuGongGeInfo.CashFlowEntity> {
    public GridAdapter(Context context, List<LPJiuGongGeInfo.CashFlowEntity> items) {
        super(context,items);
    }

    @Override
    public ItemHolder<LPJiuGongGeInfo.CashFlowEntity> createHolder(Context context, ViewGroup parent, LPJiuGongGeInfo.CashFlowEntity data, int position, BaseDataAdapter.OnItemClickListener listener) {
        return new GridItemHolder(context,parent,this,position,data,listener);
    }

}
