/*
 * Shows a confirm and cancel dialog from the dialog_exitapp layout, which the constructor flag can
 * make impossible to dismiss. The constructor only stores the context and that flag. Dialog runs
 * onCreate on the first show(), and that is where the views are found and where the layout is
 * narrowed on phones. showWithButtons relies on that lookup to fill in the button labels and the
 * shared click listener.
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

public class ExitAppDialog extends Dialog {
    private Context context;
    private Boolean cancelable = true;

    private LinearLayout layout;
    private TextView sureButton, cancelButton;

    public ExitAppDialog(Context context,Boolean cancelable) {
        super(context, R.style.comm_load_dialog);
        this.context=context;
        this.cancelable=cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_exitapp);
        int mScreenWidth = CommUtils.getScreenWidth(context);
        CommUtils.log(("showDialog__onCreate"));
        layout=(LinearLayout) findViewById(R.id.exitapp);
        sureButton = (TextView) findViewById(R.id.app_sure);
        cancelButton = (TextView) findViewById(R.id.app_cancle);
        // On phones the dialog is 100 px narrower than the screen, so a 1080 px wide screen gives
        // a 980 px dialog; tablets keep the layout's own width.
        if(!CommUtils.isTablet(context)){
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = mScreenWidth-100;
        }
    }

    public void showWithButtons(String title, String message, String sure,String cancle,
                                View.OnClickListener onClickListener){
        // show() must run first: the buttons are only looked up in onCreate, so before the first
        // show they are still null.
        this.show();
        CommUtils.log(("showDialog__showDialog"));
        sureButton.setText(sure);
        cancelButton.setText(cancle);
        sureButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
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
        if(keyCode == KeyEvent.KEYCODE_BACK){
            if(!cancelable) return false;
        }
        return super.onKeyDown(keyCode, event);
    }
}
