/*
 * Shows one notice: its title, its time and an HTML body rendered in a WebView. The Bundle
 * constructor stores the id, title and time. initViews configures the WebView. initData starts
 * loadDetail, which requests the notice content by id. On success it fills the two text views,
 * preferring the server's values and falling back to the Bundle's. It then rewrites plain
 * paragraphs with wrapping and padding styles and loads the result into the WebView, so the bound
 * views must still exist when the response arrives.
 */
package com.welsalia.platform.controllers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.NoticeInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

public class NoticeDetailController extends BaseController {

    /**
     * Title and time from the Bundle, used only when the server response leaves the matching field
     * empty.
     */
    private String noticeTitle;
    private String noticeTime;
    private String noticeId;

    @BindView(R.id.tv_notice_title)
    TextView tv_notice_title;
    @BindView(R.id.tv_notice_time)
    TextView tv_notice_time;
    @BindView(R.id.webview_notice_detail)
    WebView webView;

    private final String mimeType = "text/html";
    private final String encoding = "utf-8";
    /**
     * Raw body HTML from the latest response, before the paragraph rewrite.
     */
    private String detailHtml;

    public NoticeDetailController() {
    }

    /**
     * A null Bundle leaves the id, title and time null.
     */
    public NoticeDetailController(Bundle intent) {
        if (intent != null) {
            noticeId = intent.getString("noticeId");
            noticeTitle = intent.getString("noticeTitle");
            noticeTime = intent.getString("noticeTime");
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.message_tarde);
        if (!CommUtils.isTablet(activity)
                && toolbar.getVisibility() == View.VISIBLE) {
            // The -48 title offset is applied only on non-tablet devices, since the toolbar was
            // just made visible.
            ViewUtils.adjustTitle(toolbar, -48);
        }
    }

    @Override
    protected void initViews(@NonNull View view) {
        webView.getSettings().setJavaScriptEnabled(false);

        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.loadData("", mimeType, null);

        webView.loadUrl("javascript:alert(injectedObject.toString())");

        // Phones get a fixed default font size of 16, while tablets get the larger text-size
        // preset instead.
        if (!CommUtils.isTablet(activity)) {
            webView.getSettings().setDefaultFontSize(16);
        } else {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
    }

    @Override
    protected void initData() {
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_notice_detail;
    }

    private void loadDetail() {

        Map<String, String> param = new HashMap<>();
        param.put("noticeId", noticeId);
        String json_req = ParamUtils.buildParams(param, 0);
        // The request result is tied to the controller's lifecycle through bindLifecycle before
        // subscribing.
        ServiceFactory.getMessageService().getNoticeContent(json_req)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber<NoticeInfo>() {

                    @Override
                    public void onSuccess(NoticeInfo result) {
                        handleResponse(result);
                    }

                    public void handleResponse(NoticeInfo response) {

                        detailHtml = response.getNoticeDetail();

                        // A non-empty server title wins, then the Bundle title. If both are empty,
                        // the view keeps whatever text it already had.
                        if (!TextUtils.isEmpty(response.getNoticeTitle())) {
                            tv_notice_title.setText(response.getNoticeTitle());
                        } else if (!TextUtils.isEmpty(noticeTitle)) {
                            tv_notice_title.setText(noticeTitle);
                        }


                        if (!TextUtils.isEmpty(response.getNoticeDate())) {
                            tv_notice_time.setText(response.getNoticeDate());
                        } else if (!TextUtils.isEmpty(noticeTime)) {
                            tv_notice_time.setText(noticeTime);
                        }

                        String str = "";

                        // detailHtml must be non-null here. The -1 limit keeps trailing empty
                        // pieces, so text after the last closing tag survives.
                        String ss[] = detailHtml.split("</p>", -1);
                        for (int i = 0; i < ss.length; i++) {
                            // A piece is restyled only if it carries no inline style, is longer
                            // than six characters and starts with an opening p tag. For example,
                            // "<p>Hello</p><p>Hi</p>" splits into "<p>Hello", "<p>Hi" and "".
                            // "<p>Hello" becomes a styled paragraph, "<p>Hi" (five characters)
                            // just gets its closing tag back, and the final empty piece is left
                            // alone.
                            if (!ss[i].contains("word-break: break-word;") && !ss[i].contains("style=")
                                    && ss[i].length() > 6 && ss[i].trim().startsWith("<p>")) {
                                StringBuffer sb = new StringBuffer();

                                // substring(3) drops the leading "<p>" so the styled opening tag
                                // replaces it. The closing tag is added here, so the else branch
                                // must not add it again.
                                sb.append("<p style=\"word-break:break-all; padding:12px;\">").append(ss[i].trim().substring(3)).append("</p>");

                                ss[i] = sb.toString();
                            } else if (i < ss.length - 1) {
                                ss[i] += "</p>";
                            }

                            str = str + ss[i];
                        }

                        // No base URL is given, so relative links in the notice body are not
                        // resolved against any site.
                        webView.loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
                    }
                });

    }
}
