/*
 * Shows a login password confirmation dialog that fills in the stored user id and a masked
 * merchant number. The merchant id is read from preferences and decrypted with 3DES when the
 * dialog is created. Callers use showValidate, which shows the dialog first so onCreate has bound
 * the views before they are filled, and which gives the same click listener to both buttons. When
 * the dialog is built as not cancelable, outside touches and the back key are swallowed.
 */
package com.welsalia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;

/**
 * 登录密码验证对话框
 */
public class ValidateDialog extends Dialog {
    private LinearLayout validateLayout;
    private TextView sellerNumText, userNameText, okButton, cancelButton;
    private Context context;
    /**
     * When false, onTouchEvent and onKeyDown stop the dialog from being dismissed by a touch or by
     * the back key.
     */
    private Boolean cancelable = true;

    private EditText pwdEdit;
    private String password;
    private String merchantId;
    private String userId;

    public ValidateDialog(Context context, Boolean cancelable) {
        super(context, R.style.comm_load_dialog);
        this.context = context;
        this.cancelable = cancelable;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_manage);
        int windowsWid = CommUtils.getScreenWidth(context);

        CommUtils.log("showDialog__onCreate");

        validateLayout = findViewById(R.id.login_validate_layout);
        okButton = findViewById(R.id.btn_validate_ok2);
        cancelButton = findViewById(R.id.btn_validate_cancle2);
        // The stored merchant id is encrypted and is decrypted once here with the shared key;
        // showValidate later masks it for display.
        merchantId = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantId"), CommUtils.getEncryptKey());
        userId = PrefsHelper.getString("userId");

        userNameText = findViewById(R.id.user_name_txt);
        sellerNumText = findViewById(R.id.seller_num_txt);
        pwdEdit = (EditText) findViewById(R.id.edt_login_pwd_dialog2);
        // Captured once at creation and written back into the same field each time showValidate
        // runs.
        password = pwdEdit.getText().toString().trim();


        // 根据实际的屏幕宽度填充
        if (!CommUtils.isTablet(context)) {
            // On phones the layout is made 100 narrower than the reported screen width, so a width
            // of 1080 gives 980; tablets keep the layout's own width.
            ViewGroup.LayoutParams layoutParams = validateLayout.getLayoutParams();
            layoutParams.width = windowsWid - 100;
        }
    }

    public void showValidate(String title, String displayMessage, String sureStr, String cancleStr, View.OnClickListener onClickListener) {
        // show() must come first, because on the first call it runs onCreate, which finds the
        // views used below; without it they would still be null.
        this.show();
        CommUtils.log("showDialog__showDialog");
        okButton.setText(sureStr);
        cancelButton.setText(cancleStr);
        userNameText.setText(userId);
        sellerNumText.setText(ParamUtils.maskMerchantNo(merchantId));
        pwdEdit.setText(password);

        // 确定触发时的点击事件
        okButton.setOnClickListener(onClickListener);
        // 取消触发时的点击事件
        cancelButton.setOnClickListener(onClickListener);

    }


    /**
     * 以下实现不让点击取消
     * */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false without calling super skips the dialog's own touch handling, so tapping
        // outside cannot cancel it.
        if (!cancelable) {
            return false;
        }

        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the back key is blocked; every other key still reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!cancelable) {
                return false;
            }
        }

        return super.onKeyDown(keyCode, event);
    }
}
