/*
 * Shows a one-button notice dialog from the dialog_tabletdevice layout, and can block dismissal by
 * an outside touch and the back key. Dialog runs onCreate on the first show(); it finds the layout
 * and the button and narrows the layout by 100 px on phones. showWithButton calls show() before
 * setting the button text and listener, because the button is only found at that point.
 */
package com.welsalia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.platform.R;

public class TabletDeviceDialog extends Dialog {
    private Context context;
    private Boolean cancelable = true;

    private LinearLayout layout;
    private TextView knowButton;

    public TabletDeviceDialog(Context context,Boolean cancelable) {
        super(context, R.style.comm_load_dialog);
        this.context=context;
        this.cancelable=cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tabletdevice);
        int mScreenWidth = CommUtils.getScreenWidth(context);
        CommUtils.log(("showDialog__onCreate"));
        layout=(LinearLayout) findViewById(R.id.tabledevice);
        knowButton = (TextView) findViewById(R.id.i_konw);
        if(!CommUtils.isTablet(context)){
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = mScreenWidth-100;
        }
    }

    public void showWithButton(String title, String message, String ok,
                                View.OnClickListener onClickListener){
        this.show();
        CommUtils.log(("showDialog__showDialog"));
        knowButton.setText(ok);
        knowButton.setOnClickListener(onClickListener);
    }

    //不可取消时，点击外部和按返回键都无法取消对话框
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(cancelable){
            return super.onTouchEvent(event);
        }
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is blocked, and only when the dialog is not cancelable; every other
        // key, and the back key on a cancelable dialog, goes to Dialog's default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!cancelable) return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
