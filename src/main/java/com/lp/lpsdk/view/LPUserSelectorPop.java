/*
 * Account selector field: it shows the current account's name between a scaled login-type icon and
 * a dropdown arrow, and a press on the arrow area opens a popup list of the saved accounts. A
 * static SelectListener, readable through getSelectListener, receives selection changes. Each new
 * instance installs one that updates itself, so only the most recently built instance is updated,
 * unless a listener is set later. On select the field shows the chosen account and its icon, on
 * unselect it clears them, and both close the popup.
 */
package com.lp.lpsdk.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.lp.lpsdk.account.AccountManager;
import com.lp.lpsdk.adapter.UserSelectorAdapter;
import com.lp.lpsdk.bean.LPUserInfo;
import com.lp.lpsdk.util.ResourceUtils;

import java.util.List;

public class LPUserSelectorPop extends AppCompatTextView {

    private Drawable typeIcon;
    private Drawable memberArrow;

    private List<LPUserInfo> dataList = null;
    private ListView userListView;
    UserSelectorAdapter adapter;
    private int maxLine = 3;
    PopupWindow userPopup;  //声明一个pop
    //存储小图标边界
    private Rect iconBounds;
    private Rect arrowBounds;
    private Context context;

    public static SelectListener selectListener;

    public interface SelectListener {
        void onSelect(LPUserInfo info);

        void onUnselect(LPUserInfo info);
    }

    public LPUserSelectorPop(Context context) {
        super(context);
        this.context = context;
        init();
    }

    public LPUserSelectorPop(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        init();
    }

    private void init() {
        setupView();

        bindListener();

        setupExtras();

    }

    private void setupExtras() {

    }

    //加载相应的布局资源
    private void setupView() {
        setGravity(Gravity.CENTER);
        //设置背景图片
        setBackground(ResourceUtils.getDrawable(context, "lp_cs_input"));
        // Needs a current user from AccountManager at construction, and that user's type must be
        // one of the four codes loadTypeIcon handles, because the left drawable's bounds are read
        // just below.
        LPUserInfo info = AccountManager.getInstance().getCurrentUser();
        String type = info.getType();
        setText(info.getName());
        this.typeIcon = loadTypeIcon(type);
        memberArrow = ResourceUtils.getDrawable(context, "lp_mem_select");
        setCompoundDrawablesWithIntrinsicBounds(typeIcon, null, memberArrow, null);
        setCompoundDrawablePadding(dpToPx(context, 5));
        Drawable[] drawables = getCompoundDrawables();
        // getBounds returns the drawable's own Rect, so these edits shift the icon 5dp right in
        // place; e.g. a 25dp icon at density 2 moves from 0 to 50 px to 10 to 60 px.
        Rect r = drawables[0].getBounds();
        r.left += dpToPx(context, 5);
        r.right += dpToPx(context, 5);
        // Copied so updateSelection can reapply the shifted bounds after
        // setCompoundDrawablesWithIntrinsicBounds resets them.
        iconBounds = drawables[0].copyBounds();
        arrowBounds = memberArrow.copyBounds();
    }

    //弹出悬浮框
    private void toggleUserPopup() {
        if (userPopup != null && userPopup.isShowing()) {
            userPopup.dismiss();//关闭弹出框
        } else {
            // The popup content, the adapter and the account list are rebuilt on every open, so
            // the list shows AccountManager's accounts at that moment.
            View popupContent = LayoutInflater.from(context).inflate(ResourceUtils.getLayoutId(context, "lp_login_switch_activity_pop"), null);

            userListView = popupContent.findViewById(ResourceUtils.getViewId(context, "lp_login_switch_activity_more"));
            adapter = new UserSelectorAdapter(context, null, this);
            adapter.setItems(AccountManager.getInstance().getUsers());
            userListView.setAdapter(adapter);
            // The popup has the same width as this field; the last argument makes it focusable.
            userPopup = new PopupWindow(popupContent, getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
            userPopup.setAnimationStyle(ResourceUtils.getStyleId(context, "AnimFade"));
            userPopup.setOutsideTouchable(true);//允许外部点击
            userPopup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            userPopup.setTouchable(true);
            if (!userPopup.isShowing()) {
                userPopup.showAsDropDown(this);//向下展开
            }
        }

    }

    //下拉表角标监听
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        int x = (int) event.getX();
        float y = event.getY();
        Drawable drawable = getCompoundDrawables()[2];
        int iconWidth = drawable.getBounds().width();
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            // The hit area is the arrow width plus the drawable padding, measured from the right
            // edge; e.g. width 400, arrow 40 and padding 10 give x above 350.
            if (x > getWidth() - (iconWidth + getCompoundDrawablePadding())) {
                //点击弹出悬浮框

                toggleUserPopup();
            }
        }
        // Every event is consumed and super.onTouchEvent is never called, so presses away from the
        // arrow do nothing and click listeners on this view never fire.
        return true;
    }

    public static SelectListener getSelectListener() {
        return selectListener;
    }

    public void setDataList(List<LPUserInfo> dataList) {
        this.dataList = dataList;
    }

    public void setMaxLine(int maxLine) {
        this.maxLine = maxLine;
    }

    public void setSelectListener(SelectListener selectListener) {
        LPUserSelectorPop.selectListener = selectListener;
    }


    private void bindListener() {

        // Runs in every constructor, so building another instance sends selection callbacks to
        // that instance.
        setSelectListener(new SelectListener() {

            @Override
            public void onSelect(LPUserInfo info) {
                updateSelection(info);
            }

            @Override
            public void onUnselect(LPUserInfo info) {
                updateSelection(null);
            }
        });
    }


    private void updateSelection(LPUserInfo info) {
        // 选中或删除后收起下拉框，否则它盖住登录按钮
        if (userPopup != null && userPopup.isShowing()) {
            userPopup.dismiss();
        }
        if (info == null) {
            // Clearing passes null for the left drawable, so the type icon disappears while the
            // arrow stays for reopening the list.
            setText("");
            setCompoundDrawablesWithIntrinsicBounds(null, null, memberArrow, null);
            return;
        }
        setText(info.getName());

        // loadTypeIcon assigns only for PT, SW, FB and G; any other code returns the icon already
        // held, so the previous account's icon stays.
        typeIcon = loadTypeIcon(info.getType());

        setCompoundDrawablesWithIntrinsicBounds(typeIcon, null, memberArrow, null);
        setCompoundDrawablePadding(dpToPx(context, 5));
        if (iconBounds != null) {

            Drawable[] drawables = getCompoundDrawables();
            // Reapplies the 5dp-shifted bounds saved in setupView, which the intrinsic-bounds call
            // above reset.
            drawables[0].setBounds(iconBounds);
        }
        invalidate();

    }


    private Drawable loadTypeIcon(String type) {
        if ("PT".equals(type)) {
            typeIcon = createScaledDrawable(ResourceUtils.getDrawableId(context, "lp_login_activity_account"), dpToPx(context, 25), dpToPx(context, 25));
        } else if ("SW".equals(type)) {
            typeIcon = createScaledDrawable(ResourceUtils.getDrawableId(context, "lp_login_activity_sw"), dpToPx(context, 25), dpToPx(context, 25));
        } else if ("FB".equals(type)) {
            typeIcon = createScaledDrawable(ResourceUtils.getDrawableId(context, "lp_login_activity_facebook"), dpToPx(context, 25), dpToPx(context, 25));
        } else if ("G".equals(type)) {
            typeIcon = createScaledDrawable(ResourceUtils.getDrawableId(context, "lp_login_activity_google"), dpToPx(context, 25), dpToPx(context, 25));
        }
        return typeIcon;

    }

    public int dpToPx(Context ctx, float dps) {
        // Truncates toward zero; e.g. 25dp at density 2.75 is 68.75, giving 68 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dps, ctx.getResources().getDisplayMetrics());
    }

    //缩放类型图标
    public Drawable createScaledDrawable(int resId, int newWidth, int newHeight) {
        Resources res = context.getResources();
        Bitmap bm = BitmapFactory.decodeResource(res, resId);

        // 得到新的图片.
        Bitmap newbm = Bitmap.createScaledBitmap(bm, newWidth, newHeight, true);
        return new BitmapDrawable(res, newbm);
    }


}
