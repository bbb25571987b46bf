/*
 * Grid cell for one payment method, showing a label and an icon chosen by the method's name.
 * createView inflates a layout looked up by name and finds the text and image views. onBind sets
 * the label, picks a background drawable and attaches a click listener carrying the current entity
 * and position.
 */
package com.lp.lpsdk.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lp.lpsdk.bean.LPJiuGongGeInfo;
import com.lp.lpsdk.util.ResourceUtils;

public class GridItemHolder extends ItemHolder<LPJiuGongGeInfo.CashFlowEntity> {

    private TextView nameText;
    private ImageView iconView;

    public GridItemHolder(Context context, ViewGroup parent, BaseDataAdapter adapter, int position, LPJiuGongGeInfo.CashFlowEntity item, BaseDataAdapter.OnItemClickListener listener) {
        super(context, parent, adapter, position, item, listener);
    }

    @Override
    public View createView(Context context, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "lp_jiu_gong_ge_grid_view_item"), parent, false);
        nameText = ResourceUtils.findViewByName(context, view, "lp_jiu_gong_ge_grid_view_item_text");
        iconView = ResourceUtils.findViewByName(context, view, "lp_jiu_gong_ge_grid_view_item_img");
        return view;
    }

    @Override
    protected void onBind(LPJiuGongGeInfo.CashFlowEntity data, int position, @Nullable BaseDataAdapter.OnItemClickListener listener) {
        // An entry named exactly "Google" returns here, before the label, icon or click listener
        // are set. The cell's views therefore keep whatever they already held.
        if("Google".equals(data.getName())){
            return;
        }
        String  msg= data.getMsg();
        // Messages longer than 15 characters are not shown; the cell shows the entry's name
        // instead, sized at 12dp. A 16-character message thus gives the 12dp name, while a
        // 15-character message is shown as is at the layout's size.
        if(msg.length()>15){
            SpannableString msp=new SpannableString(data.getName());//创建一个SpannableString对象
            msp.setSpan(new AbsoluteSizeSpan(12,true),0,msp.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);//设置字体大小 true表示按照dp单位来设置
            nameText.setText( new SpannedString(msp));
        }else{
            nameText.setText(msg);
        }
        // Only eight names set a drawable: the five MyCard "_TW" cases below, Mol, Mol_pin and
        // Paypal_mobile. The other listed names, and any unlisted name, leave the icon's
        // background unchanged. Each drawable is looked up by resource name at bind time.
        switch (data.getName()) {
            case "MycardIngame_mobile_TW":
                iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "lp_mycard"));
                break;
            case "GashPHONE_mobile":
                break;
            case "MycardPHONE_mobile_DJ":
                break;
            case "mpay":
                break;
            case "MycardIngame_mobile_DJ":
                break;
            case "MycardADSL_mobile_TW":
                iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "lp_mycard_asdl"));
                break;
            case "MycardADSL_mobile_DJ":

                break;
            case "GashATM_mobile":

                break;
            case "truemoney":

                break;
            case "Mol":
                iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "lp_mol"));
                break;
            case "psms":

                break;
            case "Paypal_mobile":
                iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "lp_paypal"));
                break;
            case "Gash_mobile":

                break;
            case "MycardMember_mobile_DJ":
                break;
            case "Mol_pin":
                iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "lp_mol_pin"));
                break;
            case "linepay":
                break;
            case "dtachappy":
                break;
            case "molpoints":

                break;
            case "MycardIngame_mobile":
                break;
            case "MycardCreditCard_mobile_DJ":
                break;
            case "MycardMember_mobile_TW":
                iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "lp_mycardmerber"));
                break;
            case "12call":
                break;
            case "MycardCreditCard_mobile_TW":
                iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "lp_mycardcreditcard"));
                break;
            case "MycardPhone_mobile_TW":
                iconView.setBackgroundResource(ResourceUtils.getDrawableId(context, "lp_mycardnew"));
                break;
        }
        // The listener is attached on every bind, so the icon always reports the entity and
        // position this cell currently shows.
        iconView.setOnClickListener(new GridClickListener(this, listener, data, position));
    }
}
