/*
 * Bundles the drawable ids for the float logo's left and right states and builds the fixed entries
 * shown in the expanded menu.
 */
package com.brireren.sdk.floatview;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * des: 悬浮窗参数
 */
public class FloatInfo {
    /**
     * Drawable ids are resolved by name once, when each FloatInfo is created.
     */
    private int logoLeft = ResourceUtil.getResDraw("xm_icon_float_left");
    private int logoRight = ResourceUtil.getResDraw("xm_icon_float_right");
    //缩进后的样式
    private int logoLeftIn = ResourceUtil.getResDraw("xm_icon_float_left_60");
    private int logoRightIn = ResourceUtil.getResDraw("xm_icon_float_right_60");
    private List<FloatMenu> menuList;

    public FloatInfo() {
        setMenuList();
    }

    public int getLogoLeftIn() {
        return logoLeftIn;
    }

    public int getLogoRightIn() {
        return logoRightIn;
    }

    public int getLogoLeft() {
        return logoLeft;
    }

    public int getLogoRight() {
        return logoRight;
    }

    public List<FloatMenu> getMenuList() {
        return menuList;
    }

    /**
     * Rebuilds the list from scratch. The add order here is the left-to-right order in the
     * horizontal menu, and the type strings must match the ones AdapterFloatMenu checks on click.
     */
    private void setMenuList() {
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        menuList.clear();
        FloatMenu floatMenu = new FloatMenu();
        floatMenu.setType("账号");
        floatMenu.setImg("xm_icon_account");
        menuList.add(floatMenu);

        floatMenu = new FloatMenu();
        floatMenu.setType("注销");
        floatMenu.setImg("xm_icon_logout");
        menuList.add(floatMenu);

        floatMenu = new FloatMenu();
        floatMenu.setType("隐藏");
        floatMenu.setImg("xm_icon_exit");
        menuList.add(floatMenu);
    }

}
