/*
 * Holds the fixed assets for the floating logo: four drawable ids resolved by name at
 * construction, and a two-entry menu list. FloatView shows the plain logos normally and switches
 * to the "In" variants once the logo is hidden against an edge.
 */
package com.brireren.sdk.floatview;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

public class FloatInfo {
    private int logoLeft;
    private int logoLeftIn;
    private int logoRight;
    private int logoRightIn;

    private List<FloatMenu> menuList;

    public FloatInfo() {
        logoLeft = ResourceUtil.getResDraw("xm_icon_float_left");
        logoRight = ResourceUtil.getResDraw("xm_icon_float_right");

        logoLeftIn = ResourceUtil.getResDraw("xm_icon_float_left_60");
        logoRightIn = ResourceUtil.getResDraw("xm_icon_float_right_60");

        setMenuList();
    }

    /**
     * Clears and rebuilds the list, so it always holds "账号" then "注销" in that order.
     * AdapterFloatMenu compares these exact type strings to choose the click action, so changing
     * one here drops its action.
     */
    private void setMenuList(){
        if (menuList == null) {
            menuList = new ArrayList<>();
        }
        menuList.clear();

        FloatMenu accountMenu = new FloatMenu();
        accountMenu.setType("账号");
        accountMenu.setImg("xm_icon_account");
        menuList.add(accountMenu);

        FloatMenu logoutMenu = new FloatMenu();
        logoutMenu.setType("注销");
        logoutMenu.setImg("xm_icon_logout");
        menuList.add(logoutMenu);
    }

    public int getLogoLeft() {
        return logoLeft;
    }

    public int getLogoLeftIn() {
        return logoLeftIn;
    }

    public int getLogoRight() {
        return logoRight;
    }

    public int getLogoRightIn() {
        return logoRightIn;
    }

    /**
     * Returns the internal list itself, so FloatMenuView and its adapter share this instance.
     */
    public List<FloatMenu> getMenuList() {
        return menuList;
    }
}
