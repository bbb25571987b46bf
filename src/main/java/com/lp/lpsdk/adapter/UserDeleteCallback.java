package com.lp.lpsdk.adapter;

import com.lp.lpsdk.account.AccountManager;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.view.AlertBuilder;
import com.lp.lpsdk.view.LPUserSelectorPop;

/**
 * Runs when the delete prompt is confirmed. It removes the row's saved account from the account
 * manager, then calls onUnselect.
 */
class UserDeleteCallback implements AlertBuilder.DialogCallback {
    final UserDeleteClickListener clickListener;

    UserDeleteCallback(UserDeleteClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onCancel() {

    }

    @Override
    public void onConfirm() {
        // The row is read at confirm time using the holder's position at that moment.
        LPUserInfo ui = (LPUserInfo) clickListener.holder.adapter.items.get(clickListener.holder.position);
        AccountManager.getInstance().removeUser(ui.getName());
        LPUserSelectorPop.selectListener.onUnselect(ui);
    }
}
