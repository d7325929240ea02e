/*
 * Shows a single announcement. The Bundle supplies its id, plus a title and time used as
 * fallbacks. initData fetches the content by id. The success callback fills the title and time
 * views, restyles plain paragraphs in the returned HTML, and renders it in a WebView set up with
 * JavaScript and zoom turned off.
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
import com.welsalia.platform.model.AnnouncementInfo;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.ViewUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 消息详情
 */
public class AnnounceDetailController extends BaseController {

    private final String MIME_TYPE     = "text/html";
    private final String ENCODING = "utf-8";
    @BindView(R.id.tv_announce_title)
    TextView  tv_announce_title;
    @BindView(R.id.tv_announce_time)
    TextView  tv_announce_time;
    private String    announceId;
    private String    announceTitle;
    private String    announceTime;
    @BindView(R.id.wv_detail)
    WebView   webView;
    private String    detailHtml;

    public AnnounceDetailController() {
        super();
    }

    /**
     * Reads the id, title and time from args; a null Bundle or a missing key leaves the field
     * null, as the no-arg constructor does for all three.
     */
    public AnnounceDetailController(Bundle args) {
        super();
        if (args != null) {
            announceId = args.getString("announceId");
            announceTitle = args.getString("announceTitle");
            announceTime = args.getString("announceTime");
        }
    }

    @Override
    protected void onAttach(@NonNull View view) {
        super.onAttach(view);
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.notice_detail);
        // On phones the toolbar title is shifted with ViewUtils.adjustTitle by -48; tablets keep
        // the default title position.
        if (!CommUtils.isTablet(activity) && toolbar.getVisibility() == View.VISIBLE) {
            ViewUtils.adjustTitle(toolbar, -48.0F);
        }
    }

    @Override
    protected void initViews(@NonNull View view) {
        // Script execution, zoom and zoom controls are disabled; SINGLE_COLUMN fits the content to
        // the view width.
        webView.getSettings().setJavaScriptEnabled(false);
        webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webView.getSettings().setBuiltInZoomControls(false);
        webView.getSettings().setSupportZoom(false);
        webView.loadData("", MIME_TYPE, null);
        webView.loadUrl("javascript:alert(injectedObject.toString())");
        // Phones get a fixed default font size of 16, and tablets use the LARGER text size
        // instead.
        if (!CommUtils.isTablet(activity)) {
            webView.getSettings().setDefaultFontSize(16);
        } else {
            webView.getSettings().setTextSize(WebSettings.TextSize.LARGER);
        }
    }

    @Override
    protected void initData() {
        loadDetail();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_announce_detail;
    }

    private void loadDetail() {
        Map<String, String> parameters = new HashMap<>();
        parameters.put("announcementId", announceId);
        String paramStr = ParamUtils.buildParams(parameters, 0);
        // The id-only parameter string is sent to the message service; only onSuccess is
        // overridden here, so any other outcome is handled by BaseSubscriber.
        ServiceFactory.getMessageService().getAnnouncementContent(paramStr)
                .compose(BaseSubscriber.<AnnouncementInfo>bindLifecycle())
                .subscribe(new BaseSubscriber<AnnouncementInfo>() {
                    @Override
                    public void onSuccess(AnnouncementInfo result) {
                        detailHtml = result.getAnnouncementDetail();
                        // The server's title and date are preferred; the Bundle values are used
                        // only when the server field is empty, and if both are empty the view text
                        // is left unchanged.
                        if (!TextUtils.isEmpty(result.getAnnouncementTitle())) {
                            tv_announce_title.setText(result.getAnnouncementTitle());
                        } else if (!TextUtils.isEmpty(announceTitle)) {
                            tv_announce_title.setText(announceTitle);
                        }
                        if (!TextUtils.isEmpty(result.getAnnouncementDate())) {
                            tv_announce_time.setText(result.getAnnouncementDate());
                        } else if (!TextUtils.isEmpty(announceTime)) {
                            tv_announce_time.setText(announceTime);
                        }
                        String s = "";
                        // A limit of -1 keeps trailing empty strings, so whatever follows the last
                        // </p> stays as its own final element; for example, "<p>Hello</p>" splits
                        // into "<p>Hello" and "".
                        String[] paragraphs = detailHtml.split("</p>", -1);
                        for (int i = 0; i < paragraphs.length; i++) {
                            // A piece with no inline style, longer than 6 characters and starting
                            // with <p> after trimming, is rewritten. substring(3) drops its old
                            // <p>, and a closing tag is added, so "<p>Hello" becomes <p
                            // style="word-break:break-all; padding:12px;">Hello</p>.
                            if (!paragraphs[i].contains("word-break: break-word;")
                                    && !paragraphs[i].contains("style=") && paragraphs[i].length() >
                                    6 && paragraphs[i].trim().startsWith("<p>")) {
                                StringBuffer sb = new StringBuffer();
                                sb.append("<p style=\"word-break:break-all; padding:12px;\">").append(paragraphs[i].trim().substring(3)).append("</p>");
                                paragraphs[i] = sb.toString();
                            } else if (i < paragraphs.length - 1) {
                                paragraphs[i] += "</p>";
                            }
                            s += paragraphs[i];
                        }
                        // The rebuilt HTML is loaded with null base and history URLs, as UTF-8
                        // text/html.
                        webView.loadDataWithBaseURL(null, s, MIME_TYPE, ENCODING, null);
                    }
                });
    }
}
