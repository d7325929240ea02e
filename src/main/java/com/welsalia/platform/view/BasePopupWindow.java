/*
 * Base for popups built from an inflated layout. The constructor inflates the subclass's layout
 * with no parent, lets the subclass bind its views, then wraps the root view in a PopupHelper.
 * Every show and dismiss call is forwarded to that helper.
 */
package com.welsalia.platform.view;

import android.app.Activity;
import android.view.View;

import com.welsalia.platform.util.PopupHelper;

public abstract class BasePopupWindow {
    public Activity mContext;
    public PopupHelper popuphelper;
    View rootView;

    public BasePopupWindow(Activity context) {
        this.mContext = context;
        this.rootView = mContext.getLayoutInflater().inflate(
                getLayoutId(), null);
        // initView runs inside this constructor, before the subclass constructor body, so subclass
        // fields assigned there are not yet set; rootView is already set, so findViewById works.
        initView();
        popuphelper = new PopupHelper(rootView);
    }

    protected abstract int getLayoutId();

    protected abstract void initView();

    public void dismiss() {
        this.popuphelper.dismiss();
    }

    public void showAsDropDown(View view) {
        this.popuphelper.showDropDown(view);
    }

    public void showAsDropDown(View view, int xoffInPixels, int yoffInPixels) {
        this.popuphelper.showDropDownWithOffset(view, xoffInPixels, yoffInPixels);
    }

    public void showAtLocation(View view, int gravity, int x, int y) {
        this.popuphelper.showAtLocation(view, gravity, x, y);
    }

    public void showAsPopUp(View view) {
        // Shows the popup above the anchor with zero x and y offsets.
        showAsPopUp(view, 0, 0);
    }

    public void showAsPopUp(View view, int xoff, int yoff) {
        this.popuphelper.showAboveWithOffset(view, xoff, yoff);
    }

    public void showFromBottom(View view) {
        this.popuphelper.showFromBottom(view);
    }

    public void showFromTop(View view) {
        this.popuphelper.showFromTop(view);
    }

    public View findViewById(int id) {
        if (null != rootView) {
            return this.rootView.findViewById(id);
        }
        return null;
    }
}
