/*
 * Handles a row tap: it reads the account at the holder's position when clicked and passes it to
 * the popup's select listener.
 */
package com.lp.lpsdk.adapter;

import android.view.View;

import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.view.LPUserSelectorPop;

class UserItemClickListener implements View.OnClickListener {
    final UserItemHolder holder;

    UserItemClickListener(UserItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        LPUserInfo ui = (LPUserInfo) holder.adapter.items.get(holder.position);
        LPUserSelectorPop.getSelectListener().onSelect(ui);
    }
}
