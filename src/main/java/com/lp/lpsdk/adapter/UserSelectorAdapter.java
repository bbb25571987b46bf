/*
 * Raw-typed adapter for the saved-account popup. Each new row is a UserItemHolder that also
 * receives the popup, and that row's listeners cast the items to LPUserInfo.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.view.ViewGroup;

import com.lp.lpsdk.view.LPUserSelectorPop;

import java.util.List;

public class UserSelectorAdapter extends BaseDataAdapter {

    public LPUserSelectorPop popup;

    public UserSelectorAdapter(Context context, List items, LPUserSelectorPop pp) {
        super(context, items);
        this.popup = pp;
    }

    @Override
    public ItemHolder createHolder(Context context, ViewGroup parent, Object data, int position, BaseDataAdapter.OnItemClickListener listener) {
        return new UserItemHolder(context, parent, this, position, data, this.popup, listener);
    }
}
