/*
 * Shows a static follow page: initViews makes the inherited toolbar visible and sets its title,
 * getLayoutId supplies the layout, and initData loads nothing.
 */
package com.welsalia.platform.controllers;

import android.support.annotation.NonNull;
import android.view.View;

import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;

/**
 * 关注页
 */
public class MyFocusController extends BaseController {
    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.Follow_Welsalia);
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myfocus;
    }

}
