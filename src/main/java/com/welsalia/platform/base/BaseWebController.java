/*
 * Controller that shows a BaseWebView loading the "url" argument, with the "tittle" argument as
 * title. Back presses step through the web history first and then fall back to the router, while
 * the toolbar arrow pops this controller at once.
 */
package com.welsalia.platform.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindView;

import com.welsalia.platform.R;

import java.util.HashMap;
import java.util.Map;

public class BaseWebController extends BaseController {

    @BindView(R.id.webview)
    BaseWebView baseWebView;
    private Map<String, String> extraParams = new HashMap();

    public BaseWebController() {
    }

    public BaseWebController(Bundle bundle) {
        super(bundle);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_base_web;
    }

    @Override
    protected void initViews(@NonNull View view) {
        String url = getArgs().getString("url");
        setTitle(getArgs().getString("tittle"));
        // The toolbar is shared and may have been hidden by another controller.
        toolbar.setVisibility(View.VISIBLE);
        // Replaces the listener set in BaseController.onCreateView, which runs before initViews,
        // so even with one controller left the arrow pops.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getRouter().popCurrentController();
            }
        });
        // A non-empty map is sent as extra HTTP request headers; the map starts empty.
        if (extraParams.size() > 0) {
            baseWebView.loadUrl(url, extraParams);
        } else {
            baseWebView.loadUrl(url);
        }
    }

    @Override
    protected void initData() {

    }


    @Override
    public boolean handleBack() {
        boolean result;
        // Returns true after a web step back, so the router does not also pop.
        if (baseWebView.canGoBack()) {
            baseWebView.goBack();
            result = true;
        } else {
            result = super.handleBack();
        }
        return result;
    }



}
