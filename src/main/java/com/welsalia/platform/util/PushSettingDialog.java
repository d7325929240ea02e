/*
 * Shows a dialog from the dialog_push layout with OK and cancel buttons and three radio options,
 * and preselects the option saved for the current merchant and user. Dialog runs onCreate on the
 * first show(); it finds the views, reads the saved choice from PrefsHelper and narrows the layout
 * on phones. showWithOptions then fills in the labels and wires one listener to all five views.
 * The constructor flag can block dismissal by an outside touch or the back key.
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
import android.widget.RadioButton;
import android.widget.TextView;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;

public class PushSettingDialog extends Dialog {
    private Context context;
    private Boolean cancelable = true;

    private LinearLayout layout;
    private TextView okButton, cancelButton;
    private RadioButton radioOne,radioTwo,radioThree;
    public static int count;

    public PushSettingDialog(Context context,Boolean cancelable) {
        super(context, R.style.comm_load_dialog);
        this.context=context;
        this.cancelable=cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_push);
        int mScreenWidth = CommUtils.getScreenWidth(context);
        CommUtils.log(("showDialog__onCreate"));
        layout=(LinearLayout) findViewById(R.id.login_validate_layout);
        okButton = (TextView) findViewById(R.id.btn_push_ok);
        cancelButton = (TextView) findViewById(R.id.btn_push_cancle);
        radioOne = (RadioButton) findViewById(R.id.rb_1);
        radioTwo = (RadioButton) findViewById(R.id.rb_2);
        radioThree = (RadioButton) findViewById(R.id.rb_3);

        // The preference key joins three parts: the stored merchantId after it passes through
        // CryptoUtils.decrypt3DesWithLogin with CommUtils.getEncryptKey(), the stored userId, and
        // the suffix "ShowChcek". Each merchant and user pair therefore keeps its own choice.
        int pushR = PrefsHelper.getInt( CryptoUtils.decrypt3DesWithLogin(
                PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey())
                + PrefsHelper.getString(
                "userId") +
                "ShowChcek");
        // Stored values 1, 2 and 3 check the matching radio and clear the other two; any other
        // value leaves the radios as the layout defines them.
        if(pushR == 1){
            radioOne.setChecked(true);
            radioTwo.setChecked(false);
            radioThree.setChecked(false);
        } else if(pushR == 2){
            radioTwo.setChecked(true);
            radioOne.setChecked(false);
            radioThree.setChecked(false);
        } else if(pushR == 3) {
            radioThree.setChecked(true);
            radioOne.setChecked(false);
            radioTwo.setChecked(false);
        }
        // A 720 px wide phone screen gives a 620 px wide dialog; tablets keep the layout's width.
        if(!CommUtils.isTablet(context)){
            ViewGroup.LayoutParams layoutParams = layout.getLayoutParams();
            layoutParams.width = mScreenWidth-100;
        }
    }

    public void showWithOptions(String title, String message, String ok, String cancel, String rb1, String rb2,
                                String rb3 ,
                                View.OnClickListener onClickListener){
        this.show();
        CommUtils.log(("showDialog__showDialog"));
        okButton.setText(ok);
        cancelButton.setText(cancel);
        radioOne.setText(rb1);
        radioTwo.setText(rb2);
        radioThree.setText(rb3);
        // All five views share one listener, so that listener must tell them apart itself, for
        // instance by view id.
        okButton.setOnClickListener(onClickListener);
        cancelButton.setOnClickListener(onClickListener);
        radioOne.setOnClickListener(onClickListener);
        radioTwo.setOnClickListener(onClickListener);
        radioThree.setOnClickListener(onClickListener);
    }

    //不可取消时，点击外部和按返回键都无法取消对话框
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(this.cancelable){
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
