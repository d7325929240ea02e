/*
 * Shows one content view as a PopupWindow at different positions. Each show method first calls
 * createWindow, which builds a new window sized by the mode (content width or full width), gives
 * it a transparent background and outside-touch dismissal, and then positions it. dismiss and
 * setDismissOnOutsideTouch act on the most recently created window, so they work only after a show
 * call.
 */
package com.welsalia.flyco.dialog.widget.popup.helper;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;

import com.welsalia.platform.R;

/**
 * PopupWindow帮助类
 */

public class PopupWindowHelper {

    /**
     * Window sizing modes: MODE_WRAP sizes both axes to the content, and MODE_MATCH_WIDTH fills
     * the parent's width with content height.
     */
    private final static int MODE_WRAP = 0;
    private final static int MODE_MATCH_WIDTH = MODE_WRAP + 1;
    private PopupWindow popupWindow;
    private View contentView;

    /**
     * 构造器
     * @param contentView 弹窗内容布局
     */
    public PopupWindowHelper(View contentView) {
        this.contentView = contentView;
    }

    /**
     * 以某个控件的左下角弹出
     *
     * @param underView 下方控件
     */
    public void showAsDropDown(View underView) {
        createWindow(MODE_WRAP);
        popupWindow.showAsDropDown(underView);
    }

    /**
     * 以某个控件的x,y轴偏移坐标弹出
     */
    public void showAsDropDown(View underView, int xOff, int yOff) {
        createWindow(MODE_WRAP);
        popupWindow.showAsDropDown(underView, xOff, yOff);
    }

    /**
     * 以某个控件的位置弹出
     */
    public void showAtLocation(View above, int gravity, int x, int y) {
        createWindow(MODE_WRAP);
        popupWindow.showAtLocation(above, gravity, x, y);
    }

    public void dismiss() {
        // Requires a prior show call; before one, popupWindow is still null.
        if(popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 在某个控件上方弹出
     */
    public void showAbove(View aboveView) {
        showAbove(aboveView, 0, 0);
    }

    /**
     * 在某个控件上方弹出
     */
    public void showAbove(View aboveView, int xOff, int yOff) {
        createWindow(MODE_WRAP);

        // 设置出现退出动画
        popupWindow.setAnimationStyle(R.style.AnimationUpPopup);
        // The content is measured to get its height, and the window's top-left is placed that far
        // above the anchor: an anchor at y=800 with 200px content puts the window at y=600 before
        // yOff is added.
        contentView.measure(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int height = contentView.getMeasuredHeight();

        // 获取需要在其上方显示的控件的位置信息
        int[] location = new int[2];
        aboveView.getLocationInWindow(location);
        popupWindow.showAtLocation(aboveView, Gravity.LEFT | Gravity.TOP, location[0] + xOff, location[1] - height + yOff);
    }

    /**
     * 从底部弹出，宽度占满屏幕
     */
    public void showFromBottom(View paramView) {
        createWindow(MODE_MATCH_WIDTH);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
        popupWindow.showAtLocation(paramView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    /**
     * 从顶部弹出，宽度占满屏幕
     */
    public void showFromTop(View paramView) {
        createWindow(MODE_MATCH_WIDTH);
        // 设置动画
        popupWindow.setAnimationStyle(R.style.AnimationFromTop);
        popupWindow.showAtLocation(paramView, Gravity.TOP | Gravity.LEFT, 0, getTopOffset());
    }


    public void setDismissOnOutsideTouch(boolean dismissOnOutsideTouch) {
        // Outside touch and focus are switched together; focus also lets the window take key
        // events such as back.
        if (dismissOnOutsideTouch) {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        } else {
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
        }
    }

    public void createWindow(int mode) {
        // A mode other than the two constants builds no window, leaving the previous one, or null,
        // in place.
        if (mode == MODE_WRAP) {
            popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        } else if (mode == MODE_MATCH_WIDTH) {
            popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        }
        // Colour 0 is fully transparent, so only the content view's own background shows.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        setDismissOnOutsideTouch(true);
    }

    private int getTopOffset() {
        Resources resources = Resources.getSystem();
        DisplayMetrics dm = resources.getDisplayMetrics();
        // 25dp converted with the system display density, e.g. 75px at density 3.
        return Math.round(25 * dm.density);
    }
}
