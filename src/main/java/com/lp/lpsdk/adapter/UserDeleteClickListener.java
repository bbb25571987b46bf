/*
 * Opens a confirm dialog for deleting a saved account, with the message read from string resources
 * by name; UserDeleteCallback acts on confirm. holder.context is cast to Activity, so rows need an
 * Activity context.
 */
package com.lp.lpsdk.adapter;

import android.app.Activity;
import android.view.View;

import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.view.AlertBuilder;

class UserDeleteClickListener implements View.OnClickListener {
    final UserItemHolder holder;

    UserDeleteClickListener(UserItemHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        AlertBuilder alert = new AlertBuilder((Activity) holder.context);
        alert.setMessage(ResourceUtils.getStringByName(holder.context, "lp_login_switch_activity_del_msg"))
                .setCallback(new UserDeleteCallback(this))
                .show();
    }
}
