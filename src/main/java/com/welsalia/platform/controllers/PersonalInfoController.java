/*
 * Shows the current user's profile on a screen with a back button. initData starts loadUserInfo,
 * which requests the user info through ServiceFactory and ties the subscription to the lifecycle
 * with BaseSubscriber.bindLifecycle. When the response carries the success code, the callback
 * fills the bound text views, and the position code also picks the avatar image. Any other
 * response code, or a failed call, goes to showErrorMessage instead. The views are assigned by
 * PersonalInfoController_ViewBinding, and the response callbacks write straight into them.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.StringListAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.model.UserInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.ParamUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人信息
 */
public class PersonalInfoController extends BaseController {

    private UserInfo userInfo = null;
    /**
     * Set from the layout by PersonalInfoController_ViewBinding and nulled again by its unbind.
     */
    @BindView(R.id.txt_userName)
    TextView txt_userName;
    @BindView(R.id.txt_position)
    TextView txt_position;
    @BindView(R.id.txt_mobile)
    TextView txt_mobile;
    @BindView(R.id.txt_email)
    TextView txt_email;
    @BindView(R.id.txt_status)
    TextView txt_status;
    @BindView(R.id.txt_createTime)
    TextView txt_createTime;
    @BindView(R.id.txt_loginTime)
    TextView txt_loginTime;
    @BindView(R.id.txt_loginIp)
    TextView txt_loginIp;
    @BindView(R.id.txt_loginCount)
    TextView txt_loginCount;
    @BindView(R.id.user_head_image)
    ImageView img_headImage;//头像
    @BindView(R.id.info_back)
    ImageView info_back;

    @Override
    protected void initViews(@NonNull View view) {
        // backClickListener is a field initializer, so it is already set when initViews runs.
        info_back.setOnClickListener(backClickListener);
    }

    @Override
    protected void initData() {
        loadUserInfo();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }

    private void loadUserInfo() {
        // The request adds no parameters of its own: the empty map goes through
        // ParamUtils.buildParams and the returned string is what getUserInfo receives.
        Map<String, Object> map = new HashMap<>();
        String url = ParamUtils.buildParams(map, 0);
        ServiceFactory.getUserInfoService().getUserInfo(url)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    // Called from onSuccess below; only a response whose status equals the success
                    // code fills the views.
                    public void handleResponse(UserInfo model) {
                        if (ResultCode.STATUS_SUCCESS.getCode().equals(model.getResponseStatus())) {
                            String position = model.getPosition();
                            System.out.println("Position== " + model.getPosition());
                            txt_userName.setText(model.getUserId());
                            // Position codes "1", "2" and "3" each pick a label and an avatar; any
                            // other value, including null, falls to the administrator pair. For
                            // example, "2" sets the treasurer string and the info_treasurer image.
                            if ("1".equals(position)) {
                                txt_position.setText(getResources().getString(R.string.user_info_director2));
                                img_headImage.setImageResource(R.drawable.info_director);
                            } else if ("2".equals(position)) {
                                txt_position.setText(getResources().getString(R.string.treasurer));
                                img_headImage.setImageResource(R.drawable.info_treasurer);
                            } else if ("3".equals(position)) {
                                txt_position.setText(getResources().getString(R.string.user_salesman));
                                img_headImage.setImageResource(R.drawable.info_business_manager);
                            } else {
                                txt_position.setText(getResources().getString(R.string.administrator));
                                img_headImage.setImageResource(R.drawable.info_administrators);
                            }


                            // Mobile and email are shown through StringListAdapter.maskAccount
                            // rather than as received.
                            txt_mobile.setText(StringListAdapter.maskAccount(model.getMobile()));
                            txt_email.setText(StringListAdapter.maskAccount(model.getEmail()));

                            // Status codes 0, 1, 2, 8 and 9 map to labels; any other code leaves
                            // txt_status showing whatever text it already had.
                            if (model.getStatus().equals("0")) {
                                txt_status.setText(getResources().getString(R.string.user_info_disable));
                            } else if (model.getStatus().equals("1")) {
                                txt_status.setText(getResources().getString(R.string.user_info_normal));
                            } else if (model.getStatus().equals("2")) {
                                txt_status.setText(getResources().getString(R.string.user_info_lock));
                            } else if (model.getStatus().equals("8")) {
                                txt_status.setText(getResources().getString(R.string.user_info_delete));
                            } else if (model.getStatus().equals("9")) {
                                txt_status.setText(getResources().getString(R.string.user_info_stop));
                            }


                            txt_createTime.setText(model.getCreateTime());
                            txt_loginTime.setText(model.getLoginTime());
                            txt_loginIp.setText(model.getLoginIp());
                            txt_loginCount.setText(model.getLoginCount());
                        } else {
                            // showErrorMessage receives the status code itself here, not a message
                            // text.
                            showErrorMessage(model.getResponseStatus());
                        }
                    }

                    // Shows the failure text, then lets the base class handle the failure as well.
                    protected void handleFailure(UserInfo model, String message) {
                        showErrorMessage(message);
                        super.handleFailure(model, message);
                    }

                    @Override
                    public void onSuccess(BaseResponse response) {
                        // Because of the cast, the service must deliver a UserInfo; any other
                        // response type throws ClassCastException here.
                        handleResponse((UserInfo) response);
                    }

                    @Override
                    protected void handleFailure(BaseResponse response, String message) {
                        // The cast selects the more specific UserInfo overload above, so this call
                        // does not recurse into itself.
                        handleFailure((UserInfo) response, message);
                    }
                });
    }

    private static final int REQUEST_CODE_FIRST = 1000;
    private static final int REQUEST_CODE_SECOND = 1001;

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Only info_back is handled; the listener is attached to no other view here, and any
            // other id is ignored.
            switch (view.getId()) {
                case R.id.info_back:
                    getRouter().handleBack();
                    break;
            }
        }
    };

}
