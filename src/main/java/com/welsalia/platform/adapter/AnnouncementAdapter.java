/*
 * Binds AnnouncementInfo rows into the comm_notice_item layout for a BaseQuickAdapter list. The
 * library calls convert for each row, which hands off to bindAnnouncement; there the title and
 * date are trimmed and passed on, and an unread marker is toggled by the read flag.
 */
package com.welsalia.platform.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.platform.R;
import com.welsalia.platform.model.AnnouncementInfo;

import java.util.List;

/**
* [公告列表适配器]
*/
public class AnnouncementAdapter extends BaseQuickAdapter<AnnouncementInfo,BaseViewHolder> {

    public AnnouncementAdapter(List<AnnouncementInfo> data){
        super(R.layout.comm_notice_item, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, AnnouncementInfo item) {
        bindAnnouncement(helper,item);
    }

    /**
     * Title and date must be non-null, because trim is called on both before they are passed on.
     */
    protected void bindAnnouncement(BaseViewHolder helper, AnnouncementInfo item) {

        helper.a(R.id.tv_notice_name, item.getAnnouncementTitle().trim())
        .a(R.id.tv_notice_date, item.getAnnouncementDate().trim());

        // Only the exact string "1" hides the marker, and INVISIBLE keeps its space so the row
        // layout does not shift; null or any other flag shows it.
        if("1".equals(item.getReadFlag())){
            helper.d(R.id.iv_main_readFlag).setVisibility(View.INVISIBLE);
        }else{
            helper.d(R.id.iv_main_readFlag).setVisibility(View.VISIBLE);
        }

    }

}
