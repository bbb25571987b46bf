/*
 * Click handler for a channel row's exchange button, fixed to one entity and position when the row
 * is bound. A click forwards the view, entity and position to the adapter's item listener, and
 * does nothing when that listener is null.
 */
package com.lp.lpsdk.adapter;

import android.view.View;

import com.lp.lpsdk.bean.LPChannelItemBean;

class ChannelClickListener implements View.OnClickListener {

    final BaseDataAdapter.OnItemClickListener listener;
    final LPChannelItemBean.CashFlowItemArrayEntity entity;
    final int position;
    final ChannelItemHolder holder;

    ChannelClickListener(ChannelItemHolder holder, BaseDataAdapter.OnItemClickListener listener, LPChannelItemBean.CashFlowItemArrayEntity entity, int position) {
        this.holder = holder;
        this.listener = listener;
        this.entity = entity;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        if (listener != null) {
            listener.onItemClick(v, entity, position);
        }
    }
}
