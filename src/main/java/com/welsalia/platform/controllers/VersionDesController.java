/*
 * Shows a description of the installed app version in a WebView. fetchVersionDes turns request
 * encryption off, then sends the client OS and version name. Encryption is turned back on when a
 * response or an error arrives, and again in onDestroy. A non-empty description from the server is
 * rendered as HTML. On error, a description cached in preferences under "VersionDes" is rendered
 * once and then removed. Back presses step through the WebView's history before popping the
 * controller.
 */
package com.welsalia.platform.controllers;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.VersionDes;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 版本功能描述
 */
public class VersionDesController extends BaseController {
    @BindView(R.id.wv_version_des) WebView wvVersionDes;
    private static final int CODE_PRIMARY = 1000;
    private static final int CODE_SECONDARY = 1001;

    @Override
    protected void initViews(@NonNull View view) {
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.about_version_des_txt);
        //获取版本功能描述
        fetchVersionDes();
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_des;
    }

    /**
     * 加载版本功能描述
     */
    private void loadHtmlDes(String defaultDes) {
        // Enables JavaScript, file access, zoom and UTF-8 text. The HTML string is then loaded
        // with no base URL and no history URL.
        WebSettings settings = wvVersionDes.getSettings();
        // 设置与Js交互的权限
        settings.setJavaScriptEnabled(true);
        // 允许访问文件
        settings.setAllowFileAccess(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);// 可以缩放
        settings.setLoadWithOverviewMode(true);
        settings.setDefaultTextEncodingName("utf-8");
        // 滚动条覆盖在内容区域之上
        wvVersionDes.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        wvVersionDes.loadDataWithBaseURL(null, defaultDes, "text/html", "utf-8",
            null);
        wvVersionDes.setWebViewClient(new WebViewClient() {
            // 重写此方法才能够处理在另一界面点击的链接继续在当前webView中跳转
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                // Only tel: and mailto: links are handed to other apps, through ACTION_VIEW and
                // ACTION_SENDTO. An exception from starting them is swallowed. Any other URL loads
                // in this same WebView, and returning true keeps the WebView from handling the
                // link itself.
                if (url.startsWith("tel:")) { // 如果是拨打电话的scheme，单独处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else if (url.startsWith("mailto:")) { // 如果是打开邮件的scheme，单独处理
                    try {
                        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                } else {
                    webView.loadUrl(url);
                }
                return true; // 返回成true即可，防止跳到本地的浏览器上
            }

            @Override
            public void onPageFinished(WebView webView, String paramString) {
                // Hides the loading indicator when any page in the WebView finishes, including
                // pages opened from links.
                dismissLoading();
            }
        });
    }

    /**
     * 获取版本功能描述
     */
    private void  fetchVersionDes(){
        //关闭加密
        BaseApp.getInstance().setEncryptionEnabled(false);
        PackageInfo packageInfo = CommUtils.getPackageInfo(activity, null);
        // When the package info is null, the version number is sent as an empty string.
        String versionName = packageInfo != null ? packageInfo.versionName : "";//版本名
        Map<String, String> paramStruct = new HashMap<>();
        paramStruct.put("clientOs", "android");//客户端类型
        paramStruct.put("versionNo", versionName);//上送版本号
        String params = ParamUtils.buildParams(paramStruct, 0);
        ServiceFactory.getAccountService()
            .getVersionDescription(params)
            .compose(BaseSubscriber.bindLifecycle())
            .subscribe(new BaseSubscriber() {
                @Override
                public void onSuccess(BaseResponse data) {
                    handleResponse((VersionDes) data);
                }

                @Override
                public void onError(Throwable e) {
                    //如果接口失败，则从本地读取版本功能描述
                    String defaultDes = PrefsHelper.getString("VersionDes");
                    // The cached text is shown at most once and then removed, so a second error
                    // shows nothing unless something writes the cache again. Encryption is turned
                    // back on whether or not cached text existed.
                    if (!ParamUtils.isEmpty(defaultDes)) {
                        //展示本地的版本功能描述
                        loadHtmlDes(defaultDes);
                        PrefsHelper.remove("VersionDes");
                    }
                    //接口调用完成,开启加密
                    BaseApp.getInstance().setEncryptionEnabled(true);
                }

                public void handleResponse(VersionDes res) {
                    //接口调用完成,开启加密
                    BaseApp.getInstance().setEncryptionEnabled(true);
                    // Encryption is turned back on before this check, so an empty description
                    // leaves the WebView blank but still restores encryption.
                    if (!ParamUtils.isEmpty(res.getVersionDesc())) {
                        //展示版本功能描述
                        loadHtmlDes(res.getVersionDesc());
                    }
                }
            });

    }
    @Override
    protected void onDestroy() {
        // Turning encryption on here also covers leaving the page before the request finishes.
        super.onDestroy();
        //页面销毁时开启加密
        BaseApp.getInstance().setEncryptionEnabled(true);
    }

    /**
     * 返回键监听
     */
    @Override
    public boolean handleBack() {
        // Always returns true, so the back press is consumed even when the WebView is null. With
        // history it goes back one page; without history it pops this controller.
        if (wvVersionDes != null) {
            if (wvVersionDes.canGoBack()) {
                wvVersionDes.goBack();
            } else {
                getRouter().popCurrentController();
            }
        }
        return true;
    }
}
