/*
 * Wraps a WebView and a thin horizontal progress bar in a RelativeLayout and sets up the WebView
 * once, from each constructor. A chrome client mirrors load progress into the bar and an optional
 * listener, while a private client keeps all link navigation inside this view. With image
 * interception on, each finished page runs a script that hands the first image's src through a
 * JavaScript bridge to a handler on the view's thread. Both loadUrl overloads record the requested
 * address in currentUrl before loading.
 */
package com.welsalia.platform.base;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.welsalia.platform.R;

import java.util.Map;

/*
* 带进度条的WebView加载框，进度显示在头部
 */
public class BaseWebView extends RelativeLayout {
    private WebView webView = null;
    private ProgressListener progressListener;
    private ProgressBar progressBar = null;
    /**
     * Pixel height of the progress bar, read only when initWebView adds the bar.
     */
    private int barHeight = 8;

    private Context context;

    /**
     * Updated only by this class's loadUrl overloads; links followed in the page go through
     * webView.loadUrl directly and leave it unchanged.
     */
    String currentUrl = "";

    private int loadCount = 0;

    private boolean imageInterceptEnabled;
    private ImageLoadListener imageListener;

    private View customView;
    private boolean customViewShown;

    public interface ProgressListener {
        void onProgressChanged2(WebView view, int progress);
    }

    public WebView getWebView() {
        return this.webView;
    }

    public WebSettings getSetting() {
        return webView.getSettings();
    }

    /**
     * Stores the listener only; the WebChromeClient from initWebView keeps running and calls it on
     * every progress change.
     */
    public void setWebChromeClient(ProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    public BaseWebView(Context context) {
        super(context);
        this.context = context;
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initWebView();
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        // The WebView is added before the bar, so it is child 0 and the bar, added second, is
        // drawn over its top edge.
        webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setSavePassword(false);
        webView.getSettings().setSupportZoom(true);
        webView.getSettings().setDefaultTextEncodingName("utf-8");
        setWebViewClient(new BaseWebViewClient());
        webView.getSettings().setDisplayZoomControls(false);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setLoadWithOverviewMode(true);
        addView(webView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Uses cached resources even when expired and goes to the network only when nothing is
        // cached.
        webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        progressBar = (ProgressBar) LayoutInflater.from(context).inflate(
                R.layout.progress_horizontal, null);
        progressBar.setMax(100);
        progressBar.setProgress(0);
        addView(progressBar, LayoutParams.MATCH_PARENT, barHeight);
        progressBar.setVisibility(View.VISIBLE);
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                if (progressListener != null) {
                    progressListener.onProgressChanged2(view, newProgress);
                }
                // 100 means loading is complete, so the bar is hidden; any lower value shows it
                // with that progress, e.g. 40 of a max of 100.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    if (customViewShown) {
                        hideCustomView();
                    }
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
            }

        });
    }

    private class BaseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Loading here and returning true keeps every link in this WebView instead of handing
            // it to another app.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // True only after enableImageInterception has been called.
            if (imageInterceptEnabled) {
                openFirstImage();
            }
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }
    }

    public void setBarHeight(int barHeight) {
        this.barHeight = barHeight;
    }

    @SuppressLint("JavascriptInterface")
    public void addJavascriptInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    @Override
    public void setClickable(boolean isClick) {
        webView.setClickable(isClick);
    }

    public void stopLoading() {
        webView.stopLoading();
    }

    /***
     * 如果需要截取图片链接则需要调用该方法
     */
    public void enableImageInterception() {
        // Registers the bridge as "loadImageInter", the name openFirstImage's script calls; a
        // bridge added with addJavascriptInterface is seen by pages loaded after the call, so call
        // this before loading.
        this.webView.getSettings().setAllowFileAccess(true);
        this.webView.getSettings().setDefaultFontSize(20);
        this.imageInterceptEnabled = true;
        this.addJavascriptInterface(new ImageJsBridge(this.context), "loadImageInter");
    }

    public void openFirstImage() {
        // The loop breaks after the first element, so the script makes at most one openImage call,
        // and none on a page without images.
        String sURLfunc = "javascript:"
                + "(function(){"
                + "var objs = document.getElementsByTagName(\"img\");  for(var i=0;i<objs.length;i++)  "
                + " {    window.loadImageInter.openImage(objs[i].src); break;     }" + " })()";
        // Goes through this class's loadUrl, so currentUrl becomes this javascript: string.
        this.loadUrl(sURLfunc);
    }

    public class ImageJsBridge {
        private Context context;

        public ImageJsBridge(Context context) {
            this.context = context;
        }

        @JavascriptInterface
        public void openImage(String img) {
            // JavascriptInterface methods run off the main thread, so the src is posted to the
            // handler as message 1.
            handler.obtainMessage(1, img).sendToTarget();
        }
    }

    public class AnswerJsBridge {
        @JavascriptInterface
        public void show() {
            handler.sendEmptyMessage(0);
        }
    }

    protected void showCustomView() {
        // An attached custom view is assumed to be the last child and removed first, so it is not
        // added twice.
        if (this.customView.getParent() != null) {
            removeViewAt(getChildCount() - 1);
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(this.customView, lp);
        customViewShown = true;
    }

    protected void hideCustomView() {
        this.customViewShown = false;
        // Removes every child except the first, the WebView added in initWebView.
        while (getChildCount() > 1) {
            removeViewAt(getChildCount() - 1);
        }
    }

    public void setLoadImageWebViewListener(ImageLoadListener imageListener) {
        this.imageListener = imageListener;

    }

    public void setCacheMode(int mode) {
        webView.getSettings().setCacheMode(mode);
    }

    /**
     * A Handler built with no Looper binds to the thread that constructs this view; message 0
     * comes from AnswerJsBridge, message 1 from ImageJsBridge.
     */
    android.os.Handler handler = new android.os.Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    // 回调JS方法
                    webView.loadUrl("javascript:showAnswer('"
                            + showAnswerJson
                            + "')");
                    break;
                case 1:
                    if (imageListener != null) {
                        String img = (String) msg.obj;
                        onImageOpened(img);
                    }
                    break;
            }

        }

        ;
    };

    /**
     * Empty hook; subclasses override it to receive the intercepted image address.
     */
    public void onImageOpened(String imageSource) {

    }

    public interface ImageLoadListener {
        public void onImageReady(Bitmap bitmap);
    }

    public void setWebViewClient(WebViewClient client) {
        this.webView.setWebViewClient(client);
    }

    public void loadUrl(String url) {
        this.currentUrl = url;
        this.webView.loadUrl(url);
    }

    /**
     * The map is sent as extra HTTP request headers with this load.
     */
    public void loadUrl(String url, Map<String, String> params) {
        this.currentUrl = url;
        this.webView.loadUrl(url, params);
    }

    public boolean canGoBack() {
        return this.webView.canGoBack();
    }

    public void goBack() {
        this.webView.goBack();
    }

    private String showAnswerJson;

    public String getShowAnswerJson() {
        return showAnswerJson;
    }

    public void setShowAnswerJson(String showAnswerJson) {
        this.showAnswerJson = showAnswerJson;
    }
}
