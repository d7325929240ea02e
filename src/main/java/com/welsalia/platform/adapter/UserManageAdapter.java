/*
 * Binds UserManageInfo rows into item_user. Online state, job position and account status codes
 * each map to a localized label, and position also picks an icon drawable and a background colour
 * for the icon area. All labels and the user id are then passed together, and the icon is loaded
 * through Glide. The three text fields hold values only for the row being bound and are
 * overwritten on every call.
 */
package com.welsalia.platform.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.platform.R;
import com.welsalia.platform.model.UserManageInfo;

import java.util.List;

/**
 * [用户管理list列表适配器]
 */
public class UserManageAdapter extends BaseQuickAdapter<UserManageInfo, BaseViewHolder> {

    /**
     * These are scratch values, written in bindUser before they are read; they have meaning only
     * during a bind.
     */
    private String onlineText;
    private String statusText;
    private String roleText;

    public UserManageAdapter(List<UserManageInfo> data) {
        super(R.layout.item_user, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, UserManageInfo item) {
        bindUser(helper, item);
    }

    protected void bindUser(BaseViewHolder helper, UserManageInfo item) {

        // Only "1" uses the online colour. "0" and any unrecognised code use the offline colour,
        // and an unrecognised code also gets empty text.
        if ("0".equals(item.getIsOnline())) {
            onlineText = mContext.getResources().getString(R.string.offline);
            ((TextView) helper.d(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(mContext, R.color.offline_color));
        } else if ("1".equals(item.getIsOnline())) {
            onlineText = mContext.getResources().getString(R.string.online);
            ((TextView) helper.d(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(mContext, R.color.online_color));
        } else {
            onlineText = "";
            ((TextView) helper.d(R.id.tv_user_online_state)).setTextColor(ContextCompat.getColor(mContext, R.color.offline_color));
        }

        // Assigned on every branch below, so it is definitely set by the time of the Glide call.
        int iconResource;
        // Positions are compared exactly and case-sensitively. An unknown position falls back to
        // the administrator icon, the offline colour and the unknown-position label.
        if ("administrator".equals(item.getPosition())) {
            roleText = mContext.getResources().getString(R.string.user_info_dba);
            iconResource = R.drawable.admin_icon;
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.admin_bg_color));
        } else if ("leader".equals(item.getPosition())) {
            roleText = mContext.getResources().getString(R.string.user_info_director);
            iconResource = R.drawable.director_icon;
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.director_bg_color));
        } else if ("finance".equals(item.getPosition())) {
            roleText = mContext.getResources().getString(R.string.user_info_financial);
            iconResource = R.drawable.treasurer_icon;
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.treasurer_bg_color));
        } else if ("business".equals(item.getPosition())) {
            roleText = mContext.getResources().getString(R.string.user_info_salesman);
            iconResource = R.drawable.business_manager_icon;
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.business_manage_bg_color));
        } else {
            roleText = mContext.getResources().getString(R.string.unknown_position);
            iconResource = R.drawable.admin_icon;
            helper.d(R.id.ll_user_item_icon).setBackgroundColor(ContextCompat.getColor(mContext, R.color.offline_color));
        }

        // Statuses "1" and "9" set their own text. Any other value shows empty status text.
        if ("1".equals(item.getStatus())) {
            statusText = mContext.getResources().getString(R.string.disable);
        } else if ("9".equals(item.getStatus())) {
            statusText = mContext.getResources().getString(R.string.enable);
        } else {
            statusText = "";
        }
        // Labels are passed only after all three are resolved, and the user name view receives the
        // item's id value.
        helper.a(R.id.tv_user_role, roleText)
                .a(R.id.tv_user_online_state, onlineText)
                .a(R.id.tv_userName, item.getId())
                .a(R.id.tv_user_state, statusText)
                .b(R.id.ll_stopOrOpen_account)
                .b(R.id.ll_delete_account);

        // Boxing the resource id into an Integer makes Glide load it as a drawable resource.
        Glide.with(mContext).load(Integer.valueOf(iconResource))
                .into((ImageView) helper.d(R.id.iv_user_icon));

    }

}
