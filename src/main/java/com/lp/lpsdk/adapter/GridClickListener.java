/*
 * Click handler for a grid cell's icon, holding the entity and position from the bind that created
 * it. A click passes the view, entity and position to the item listener if one was set, and is
 * otherwise ignored.
 */
package com.lp.lpsdk.adapter;

import android.view.View;

import com.lp.lpsdk.bean.LPJiuGongGeInfo;

class GridClickListener implements View.OnClickListener {

    final BaseDataAdapter.OnItemClickListener listener;
    final LPJiuGongGeInfo.CashFlowEntity entity;
    final int position;
    final GridItemHolder holder;

    GridClickListener(GridItemHolder holder, BaseDataAdapter.OnItemClickListener listener, LPJiuGongGeInfo.CashFlowEntity entity, int position) {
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
