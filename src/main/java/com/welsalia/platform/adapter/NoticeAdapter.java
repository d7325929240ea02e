/*
 * Binds NoticeInfo rows into the comm_notice_item layout. convert hands off to bindNotice, which
 * passes the title and date untrimmed and toggles the unread marker from the read flag.
 */
package com.welsalia.platform.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.platform.R;
import com.welsalia.platform.model.NoticeInfo;

import java.util.List;

/**
 * [公告列表适配器]
 */
public class NoticeAdapter extends BaseQuickAdapter<NoticeInfo, BaseViewHolder> {

    public NoticeAdapter(List<NoticeInfo> data) {
        super(R.layout.comm_notice_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, NoticeInfo item) {
        bindNotice(helper, item);
    }

    protected void bindNotice(BaseViewHolder helper, NoticeInfo item) {

        helper.a(R.id.tv_notice_name, item.getNoticeTitle())
                .a(R.id.tv_notice_date, item.getNoticeDate());

        // Only "1" hides the marker and keeps its space; null or any other flag leaves it visible.
        if ("1".equals(item.getReadFlag())) {
            helper.d(R.id.iv_main_readFlag).setVisibility(View.INVISIBLE);
        } else {
            helper.d(R.id.iv_main_readFlag).setVisibility(View.VISIBLE);
        }

    }

}
