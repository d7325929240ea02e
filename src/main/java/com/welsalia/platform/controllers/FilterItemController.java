/*
 * Shows a list of FilterItem entries passed in through the arguments bundle and returns the one
 * the user taps to the target controller. initViews reads the title and the list from the bundle,
 * and initData wraps that list in a FilterItemAdapter. A tap marks the chosen item checked, sends
 * it to the target's MapCallback.onResult under the key "filterItem", and pops this controller off
 * the router.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;

import com.bluelinelabs.conductor.Controller;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.welsalia.conductor.base.controllers.base.MapCallback;
import com.welsalia.platform.R;
import com.welsalia.platform.adapter.FilterItemAdapter;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.FilterItem;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

//筛选详情
public class FilterItemController extends BaseController {

    @BindView(R.id.rl_filteritem_list) RecyclerView lvFilterItem;

    /**
     * Comes from the "listItems" parcelable list in args. It stays null when no args were given,
     * and in that case initData attaches no adapter.
     */
    private List<FilterItem> filterItems;

    private FilterItemAdapter adapter;

    public FilterItemController() {
    }

    public FilterItemController(Bundle args) {
        super(args);
    }

    /**
     * The intersection bound makes the compiler reject a target that lacks MapCallback, which the
     * click handler later casts to.
     */
    public <T extends Controller &MapCallback> FilterItemController(T target, Bundle args) {
        super(args);
        setTargetController(target);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_filter_item;
    }

    @Override
    protected void initViews(@NonNull View view) {
        // Without args no title is set and filterItems stays null.
        if (getArgs() != null) {
            toolbar.setVisibility(View.VISIBLE);
            setTitle(getArgs().getString("title"));
            filterItems = getArgs().getParcelableArrayList("listItems");
        }

        lvFilterItem.setLayoutManager(new LinearLayoutManager(activity));
        lvFilterItem.addOnItemTouchListener(new OnItemClickListener() {
            @Override
            public void e(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes filterItems directly, so the adapter must show this same
                // list in the same order, as initData sets up.
                FilterItem item = filterItems.get(position);
                if (item != null) {
                    // The item is marked checked before it is handed to the target, so the
                    // receiver sees it already selected.
                    item.setChecked(true);
                    Map itemMap = new HashMap<>();
                    itemMap.put("filterItem", item);
                    ((MapCallback) getTargetController()).onResult(itemMap);
                    // The callback runs before this controller is popped, so the target already
                    // holds the choice when control returns to it.
                    getRouter().popController(FilterItemController.this);
                }
            }
        });
    }


    @Override
    protected void initData() {
        if (filterItems != null) {
            adapter = new FilterItemAdapter(filterItems);
            lvFilterItem.setAdapter(adapter);
        }
    }
}
