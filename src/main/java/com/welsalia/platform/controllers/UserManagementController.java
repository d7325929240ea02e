/*
 * Lists the merchant's users in a pull-to-refresh list and lets the operator open, enable, disable
 * or delete each one. loadUserList fetches the list and stores it in both the adapter and the
 * userList field. The row click handlers look up userList by position and call changeUserStatus,
 * which changes that same list in place and redraws the adapter on success. Deleting takes two
 * steps: a row tap stores pendingUserId and pendingPosition and opens a dialog, and onClick sends
 * the request with those values once the user confirms. A swipe, an RxBus event keyed
 * "UserManagement" and one failure code each re-run loadUserList.
 */
package com.welsalia.platform.controllers;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.UserManageAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.dialog.DialogHelper;
import com.welsalia.platform.model.UserManageInfo;
import com.welsalia.platform.model.UserManageInfoList;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.ActionItem;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户管理页
 */
public class UserManagementController extends BaseController implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    @BindView(R.id.swipeLayout_user_List) SwipeRefreshLayout mSwipeRefreshLayout;
    @BindView(R.id.rv_user_List) RecyclerView mRecyclerView;
    @BindView(R.id.tv_addUser_noContent) TextView tv_addUser_noContent;
    private UserManageAdapter adapter;
    /**
     * Replaced by the fetched list on each successful load. Positions from row clicks and from
     * pendingPosition are used as indices into it.
     */
    private List<UserManageInfo> userList;
    private AlertDialog deleteDialog;      //删除用户弹出框
    /**
     * Set when a row's delete button is tapped and read in onClick after confirmation, so it
     * always holds the last row chosen.
     */
    private String pendingUserId;          //待删除的用户ID
    private int pendingPosition;           //待删除的用户位置

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_management;
    }

    @Override protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        // The menu is cleared before add_user is inflated, because inflateMenu adds items. Without
        // the clear, each re-attach with the retained view would add another copy of the add
        // button.
        toolbar.getMenu().clear();
        setTitle(R.string.user_management);
        setRetainViewMode(RetainViewMode.RETAIN_DETACH);
        toolbar.inflateMenu(R.menu.add_user);
        // The click listener is set on the item's action view, not through a menu item listener.
        // It pushes AddUserController.
        View bg = toolbar.getMenu().findItem(R.id.add_user_item).getActionView();
        bg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    pushController2(new AddUserController());
            }
        });
    }

    @Override
    protected void initViews(@NonNull View view) {
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mSwipeRefreshLayout.setOnRefreshListener(this);
    }

    @Override
    protected void initData() {

        // Registering makes doSubscribeRefresh receive ActionItem events. onDestroy removes the
        // registration.
        RxBus.get().register(this);
        userList = new ArrayList<>();
        adapter = new UserManageAdapter(userList);
        mRecyclerView.setAdapter(adapter);
        // Override e opens a row's details. Override c tells the child views apart by id.
        mRecyclerView.addOnItemTouchListener(new OnItemClickListener() { //recycleView监听
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                if (!CommUtils.isFastDoubleClick()) {
                    UserManageInfo info = (UserManageInfo) UserManagementController.this.adapter.i().get(position);
                    Bundle data = new Bundle();
                    // The whole UserManageInfo is passed to the detail page as a Serializable
                    // under the key "theUser".
                    data.putSerializable("theUser", info);
                    pushController2(new UserDetailController(data));
                }
            }

            @Override
            public void c(BaseQuickAdapter adapter, View view, int position) {
                super.c(adapter, view, position);
                if (!CommUtils.isFastDoubleClick()) {
                    switch (view.getId()) {
                        case R.id.ll_stopOrOpen_account:
                            if (userList != null) {
                                // Status "9" sends operate "1" and status "1" sends operate "2";
                                // any other status does nothing. For example, a row with status
                                // "9" calls changeUserStatus("1", id, position), and on success
                                // its status becomes "1" with a success_start toast.
                                if (userList.get(position).getStatus().equals("9")) {  //开启用户
                                    changeUserStatus("1", userList.get(position).getId(), position);
                                } else if (userList.get(position).getStatus().equals("1")) { //禁用用户
                                    changeUserStatus("2", userList.get(position).getId(), position);
                                }
                            }
                            break;
                        case R.id.ll_delete_account: //删除用户
                            // Stored so that onClick can send the delete after confirmation. The
                            // dialog is also given the id, and this controller as its click
                            // listener.
                            pendingUserId = userList.get(position).getId();
                            pendingPosition = position;
                            deleteDialog = DialogHelper.showDeleteUserDialog(activity, userList.get(position).getId(), UserManagementController.this);
                            break;
                    }
                }
            }
        });

        loadUserList();
    }

    /**
     * 获取用户列表
     */
    private void loadUserList() {
        // The list query sends an empty parameter map.
        Map<String, String> paramStruct = new HashMap<>();
        String params = ParamUtils.buildParams(paramStruct, 0);
        ServiceFactory.getAccountService()
            .queryMerchantUsers(params)
            .compose(BaseSubscriber.bindLifecycle())
            .subscribe(new BaseSubscriber() {
                @Override
                protected void handleFailure(BaseResponse response, String message) {
                    // Both arguments are ignored. A failed load always ends in the empty-text
                    // state with the spinner stopped.
                    showEmptyState((UserManageInfoList) response, message);
                }

                @Override
                public void onSuccess(BaseResponse response) {
                    handleUserList((UserManageInfoList) response);
                }

                public void handleUserList(UserManageInfoList list) {
                    // The list is shown only for responseStatus "0" with a non-null, non-empty
                    // list. Every other case shows the empty text instead. For example, status "0"
                    // with three users shows the list, and status "0" with zero users shows the
                    // empty text.
                    if (list.getResponseStatus().equals("0")) {    //列表接口成功
                        if (list.getUserList() != null) {
                            adapter.a(list.getUserList());
                            // Replacing the field makes later position lookups in the click
                            // handlers and in changeUserStatus use the fresh data.
                            userList = list.getUserList();
                            if (userList.size() > 0) {
                                tv_addUser_noContent.setVisibility(View.INVISIBLE);
                                mRecyclerView.setVisibility(View.VISIBLE);
                            } else {
                                tv_addUser_noContent.setVisibility(View.VISIBLE);
                                mRecyclerView.setVisibility(View.INVISIBLE);
                            }
                        } else {
                            tv_addUser_noContent.setVisibility(View.VISIBLE);
                            mRecyclerView.setVisibility(View.INVISIBLE);
                        }
                    } else {
                        tv_addUser_noContent.setVisibility(View.VISIBLE);
                        mRecyclerView.setVisibility(View.INVISIBLE);
                    }

                    //停止刷新
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }

                protected void showEmptyState(UserManageInfoList o, String message) {
                    tv_addUser_noContent.setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                    //停止刷新
                    if (mSwipeRefreshLayout != null && mSwipeRefreshLayout.isRefreshing()) {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                }
            });
    }

    /**
     * 更改账户状态  启用、禁用、删除
     */
    private void changeUserStatus(final String operate, String userId, final int position) {
        // An empty operate or user id skips the request completely, with no toast.
        if (!TextUtils.isEmpty(operate) && !TextUtils.isEmpty(userId)) {
            Map<String, String> paramsStruct = new HashMap<>();
            paramsStruct.put("queryUserId", userId);
            paramsStruct.put("operate", operate);
            String params = ParamUtils.buildParams(paramsStruct, 0);
            ServiceFactory.getAccountService()
                .changeMerchantUserStatus(params)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<BaseResponse>() {
                    @Override
                    public boolean shouldShowLoading() {
                        return false;
                    }

                    @Override
                    public void onSuccess(BaseResponse data) {
                        // A success callback whose responseStatus is not "0" changes nothing and
                        // shows no toast.
                        if (data.getResponseStatus().equals("0")) {
                            if (operate.equals("1")) {  //开启用户
                                // The local list is updated instead of reloaded. Operate "1" sets
                                // status "1" and operate "2" sets "9", so the next tap on the same
                                // row sends the opposite operate.
                                userList.get(position).setStatus("1");
                                showToastRes(R.string.success_start);
                            } else if (operate.equals("2")) {     //禁用用户
                                userList.get(position).setStatus("9");
                                showToastRes(R.string.success_stop);
                            } else if (operate.equals("3")) { //删除用户
                                // Removes by index, since position is an int. Once the last row is
                                // gone, the list is replaced by the empty text.
                                userList.remove(position);
                                showToastRes(R.string.success_delete);
                                if (userList.size() <= 0) {
                                    tv_addUser_noContent.setVisibility(View.VISIBLE);
                                    mRecyclerView.setVisibility(View.INVISIBLE);
                                }
                            }
                            // Redraws after any of the three operates.
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    protected void handleFailure(BaseResponse data, String message) {
                        // Each listed message code has its own toast string, and B000066 also
                        // reloads the list. Any other message falls back to a generic toast chosen
                        // by operate. For example, a failed delete with an unlisted code shows
                        // fail_delete.
                        if (message.equals("B000060")) {
                            showToastRes(R.string.fail_changeUserStates_b000060);
                        } else if (message.equals("B000062")) {
                            showToastRes(R.string.fail_changeUserStates_b000062);
                        } else if (message.equals("B000063")) {
                            showToastRes(R.string.fail_changeUserStates_b000063);
                        }
                        else if (message.equals("B000065")) {
                            showToastRes(R.string.fail_changeUserStates_b000065);
                        } else if (message.equals("B000066")) { //提示后重新加载用户列表
                            showToastRes(R.string.fail_changeUserStates_b000066);
                            loadUserList();
                        } else if (message.equals("B000067")) {
                            showToastRes(R.string.fail_changeUserStates_b000067);
                        } else if (operate.equals("1")) {
                            showToastRes(R.string.fail_start);
                        } else if (operate.equals("2")) {
                            showToastRes(R.string.fail_stop);
                        } else if (operate.equals("3")) {
                            showToastRes(R.string.fail_delete);
                        }
                    }
                });
        }
    }

    /**
     * 订阅消息
     */
    @Subscribe
    public void doSubscribeRefresh(ActionItem item) {
        // Events with any other key are ignored.
        if (item.getKey().equals("UserManagement")) { //刷新用户列表界面
            loadUserList();
        }
    }

    @Override
    public void onClick(View v) {
        if (!CommUtils.isFastDoubleClick()) {
            switch (v.getId()) {
                case R.id.delete_user_validate_ok:  //删除用户弹出框
                    // The request is sent only while the dialog is still showing, so a second tap
                    // after it closes does nothing. The dialog is cancelled first, and then the
                    // stored id and position are used.
                    if (deleteDialog != null && deleteDialog.isShowing()) {
                        deleteDialog.cancel();
                        changeUserStatus("3", pendingUserId, pendingPosition);
                    }
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData so that events stop arriving after destruction.
        RxBus.get().unregister(this);
    }

    @Override
    public void onRefresh() {
        // The spinner started by the swipe is stopped in handleUserList or showEmptyState.
        loadUserList();
    }
}
