/*
 * Row in the saved-account popup, showing the account name, a type icon and a delete icon. Click
 * handlers for the row and the delete icon are attached once in createView and hold this holder.
 * They read the holder's position when clicked, so they stay correct after bind moves the row to
 * another account. onBind sets the name and the type icon.
 */
package com.lp.lpsdk.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.util.ResourceUtils;
import com.lp.lpsdk.view.LPUserSelectorPop;

/**
 * NewApi lint warnings are suppressed for the whole class, which covers the setBackground calls in
 * onBind.
 */
@SuppressLint("NewApi")
public class UserItemHolder extends ItemHolder {

    private TextView nameText;
    private ImageView typeIcon;
    public LPUserSelectorPop popup;

    public UserItemHolder(Context context, ViewGroup parent, BaseDataAdapter adapter, int position, Object item, LPUserSelectorPop pop, BaseDataAdapter.OnItemClickListener listener) {
        super(context, parent, adapter, position, item, listener);
        this.popup = pop;
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        // The row is inflated with no parent, so the root's layout parameters from the XML are not
        // applied.
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context,"lp_login_switch_activity_pop_item"),null);
        nameText = ResourceUtils.findViewByName(context,view,"lp_login_switch_activity_pop_tex");
        ImageView deleteIcon = ResourceUtils.findViewByName(context, view, "lp_login_switch_activity_pop_del");
        typeIcon = ResourceUtils.findViewByName(context, view, "lp_login_switch_activity_pop_type");
        view.setOnClickListener(new UserItemClickListener(this));
        // The delete icon has its own listener, so tapping it opens the confirm dialog instead of
        // selecting the account.
        deleteIcon.setOnClickListener(new UserDeleteClickListener(this));
        return view;
    }

    @Override
    protected void onBind(Object data, int position, BaseDataAdapter.OnItemClickListener listener) {
        // data is cast to LPUserInfo, so the adapter's list must hold only LPUserInfo objects.
        nameText.setText(((LPUserInfo) data).getName());
        String type = ((LPUserInfo) data).getType();
        // Only "PT", "SW", "FB" and "G" set an icon. A null or other type clears the recycled icon.
        // Each drawable is looked up by name at bind time.
        typeIcon.setBackground(null);
        if (type != null) {
            if ("PT".equals(type)) {
                // getIdentifier resolves the drawable by name in the app's own package, and the
                // same pattern repeats for each type.
                Drawable drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("lp_login_activity_account", "drawable", context.getPackageName()));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                typeIcon.setBackground(drawable);
            } else if ("SW".equals(type)) {
                Drawable drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("lp_login_activity_sw", "drawable", context.getPackageName()));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                typeIcon.setBackground(drawable);
            } else if ("FB".equals(type)) {
                Drawable drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("lp_login_activity_facebook", "drawable", context.getPackageName()));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                typeIcon.setBackground(drawable);
            } else if ("G".equals(type)) {
                Drawable drawable = ContextCompat.getDrawable(context, context.getResources().getIdentifier("lp_login_activity_google", "drawable", context.getPackageName()));
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                typeIcon.setBackground(drawable);
            }
        }
    }

}
