/*
 * Shows the outcome of an add-user submission. The bundle's "add_user_result" value chooses the
 * icon and text: "Success" shows the success state, while "Fail" or a missing value shows the
 * failure state. Both the button and the system back post an ActionItem "UserManagement" on RxBus
 * and pop this controller.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.util.ActionItem;
import com.welsalia.platform.util.CommUtils;
import com.hwangjr.rxbus.RxBus;

public class AddUserResultController extends BaseController implements View.OnClickListener{

    @BindView(R.id.img_succeed)
    ImageView img_succeed;
    @BindView(R.id.tv_succeed)
    TextView tv_succeed;
    @BindView(R.id.back_users_management)
    Button back_users_management;

    private String resultStatus;

    /**
     * A no-argument constructor leaves resultStatus null, so the failure state is shown.
     */
    public AddUserResultController() {
    }

    public AddUserResultController(Bundle bundle) {
        super(bundle);
        if (bundle != null) {
            resultStatus = bundle.getString("add_user_result");
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.new_user_succeed;
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.add_user);
    }

    @Override
    protected void initViews(@NonNull View view) {
        // A non-empty value other than "Success" or "Fail" sets neither image nor text, leaving
        // the layout defaults.
        if(!TextUtils.isEmpty(resultStatus)){
            if ("Success".equals(resultStatus)){
                img_succeed.setBackgroundResource(R.drawable.success_icon);
                tv_succeed.setText(R.string.add_user_success);
            }else if("Fail".equals(resultStatus)){
                img_succeed.setBackgroundResource(R.drawable.add_fail);
                tv_succeed.setText(R.string.failed_operate);
            }
        }else{
            img_succeed.setBackgroundResource(R.drawable.add_fail);
            tv_succeed.setText(R.string.failed_operate);
        }
    }

    @Override
    protected void initData() {
        back_users_management.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (!CommUtils.isFastDoubleClick()){
            switch (v.getId()){
                case R.id.back_users_management :
                    // The event is posted before popping so listeners receive it as this screen
                    // closes.
                    RxBus.get().post(new ActionItem("UserManagement",""));
                    getRouter().popController(this);
                    break;
            }
        }
    }

    @Override
    public boolean handleBack() {
        RxBus.get().post(new ActionItem("UserManagement",""));
        getRouter().popController(this);
        return true;
    }
}
