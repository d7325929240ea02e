/*
 * Binds FilterItem rows into comm_filter_item for a BaseQuickAdapter list. Each row gets the
 * item's name and a check mark driven by isChecked; convert is the library callback and
 * bindFilterItem does the work.
 */
package com.welsalia.platform.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.platform.R;
import com.welsalia.platform.model.FilterItem;

import java.util.List;

public class FilterItemAdapter extends BaseQuickAdapter<FilterItem, BaseViewHolder> {

    public FilterItemAdapter(List<FilterItem> data) {
        super(R.layout.comm_filter_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterItem item) {
        bindFilterItem(helper, item);
    }

    protected void bindFilterItem(BaseViewHolder helper, FilterItem item) {
        helper.a(R.id.tv_filteritem_name, item.getName());

        // Checked rows show the filter_checked drawable. Unchecked rows hide the icon and also
        // clear its background, so a recycled row never keeps an earlier check mark.
        if (item.isChecked()) {
            helper.d(R.id.iv_filteritem_checked).setVisibility(View.VISIBLE);
            helper.d(R.id.iv_filteritem_checked).setBackgroundResource(R.drawable.filter_checked);
        } else {
            helper.d(R.id.iv_filteritem_checked).setVisibility(View.INVISIBLE);
            helper.d(R.id.iv_filteritem_checked).setBackground(null);
        }

    }


}
