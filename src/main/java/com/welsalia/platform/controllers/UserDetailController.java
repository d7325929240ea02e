/*
 * Shows one user account's details and lets it be stopped, restarted or deleted from a toolbar
 * popup menu. initData takes the UserManageInfo passed in the arguments, binds it at once, then
 * requests the full detail and binds the reply again. The userInfo field is shared state: each
 * detail reply replaces it, the popup reads its status to choose labels, and a successful stop or
 * restart rewrites it. A status change or delete posts a "UserManagement" RxBus event. Delete
 * first opens a confirmation dialog whose OK button calls back into onClick here.
 */
package com.welsalia.platform.controllers;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.ListPopupWindow;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.IntegerListAdapter;
import com.welsalia.platform.base.AuthParamsMap;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.dialog.DialogHelper;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.model.UserManageInfo;
import com.welsalia.platform.model.userDetailInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.ActionItem;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.hwangjr.rxbus.RxBus;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UserDetailController extends BaseController implements Toolbar.OnMenuItemClickListener, View.OnClickListener {

    @BindView(R.id.tv_user_role)
    TextView mPositionView;

    @BindView(R.id.tv_user_online_state)
    TextView mIsOnlineView;

    @BindView(R.id.tv_user_account)
    TextView mUserNameView;

    @BindView(R.id.tv_account_state)
    TextView mUserStateView;

    @BindView(R.id.tv_account_create_time)
    TextView mUserCreateTimeView;

    @BindView(R.id.tv_last_login_time)
    TextView mUserLastloginTimeView;

    @BindView(R.id.layout_last_login)
    LinearLayout mLayoutLastlogin;

    @BindView(R.id.tv_login_count)
    TextView mUserLoginCountView;

    @BindView(R.id.tv_user_icon)
    ImageView mUserIcon;

    @BindView(R.id.user_statue)
    TextView mUser_statue;


    /**
     * Built lazily on the first showMoreMenu call and reused after that; onAttach clears it so the
     * next call builds a new one.
     */
    private ListPopupWindow moreMenuPopup;
    private IntegerListAdapter moreMenuAdapter;


    public UserDetailController() {
        setHasOptionsMenu(true);
    }

    public UserDetailController(Bundle args) {
        super(args);
        setHasOptionsMenu(true);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.layout_user_manage_info;
    }

    /**
     * Set once in initData from the passed user; every detail, status and delete request uses it.
     */
    private String userId;

    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setTitle(R.string.User_Information);
        toolbar.inflateMenu(R.menu.message_toolbar_menu);
        // The overflow item uses a custom action view, so its clicks come through this listener
        // and not through onMenuItemClick.
        toolbar.getMenu().findItem(R.id.submenu_more).getActionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showMoreMenu(v);
            }
        });
        toolbar.setOnMenuItemClickListener(this);

        // After a 10 ms delay, makes the icon a square whose side equals the current width of
        // mUser_statue.
        mUser_statue.postDelayed(new Runnable() {
            @Override
            public void run() {
                //设定圆形的宽高
                int wh = mUser_statue.getWidth();
                ViewGroup.LayoutParams params = mUserIcon.getLayoutParams();
                params.height = wh;
                params.width = wh;
                mUserIcon.setLayoutParams(params);
            }
        }, 10);
    }

    @Override
    protected void initData() {
        if (getArgs() != null) {
            userInfo = (UserManageInfo) getArgs().getSerializable("theUser");
            if (userInfo != null) {
                userId = userInfo.getId();
                // The id is copied into the name so the account label shows the id. showUserInfo
                // does the same to the fetched detail.
                userInfo.setName(userInfo.getId());
                bindUserInfo(userInfo);
                loadUserDetail(userId);
            }
        }
    }

    /**
     * 用户详情
     *
     * @param userId
     */
    private void loadUserDetail(String userId) {
        Map<String, String> map = new HashMap<>();
        map.put("queryUserId", userId);
        String encode = ParamUtils.buildParams(map, 0);
        ServiceFactory.getAccountService().getMerchantUserDetail(encode)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        handleResponse((userDetailInfo) response);
                    }

                    // The fetched info replaces userInfo. An open popup is closed because its
                    // labels were chosen from the old status.
                    public void handleResponse(userDetailInfo detail) {
                        userInfo = detail.getInfo();
                        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
                            moreMenuPopup.dismiss();
                        }
                        showUserInfo(detail.getInfo());
                    }
                });
    }

    /**
     * Binds the shared fields, then the two timestamps. When the last-login time formats to an
     * empty string, the whole last-login row is hidden instead of left blank.
     */
    private void showUserInfo(UserManageInfo info) {
        info.setName(info.getId());
        bindUserInfo(info);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm", Locale.getDefault());
        mUserCreateTimeView.setText(info.parTheTime(info.getCreateTime(), sdf));
        String loginDate = info.parTheTime(info.getLoginDate(), sdf);
        if ("".equals(loginDate)) {
            mLayoutLastlogin.setVisibility(View.GONE);
        } else {
            mUserLastloginTimeView.setText(loginDate);
        }
    }

    /**
     * Role text and icon are only set when present, so an empty role or null icon keeps whatever
     * the view already showed.
     */
    private void bindUserInfo(UserManageInfo info) {
        mUserNameView.setText(info.getName());

        String theRole = info.parThePosition();
        if (!"".equals(theRole)) {
            mPositionView.setText(theRole);
        }
        Drawable icon = info.parPositionIcon();
        if (icon != null) {
            mUserIcon.setImageDrawable(icon);
        }

        if (info.isOnline()) {
            mIsOnlineView.setText(R.string.online);
            mIsOnlineView.setTextColor(getResources().getColor(R.color.online_color));
        } else {
            mIsOnlineView.setText(R.string.offline);
            mIsOnlineView.setTextColor(getResources().getColor(R.color.offline_color));
        }

        String theStatus = info.parStateToString();
        mUserStateView.setText(theStatus);
        mUserLoginCountView.setText(info.getLoginCount());
        MenuItem menuItem = toolbar.getMenu().findItem(R.id.submenu_more);
        String theStatusCore = info.getStatus();
        // A status of "8" hides the more menu, so no stop, restart or delete is offered for that
        // account.
        if ("8".equals(theStatusCore)) {
            menuItem.setVisible(false);
        } else {
            menuItem.setVisible(true);
        }
    }

    /**
     * Builds the popup on first use and reuses it on later calls. The list holds the stop label
     * when status is "1" or the restart label when it is "9", then always the delete label. So it
     * has two rows, or only delete when the status is neither.
     */
    private void showMoreMenu(View view) {
        if (moreMenuPopup == null) {
            moreMenuPopup = new ListPopupWindow(activity);
            moreMenuPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.dialog_shadow_bg));
            moreMenuPopup.setAnchorView(view);
            ArrayList<Integer> moreMenuLabelRes = new ArrayList<>(2);
            String isValidate = userInfo.getStatus();

            if ("1".equals(isValidate)) {
                moreMenuLabelRes.add(R.string.stop_user);
            } else if ("9".equals(isValidate)) {
                moreMenuLabelRes.add(R.string.restart_user);
            }

            moreMenuLabelRes.add(R.string.delete_user);
            moreMenuAdapter = new IntegerListAdapter(activity, moreMenuLabelRes);
            moreMenuPopup.setAdapter(moreMenuAdapter);

            // On a tablet the popup is 240 dp wide. Otherwise it is half the screen width; for
            // example, a 1080 px screen gives 540 px.
            int width = CommUtils.dpToPx(activity, 240.0F);
            if (CommUtils.isTablet(activity)) {
                moreMenuPopup
                        .setWidth(width);
            } else {
                moreMenuPopup
                        .setWidth(CommUtils.getScreenWidth((Context) activity) / 2);
            }

            moreMenuPopup.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            // For example, a 56 px anchor gives -46, so the popup rises over the anchor and its
            // top sits 10 px below the anchor's top.
            int offset = 10 - view.getHeight();
            moreMenuPopup.setVerticalOffset(offset);

			/*
             * 设置阴影效果
			 */
            Drawable shadow = ContextCompat.getDrawable(activity, R.drawable.dialog_shadow_bg);
            moreMenuPopup.setBackgroundDrawable(shadow);

            moreMenuPopup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Ignores rapid repeat taps so one choice cannot send two requests.
                    if (CommUtils.isFastDoubleClick()) {
                        return;
                    }
                    IntegerListAdapter.IntegerHolder holder = (IntegerListAdapter.IntegerHolder) view.getTag();
                    // Actions are picked by the label resource stored in the row's tag, not by
                    // position, because the row count and order depend on the status.
                    int labelRes = (Integer) holder.getLabel().getTag();
                    switch (labelRes) {
                        case R.string.delete_user:
                            DialogHelper.dialog = DialogHelper.showDeleteUserDialog(activity, userId, UserDetailController.this);
                            break;
                        case R.string.restart_user:
                            changeUserStatus(1, "1", userId);
                            break;
                        case R.string.stop_user:
                            changeUserStatus(2, "2", userId);
                            break;
                    }
                    moreMenuPopup.dismiss();
                }
            });
        } else {
            // On reuse, only the first row is relabelled from the current status. The delete row
            // stays as it was.
            String isLiving = userInfo.getStatus();
            if ("1".equals(isLiving)) {
                moreMenuAdapter.setValue(0, R.string.stop_user);
            } else if ("9".equals(isLiving)) {
                moreMenuAdapter.setValue(0, R.string.restart_user);
            }
        }
        moreMenuPopup.show();
        moreMenuPopup.getListView().setDivider(null);//去掉黑线
        moreMenuPopup.getListView().setDividerHeight(0);//去掉黑线
    }

    /**
     * Current account data. It is read by showMoreMenu and changeUserStatus and replaced by each
     * detail reply.
     */
    UserManageInfo userInfo;

    /**
     * 启用与停用
     */
    private void changeUserStatus(final int oType, String operateStr, String userId) {
        AuthParamsMap params = new AuthParamsMap();
        params.put("queryUserId", userId);
        params.put("operate", operateStr);
        String encode = ParamUtils.buildParams(params, 0);
        ServiceFactory.getAccountService().changeMerchantUserStatus(encode)
                .compose(BaseSubscriber.<BaseResponse>bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        switch (oType) {
                            case 1:
                                showToastRes(R.string.success_start);
                                userInfo.setStatus("1");
                                String theStatus = userInfo.parStateToString();
                                mUserStateView.setText(theStatus);
                                RxBus.get().post(new ActionItem("UserManagement", ""));
                                break;
                            case 2:
                                showToastRes(R.string.success_stop);
                                userInfo.setStatus("9");
                                theStatus = userInfo.parStateToString();
                                mUserStateView.setText(theStatus);
                                RxBus.get().post(new ActionItem("UserManagement", ""));

                                break;
                            case 3:
                                showToastRes(R.string.success_delete);
                                RxBus.get().post(new ActionItem("UserManagement", ""));
                                // After a successful delete, this screen is removed from the
                                // router.
                                getRouter().popController(UserDetailController.this);
                                break;
                        }

                    }

                    @Override
                    protected void handleFailure(BaseResponse response, String resultCode) {
                        // Known result codes add a specific reason in front of the generic failure
                        // text, giving "reason, generic". Unknown codes show only the generic
                        // text.
                        String message = "";
                        if (resultCode.equals(ResultCode.ONLINE_USER_OPERATE.getCode())) {
                            message = getResources().getString(R.string.fail_changeUserStates_b000060);
                        } else if (resultCode.equals(ResultCode.ADMIN_FORBIDDEN_DELETE.getCode())) {
                            message = getResources().getString(R.string.fail_changeUserStates_b000062);
                        } else if (resultCode.equals(ResultCode.MERCHANT_DELETE_NUM.getCode())) {
                            message = getResources().getString(R.string.fail_changeUserStates_b000063);
                        } else if (resultCode.equals(ResultCode.SUPER_ADMINISTRATION_FORBIDDEN_DELETE.getCode())) {
                            message = getResources().getString(R.string.fail_changeUserStates_b000065);
                        } else if (resultCode.equals(ResultCode.SUPER_ADMINISTRATION_FORBIDDEN_ENABLE.getCode())) {
                            message = getResources().getString(R.string.fail_changeUserStates_b000067);
                        } else if (resultCode.equals(ResultCode.ADMINISTRATION_DELETE_POWER.getCode())) {
                            message = getResources().getString(R.string.fail_changeUserStates_b000066);
                            RxBus.get().post(new ActionItem("UserManagement", ""));
                            // This failure code also posts the refresh event and closes the
                            // screen, like a successful delete.
                            getRouter().popController(UserDetailController.this);
                        }
                        String msg = "";
                        if (oType == 1) {
                            msg = getResources().getString(R.string.fail_start);
                        } else if (oType == 2) {
                            msg = getResources().getString(R.string.fail_stop);
                        } else if (oType == 3) {
                            msg = getResources().getString(R.string.fail_delete);
                        }

                        if ("".equals(message)) {
                            showToast(msg);
                        } else {
                            showToast(message + ", " + msg);
                        }
                    }
                });
    }

    @Override
    protected void onAttach(@NonNull View view) {
        // Dropping the popup forces showMoreMenu to rebuild it against the newly attached toolbar
        // view.
        moreMenuPopup = null;
        super.onAttach(view);
    }

    @Override
    public boolean handleBack() {
        // Back first closes an open popup and consumes the press. Only then does it fall through
        // to the normal back handling.
        if (moreMenuPopup != null && moreMenuPopup.isShowing()) {
            moreMenuPopup.dismiss();
            return true;
        } else {
            return super.handleBack();
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true for every item. Only the home id triggers an action.
        switch (item.getItemId()) {
            case android.R.id.home:
                handleBack();
                break;
        }
        return true;
    }


    /**
     * Receives the OK click from the delete confirmation dialog, because showDeleteUserDialog was
     * given this controller as its listener.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_user_validate_ok:
                // Deletes only while the dialog is still showing, so a stale or repeated click
                // does nothing.
                if (null != DialogHelper.dialog && DialogHelper.dialog.isShowing()) {
                    DialogHelper.dialog.cancel();
                    changeUserStatus(3, "3", userId);
                }
                break;
        }
    }


}
