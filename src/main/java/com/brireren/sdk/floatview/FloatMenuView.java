/*
 * A separate floating window holding the horizontal menu strip shown beside the logo. On
 * construction it inflates its layout, binds the shared menu list to an AdapterFloatMenu, and
 * measures itself once to learn its natural width. FloatView then calls add with the logo's width,
 * its y position and its side, which fills in layoutParams, and FloatView performs the addView
 * itself. Dragging the strip pauses the logo's hide timer through FloatManager, and letting it
 * settle restarts the timer.
 */
package com.brireren.sdk.floatview;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brireren.sdk.utils.ResourceUtil;

import java.util.List;

public class FloatMenuView extends FloatBaseView {

    private static final String LAYOUT_ID = "xm_view_float_menu";
    private static final String ID_IMG_LEFT = "xm_img_float_left";
    private static final String ID_IMG_RIGHT = "xm_img_float_right";
    private static final String ID_RECYCLER_VIEW = "xm_recycler_float_menu";

    public List<FloatMenu> menuList;
    public AdapterFloatMenu adapterFloatMenu;
    public WindowManager.LayoutParams layoutParams;
    private ImageView imgMenuLeft, imgMenuRight;
    private RecyclerView recyclerMenu;
    private LinearLayout lyMenu;

    private int menuWidth = 0;

    public FloatMenuView(Activity context, FloatInfo floatInfo) {
        super(context);

        menuList = floatInfo.getMenuList();
        // This aliases the base params object rather than copying it, so add edits the same
        // instance this view was built with.
        this.layoutParams = this.baseLayoutParams;
        initView();
        setData();
        // measure(0, 0) passes UNSPECIFIED specs in both directions, so menuWidth is the content's
        // natural width before any clamping to the screen.
        this.getRootView().measure(0, 0);
        menuWidth = this.getRootView().getMeasuredWidth();
    }

    private void initView() {
        View view = LayoutInflater.from(context).inflate(getLayoutId(LAYOUT_ID), this);
        imgMenuLeft = view.findViewById(getResId(ID_IMG_LEFT));
        imgMenuRight = view.findViewById(getResId(ID_IMG_RIGHT));
        recyclerMenu = view.findViewById(getResId(ID_RECYCLER_VIEW));
        lyMenu = view.findViewById(getResId("xm_ly_float_menu"));

        LinearLayoutManager menuLinLayoutManager = new LinearLayoutManager(context);
        menuLinLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerMenu.setLayoutManager(menuLinLayoutManager);

        recyclerMenu.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dragging the menu stops the hide timer so the logo does not collapse mid-scroll;
                // going idle starts a new three-second countdown.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    FloatManager.stopTimer();
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    FloatManager.startTimer();
                }
            }
        });
    }

    private void setData() {
        // The adapter is created only once; later calls only refresh it.
        if (adapterFloatMenu == null) {
            adapterFloatMenu = new AdapterFloatMenu(context, menuList);
            recyclerMenu.setAdapter(adapterFloatMenu);
        }
        adapterFloatMenu.notifyDataSetChanged();
    }

    /**
     * isRight is true when the logo sits at the left edge (x == 0 in FloatView), so the menu opens
     * to the right of the logo.
     */
    public void add(int logoWidth, int yPos, boolean isRight) {
        layoutParams.y = yPos;
        imgMenuRight.setVisibility(View.GONE);
        imgMenuLeft.setVisibility(View.GONE);
        if (isRight) {
            layoutParams.x = logoWidth;
            imgMenuRight.setVisibility(View.VISIBLE);
            imgMenuLeft.setVisibility(View.GONE);
            lyMenu.setBackgroundResource(
                    ResourceUtil.getResDraw("xm_shape_corners_transparent_right"));
        } else {
            // The menu goes left of a logo on the right edge. For example, a screen of 1080, a
            // logo of 120 and a menu of 400 give x = 560, so the menu ends where the logo begins.
            layoutParams.x = getScreenWidth() - logoWidth - menuWidth;
            imgMenuLeft.setVisibility(View.VISIBLE);
            imgMenuRight.setVisibility(View.GONE);
            lyMenu.setBackgroundResource(
                    ResourceUtil.getResDraw("xm_shape_corners_transparent_left"));
        }

        layoutParams.height = LayoutParams.WRAP_CONTENT;
        if (menuWidth == 0) {
            layoutParams.width = LayoutParams.WRAP_CONTENT;
        } else {
            layoutParams.width = menuWidth;
        }

        // Limits the width to the space beside the logo. With a screen of 1080 and a logo of 120,
        // a 1200-wide menu becomes 960. WRAP_CONTENT is negative, so it passes this check
        // unchanged.
        int maxWidth = getScreenWidth() - logoWidth;
        layoutParams.width = layoutParams.width > maxWidth ? maxWidth :layoutParams.width;
    }

}
