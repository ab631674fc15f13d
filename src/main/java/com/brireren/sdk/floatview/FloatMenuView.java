/*
 * Expanded menu window shown beside the float logo. The constructor inflates the layout, attaches
 * a horizontal RecyclerView with AdapterFloatMenu, and measures itself once to learn its natural
 * width. add then fills the layout params with position and width, picks which arrow and rounded
 * background to show, and mirrors the placement when the logo is on the right.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

/**
 * des: 展开菜单
 */
public class FloatMenuView extends FloatBaseView {
    /**
     * 菜单大小
     */
    private int menuWidth = 0;
    private static final String LAYOUT_ID = "xm_view_float_menu";
    private static final String ID_IMG_LEFT = "xm_img_float_left";
    private static final String ID_IMG_RIGHT = "xm_img_float_right";
    private static final String ID_RECYCLER_VIEW = "xm_recycler_float_menu";

    private ImageView imgMenuLeft;
    private ImageView imgMenuRight;
    private RecyclerView recyclerMenu;
    private LinearLayout lyMenu;
    public WindowManager.LayoutParams layoutParams;
    public List<FloatMenu> menuList;
    public AdapterFloatMenu adapterFloatMenu;

    public FloatMenuView(Activity context, FloatInfo floatInfo) {
        super(context);
        menuList = floatInfo.getMenuList();
        // This aliases the base class's params object, so edits through layoutParams also change
        // baseLayoutParams.
        layoutParams = baseLayoutParams;
        initView();
        setData();
        // The view is measured with no constraints before it is attached to any window, so
        // menuWidth is the full width the items want, and it stays fixed afterwards.
        this.getRootView().measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        menuWidth = this.getRootView().getMeasuredWidth();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(getLayoutId(LAYOUT_ID), this);
        imgMenuLeft = view.findViewById(getResId(ID_IMG_LEFT));
        imgMenuRight = view.findViewById(getResId(ID_IMG_RIGHT));
        recyclerMenu = view.findViewById(getResId(ID_RECYCLER_VIEW));

        lyMenu = view.findViewById(getResId("xm_ly_float_menu"));
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerMenu.setLayoutManager(layoutManager);
        recyclerMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the list pauses the float view's timer and returning to idle resumes
                // it, so the timer cannot fire mid-scroll.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FloatManager.stopTimer();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FloatManager.startTimer();
                }
            }
        });
    }

    private void setData() {
        if (adapterFloatMenu == null) {
            adapterFloatMenu = new AdapterFloatMenu(context, menuList);
            recyclerMenu.setAdapter(adapterFloatMenu);
        }
        adapterFloatMenu.notifyDataSetChanged();
    }

    /**
     * @param x     int 横坐标位置
     * @param y     int 纵坐标位置
     * @param isLeft true 时菜单直接放在 x 处并显示右侧箭头，
     *              false 时菜单从屏幕右侧按 x 反向计算位置并显示左侧箭头
     */
    public void add(int x, int y, boolean isLeft) {
        layoutParams.y = y;
        imgMenuRight.setVisibility(GONE);
        imgMenuLeft.setVisibility(GONE);
        if (isLeft) {
            layoutParams.x = x;
            imgMenuRight.setVisibility(VISIBLE);
            imgMenuLeft.setVisibility(GONE);
            lyMenu.setBackgroundResource(ResourceUtil.getResDraw("xm_shape_corners_transparent_right"));
        } else {
            // Example: with screen width 1080, x 100 and menuWidth 400, layoutParams.x is 580, so
            // the menu's right edge lands 100 px from the screen's right edge.
            layoutParams.x = getScreenWidth() - x - menuWidth;//为了保证展开时圆角位置在左边
            imgMenuLeft.setVisibility(VISIBLE);
            imgMenuRight.setVisibility(GONE);
            lyMenu.setBackgroundResource(ResourceUtil.getResDraw("xm_shape_corners_transparent_left"));
        }
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // A zero measured width falls back to WRAP_CONTENT, whose value is negative and so passes
        // the clamp below unchanged for any x within the screen.
        if (menuWidth == 0) {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = menuWidth;
        }
        // This clamps the width to the space right of x. With screen 1080, x 900 and menuWidth
        // 400, screenMax is 180, so the width becomes 180.
        int screenMax = getScreenWidth() - x;
        layoutParams.width = layoutParams.width <= screenMax ? layoutParams.width : screenMax;
    }
}
