/*
 * Shows one content view in a PopupWindow in several ways: as a drop-down, at a given spot, above
 * an anchor, or as a full-width sheet sliding in from the bottom or top. Every show method first
 * calls createPopup, which dismisses any popup still showing and builds a new window for its mode.
 * As a result, each call wraps the same view in a fresh window. dismiss and setDismissible act on
 * the current window, so a show method or createPopup must have run first.
 */
package com.welsalia.platform.util;

import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.welsalia.platform.R;

public class PopupHelper {
    private static final int MODE_WRAP_WIDTH = 0;
    private static final int MODE_MATCH_WIDTH = 1;

    private View contentView;
    private PopupWindow popupWindow;

    public PopupHelper(View contentView) {
        this.contentView = contentView;
    }

    public void showDropDown(View anchorView) {
        createPopup(MODE_WRAP_WIDTH);
        popupWindow.showAsDropDown(anchorView);
    }

    public void showDropDownWithOffset(View anchorView, int xOff, int yOff) {
        createPopup(MODE_WRAP_WIDTH);
        popupWindow.showAsDropDown(anchorView, xOff, yOff);
    }

    public void showAtLocation(View parentView, int gravity, int xoff, int yoff) {
        createPopup(MODE_WRAP_WIDTH);
        popupWindow.showAtLocation(parentView, gravity, xoff, yoff);
    }

    public void dismiss() {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    public void showAbove(View anchorView) {
        showAboveWithOffset(anchorView, 0, 0);
    }


    public void showAboveWithOffset(View anchorView, int xOff, int yOff) {
        createPopup(MODE_WRAP_WIDTH);
        popupWindow.setAnimationStyle(R.style.AnimationUpPopup);
        // The window has not laid out the view yet, so it is measured with no size limits to learn
        // its natural height before it is placed.
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        final int height = contentView.getMeasuredHeight();
        final int[] mLocation = new int[2];
        anchorView.getLocationInWindow(mLocation);
        // The top edge is placed one content height above the anchor, so the popup's bottom meets
        // the anchor's top: an anchor at y=800 and a height of 200 put the popup at y=600, before
        // the offsets are added.
        popupWindow.showAtLocation(anchorView, Gravity.TOP | Gravity.LEFT,
                mLocation[0] + xOff, mLocation[1] - height + yOff);
    }

    public void showFromBottom(View parentView) {
        createPopup(MODE_MATCH_WIDTH);
        popupWindow.setAnimationStyle(R.style.AnimationFromButtom);
        popupWindow.showAtLocation(parentView, Gravity.BOTTOM | Gravity.LEFT, 0, 0);
    }

    public void showFromTop(View parentView) {
        createPopup(MODE_MATCH_WIDTH);
        popupWindow.setAnimationStyle(R.style.AnimationFromTop);
        popupWindow.showAtLocation(parentView, Gravity.TOP | Gravity.LEFT, 0, getOffsetPx());
    }

    public void setDismissible(boolean isDismissible) {
        if (isDismissible) {
            popupWindow.setOutsideTouchable(true);
            popupWindow.setFocusable(true);
        } else {
            popupWindow.setOutsideTouchable(false);
            popupWindow.setFocusable(false);
        }
    }

    /**
     * Only the two MODE_ constants build a window: wrap-content in both directions, or full parent
     * width with wrapped height. The transparent background and the dismissible flags are then
     * applied to whichever window was built.
     */
    public void createPopup(int MODE) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (MODE == MODE_WRAP_WIDTH) {
            popupWindow = new PopupWindow(contentView,
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else if (MODE == MODE_MATCH_WIDTH) {
            popupWindow = new PopupWindow(contentView,
                    WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
        }

        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        setDismissible(true);
    }

    // 25dp in pixels
    private int getOffsetPx() {
        // With a display density of 3.0 this gives 75 px, the vertical offset that showFromTop
        // uses.
        return Math.round(
                25 * Resources.getSystem().getDisplayMetrics().density);
    }
}
