/*
 * Horizontally scrolling tab strip kept in step with a ViewPager. setData stores the titles and
 * the pager, registers this view as the pager's page listener, then builds one centred TextView
 * per title, sized to a fixed share of the screen width, with its text shrunk to fit. A page
 * change, from a swipe or a tab click, scrolls the strip so that tab sits at the left edge,
 * recolours the tabs and redraws the underline that onDraw paints under the current tab. Colour
 * and size setters act only on tabs built or redrawn after they are called.
 */
package com.lp.lpsdk.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.support.v4.view.ViewPager;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lp.lpsdk.R;

import java.util.ArrayList;
import java.util.List;

/**
 *  顶部tablayout 自定义实现
 *
 */

public class LPTableLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    private List<String> titles;
    private LinearLayout container;
    ViewPager viewPager;
    // 当前位置
    int currentIndex = 0;
    // Tab位置偏移量
    private int offset = 0;
    // Tab可见个数
    private float visibleCount = 3.5f;
    private List<TextView> tabViews;
    // 下划线
    private Paint indicatorPaint;
    /**
     * These three hold colour resource IDs, not colour values; they are resolved through
     * getResources().getColor when used, so the setters must also be given resource IDs.
     */
    private int normalTextColor = R.color.lp_login_activity_text_color;// 文字默认颜色
    private int selectedTextColor = R.color.colorBlack;// 文字选中颜色

    private int indicatorColor = R.color.colorAccent;// 底部显示颜色
    /**
     * Zero means no background: initView applies it after the super constructor, which removes any
     * background set in the layout.
     */
    private int backgroundRes = 0;// 当前背景

    OnItemClickListener itemClickListener;
    private int textSize = 18;
    private Context context;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    //如果是手动new出来的，那么就会执行这个方法
    public LPTableLayout(Context context) {
        super(context);
        this.context = context;
        initView();
    }


    private int getScreenWidth() {
        // Needs an Activity context, because the context is cast to Activity to reach its window
        // manager.
        WindowManager manager = ((Activity) context).getWindowManager();
        DisplayMetrics outMetrics = new DisplayMetrics();
        manager.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;

    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicatorPaint.setColor(getResources().getColor(indicatorColor));
        // The underline is 2dp tall at the bottom of the current tab and spans its full width;
        // with no tabs, or an index past the last tab, nothing is drawn.
        View child = container.getChildAt(currentIndex);
        if (child == null) return;
        float l = child.getLeft();
        float r = child.getRight();
        float b = child.getBottom();
        canvas.drawRect(l, b - dpToPx(2), r, b, indicatorPaint);


    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // The underline and colours change only here, so they jump to the new tab when a page is
        // selected rather than following a swipe.
        currentIndex = position;
        scrollToTab(currentIndex);
        updateTabColors(currentIndex);
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    //设置背景
    public void setBackground(int drawable) {
        backgroundRes = drawable;
        setBackgroundResource(backgroundRes);
    }

    public void setCurrColor(int color) {
        selectedTextColor = color;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setMaxCount(float count) {
        // A fractional count leaves a partial tab at the edge; e.g. 3.5 on a 1080 px screen gives
        // tabs 308 px wide. Only tabs built afterwards use it.
        visibleCount = count;
    }

    public void setNoCurrColor(int color) {
        normalTextColor = color;

    }

    public void setOffLineColor(int color) {
        indicatorColor = color;
    }

    /**
     * Must be set before setData. buildTabs applies it to each tab and shrinks this field in place,
     * and the shrunk value carries over to later tabs.
     */
    public void setTxtSize(int size) {
        textSize = size;
    }


    public LPTableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();

    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public LPTableLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initView();
    }

    /**
     * 初始化布局
     *
     * @return void    返回类型
     */
    private void initView() {
        setHorizontalScrollBarEnabled(false);
        indicatorPaint = new Paint();
        indicatorPaint.setAntiAlias(true);
        indicatorPaint.setStyle(Paint.Style.FILL);
        tabViews = new ArrayList<TextView>();
        container = new LinearLayout(context);
        container.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(lParams);
        setBackgroundResource(backgroundRes);
        addView(container);
    }

    private void initPageListener() {
        if (viewPager != null) {
            // This registration is what lets swipes reach onPageSelected; with a null pager, only
            // tab clicks do.
            viewPager.addOnPageChangeListener(this);//设置viewpager的滑动监听事件
        }

        // Runs once: on the first layout pass it unregisters itself, using the newer method name
        // above API 16 and the older name otherwise.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressWarnings("deprecation")
            @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
            @Override
            public void onGlobalLayout() {
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
                    getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }


    /**
     * 更新数据
     *
     * @param titles    标签
     * @return void    返回类型
     */
    public void setData(List<String> titles, ViewPager viewPager) {
        // Tabs are appended, not replaced: a second setData call adds another set of tabs and
        // registers this view with the pager again.
        this.titles = titles;
        this.viewPager = viewPager;
        this.initPageListener();
        this.buildTabs();
    }


    /**
     * 更新文本颜色
     *
     * @param position 滚动到的位置
     * @return void    返回类型
     */
    final void updateTabColors(int position) {
        for (int i = 0; i < tabViews.size(); i++) {
            if (i != position) {
                tabViews.get(i).setTextColor(getResources().getColor(normalTextColor));// 已设置为未选中的颜色类型
            } else {
                tabViews.get(i).setTextColor(getResources().getColor(selectedTextColor));// 设置选择的颜色
            }
        }
        invalidate();
    }



    /**
     * 滚动到tab
     *
     * @param position 滚动到的位置
     * @return void    返回类型
     */
    final void scrollToTab(int position) {
        View tabView = container.getChildAt(position);
        // Offset from the first tab; e.g. the third tab at 308 px width gives 616. The scroll view
        // stops at its end, so the last tabs cannot reach the left edge. Position must have a tab,
        // since getChildAt gives null past the last one.
        int newScrollX = tabView.getLeft() - container.getChildAt(0).getLeft();
        smoothScrollTo(newScrollX, 0);
    }

    private void buildTabs() {
        for (int itemSN = 0; itemSN < titles.size(); itemSN++) {
            LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            TextView tabTitle = new TextView(context);

            //设置初始的字体颜色为选中的颜色
            if(itemSN == 0){
                // The first tab starts in the selected colour, to match currentIndex 0 before any
                // page event.
                tabTitle.setTextColor(getResources().getColor(selectedTextColor));
            }else{
                tabTitle.setTextColor(getResources().getColor(normalTextColor));
            }
            // Width is the screen width divided by visibleCount, truncated; height is a fixed
            // 30dp.
            param.width = (int) (getScreenWidth() / visibleCount);
            param.height = dpToPx(30);
            tabTitle.setLayoutParams(param);
            tabTitle.setGravity(Gravity.CENTER);

            // 设置文字自动缩放
            TextPaint paint = tabTitle.getPaint();
            float availableWidth = param.width - tabTitle.getPaddingLeft() - tabTitle.getPaddingRight();

            String title = titles.get(itemSN);

            tabTitle.setTextSize(textSize);
            float textWidth = paint.measureText(title);
            // Shrinks one sp per step until the title fits; e.g. a title too wide at 18 and 17 but
            // fitting at 16 ends at 16. No size below 9 is ever applied to the view.
            while (textWidth > availableWidth) {
                textSize--;
                if (textSize > 8) {
                    // paint.setTextSize takes pixels, but the next setTextSize call replaces that
                    // with the sp-scaled value before measuring.
                    paint.setTextSize(textSize);
                    tabTitle.setTextSize(textSize);
                    textWidth = paint.measureText(title);
                } else {
                    textSize = 8;
                    break;
                }
            }
            tabTitle.setText(title);
            // Copy of the loop index, so each click handler keeps its own tab position.
            final int position = itemSN;
            tabTitle.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (viewPager != null) {
                        // The pager then calls onPageSelected through the registered listener,
                        // though not when the page is already current; without a pager the call is
                        // made directly.
                        viewPager.setCurrentItem(position);
                    } else {
                        onPageSelected(position);
                    }
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
            tabViews.add(tabTitle);
            container.addView(tabTitle);

        }

        invalidate();

    }

    /**
     * Truncates toward zero; e.g. 2dp at density 2.75 is 5.5, giving 5 px.
     */
    private int dpToPx(int dp) {
        float density = getContext().getResources().getDisplayMetrics().density;
        return (int) (dp * density);
    }

}
