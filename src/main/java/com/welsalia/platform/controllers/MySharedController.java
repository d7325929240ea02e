/*
 * Drives a share screen that fetches localized share content from the account service and sends it
 * through WeChat chat or timeline, QQ, Qzone or the SMS composer. initData requests the content
 * and registers an SMS content observer when READ_SMS is granted, or asks for that permission.
 * onClick refuses to share until a response with status "0" has arrived, and reloads the content
 * instead. sendSms, the observer's handler and onActivityResumed share the sharePending and
 * returnedFromShare flags to choose between a success toast and a cancel toast. The cancel row and
 * the back key collapse the share panel.
 */
package com.welsalia.platform.controllers;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.welsalia.conductor.base.controllers.base.BaseResponse;
import com.welsalia.conductor.base.controllers.base.BaseSubscriber;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.model.SharedContent;
import com.welsalia.platform.service.ServiceFactory;
import com.welsalia.platform.service.SmsObserver;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MySharedController extends BaseController implements View.OnClickListener {
    @BindView(R.id.tv_myshared)
    TextView tv_myshared;
    @BindView(R.id.tv_myshared_tip)
    TextView tv_myshared_tip;
    //半透明
    @BindView(R.id.lin_myshared_translucent)
    TextView lin_myshared_translucent;
    @BindView(R.id.lineralayout_shared)
    LinearLayout lin_shared;
    @BindView(R.id.linearlayout_wechar)
    LinearLayout linearlayout_wechar;
    @BindView(R.id.linearlayout_circle_of_friends)
    LinearLayout linearlayout_circle_of_friends;
    @BindView(R.id.linearlayout_tencentqq)
    LinearLayout linearlayout_tencentqq;
    @BindView(R.id.linearlayout_qqzone)
    LinearLayout linearlayout_qqzone;
    @BindView(R.id.linearlayout_message)
    LinearLayout linearlayout_message;
    @BindView(R.id.linearlayout_cancel_shared)
    LinearLayout linearlayout_cancel_shared;

    @BindView(R.id.linearlayout_shared_info_to_freind)
    LinearLayout linearlayout_shared_info;
    private Tencent tencent;
    private IUiListener qqListener;
    private SharedContent sharedContent;
    private String shareTitle;
    private String shareImageUrl;
    private String shareContent;
    private String shareTargetUrl;
    private SmsObserver smsObserver;
    /**
     * Edge length in pixels of the square WeChat thumbnail; both the loaded and the fallback
     * bitmaps are scaled to 120 by 120, ignoring their aspect ratio.
     */
    private static final int THUMB_SIZE = 120;
    /**
     * Set only by sendSms and cleared on resume, by the handler, on a failed send or on the next click.
     */
    private boolean sharePending;
    private boolean sendFailed;
    private final int REQUEST_SMS_PERMISSION = 123;
    /**
     * Filled by the Glide listener in loadShareContent; while it is null, shareToWeChat falls back
     * to the bundled share_logo drawable.
     */
    private Bitmap thumbBitmap = null;
    /**
     * Set by the handler when the SMS confirmation arrives while the app is in the background, so
     * that onActivityResumed shows the success toast instead; sendSms resets it, and so does that
     * toast.
     */
    private boolean returnedFromShare = false;
    /**
     * Receives messages from the SmsObserver it is passed to. A message whose what is 1 is ignored
     * once returnedFromShare is set; otherwise a foreground app shows success at once and ends the
     * pending share, while a background app only records the return for onActivityResumed.
     */
    private Handler smsHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            if (msg.what == 1 && !returnedFromShare) {
                if (CommUtils.isAppForeground()) {
                    sharePending = false;
                    showToastRes(R.string.ShareSuccessfull);
                } else returnedFromShare = true;

            }
        }
    };

    @Override
    protected void initViews(@NonNull View rootView) {
        // Every share row and the main share text send their clicks to onClick, which dispatches
        // on the view id.
        toolbar.setVisibility(View.VISIBLE);
        setTitle(R.string.share_app);
        tv_myshared.setOnClickListener(this);
        linearlayout_wechar.setOnClickListener(this);
        linearlayout_circle_of_friends.setOnClickListener(this);
        linearlayout_tencentqq.setOnClickListener(this);
        linearlayout_qqzone.setOnClickListener(this);
        linearlayout_message.setOnClickListener(this);
        linearlayout_cancel_shared.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        // The locale picks the content language, "zh" for a Chinese locale and "en" otherwise;
        // onClick makes the same choice when it reloads.
        if (CommUtils.isChineseLocale(activity)) {
            loadShareContent("zh");
        } else
            loadShareContent("en");
        // Without READ_SMS no observer is registered here; onSmsPermissionResult registers it
        // later if the request is granted.
        if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED) {
            smsObserver = new SmsObserver(activity, smsHandler, null, "");
            activity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        } else {
            requestPermissions(new String[]{Manifest.permission.READ_SMS}, REQUEST_SMS_PERMISSION);
        }
        initTencent();
    }

    @Override
    protected void onDestroyView(View parentView) {
        super.onDestroyView(parentView);
        // the observer only exists once the SMS permission was granted
        if (smsObserver != null) {
            activity.getContentResolver().unregisterContentObserver(smsObserver);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myshared;
    }

    private void initTencent() {
        // shareToQQ and shareToQzone dereference this instance, so it must be created before
        // either of them runs.
        tencent = Tencent.createInstance("YOUR_QQ_APP_ID", getApplicationContext());
    }

    /**
     * Builds a webpage message from sharedContent and sends it through MainActivity.wxApi; true
     * targets a chat session and false the timeline.
     */
    private void shareToWeChat(boolean weChatFriends) {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = sharedContent.getRedirectUrl();
        WXMediaMessage msg = new WXMediaMessage(webpageObject);
        msg.title = sharedContent.getTitle();
        msg.description = sharedContent.getContent();

        if (thumbBitmap != null) {
            // The scaled copy is passed with needRecycle true, so bitmapToBytes recycles it after
            // encoding.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(thumbBitmap, THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = bitmapToBytes(thumbBmp, true);
        } else {
            // Used when no image was loaded: the bundled share_logo drawable, scaled to the same
            // 120 by 120 size.
            Bitmap thumbBmp = Bitmap.createScaledBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.share_logo), THUMB_SIZE, THUMB_SIZE, true);
            msg.thumbData = bitmapToBytes(thumbBmp, true);
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The transaction id is "webpage" followed by the current time in milliseconds, so
        // successive shares get different ids.
        req.transaction = buildTransaction("webpage");
        req.message = msg;
        req.scene = weChatFriends ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        MainActivity.wxApi.sendReq(req);

    }

    /**
     * Encodes the bitmap as PNG into memory and returns the bytes. PNG is lossless, so the quality
     * of 100 has no effect. The bitmap is recycled only after compress, because a recycled bitmap
     * can no longer be drawn.
     */
    private byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        if (needRecycle) {
            bitmap.recycle();
        }

        byte[] result = output.toByteArray();
        try {
            // Closing a ByteArrayOutputStream has no effect, so the catch only satisfies the
            // checked exception.
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return result;
    }

    private String buildTransaction(final String type) {
        // A null type gives just the millisecond timestamp as a string.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    public void shareToQQ(String shareTitle, String shareContent, String shareImageUrl, String shareTargetUrl) {
        // Packs the four share fields into a Bundle under the keys the QQ SDK reads.
        final Bundle params = new Bundle();
        params.putString("targetUrl", shareTargetUrl);
        params.putString("title", shareTitle);
        params.putString("imageUrl", shareImageUrl);
        params.putString("summary", shareContent);
        tencent.shareToQQ(activity, params, qqListener);
    }

    private void shareToQzone(String shareTitle, String shareContent, String shareImageUrl, String shareTargetUrl) {
        final Bundle params = new Bundle();
        params.putInt("req_type", 1);
        params.putString("title", shareTitle);
        params.putString("summary", shareContent);
        params.putString("targetUrl", shareTargetUrl);

        // Qzone takes a list of image URLs, so the single share image is wrapped in a one-element
        // list.
        ArrayList<String> imageUrls = new ArrayList<>();
        imageUrls.add(shareImageUrl);
        params.putStringArrayList("imageUrl", imageUrls);
        tencent.shareToQzone(activity, params, qqListener);
    }

    /**
     * Opens the SMS composer with the title, content and target URL on separate lines;
     * shareImageUrl is not used. The flags are set before startActivity, so the handler and
     * onActivityResumed can tell the outcome.
     */
    private void sendSms(String shareTitle, String shareContent, String shareImageUrl, String shareTargetUrl) {
        try {
            returnedFromShare = false;
            sharePending = true;
            String content = shareTitle + "\r\n" + shareContent + "\r\n" + shareTargetUrl;//短信内容
            Uri smsToUri = Uri.parse("smsto:");
            Intent intent = new Intent(Intent.ACTION_VIEW, smsToUri);
            intent.putExtra("sms_body", content);//短信内容
            intent.setType("vnd.android-dir/mms-sms");//设置类型
            startActivity(intent);
        } catch (Exception e) {
            sendFailed = true;
            sharePending = false;
            showToastRes(R.string.send_msg_fail);
        }
    }

    //请求分享内容
    private void loadShareContent(String language) {
        // On success the response is cast to SharedContent and stored in sharedContent, which
        // every action in onClick checks. The subscription is bound to the lifecycle.
        Map<String, String> param = new HashMap<>();
        param.put("language", language);
        String s = ParamUtils.buildParams(param, 0);
        ServiceFactory.getAccountService()
                .getSharedContent(s)
                .compose(BaseSubscriber.bindLifecycle())
                .subscribe(new BaseSubscriber() {
                    @Override
                    public void onSuccess(BaseResponse response) {
                        handleResponse((SharedContent) response);
                    }

                    public void handleResponse(SharedContent sharedContent) {
                        MySharedController.this.sharedContent = sharedContent;
                        // A null or empty image URL skips the thumbnail and leaves thumbBitmap as
                        // it was.
                        if (!TextUtils.isEmpty(MySharedController.this.sharedContent.getImgUrl()))
                            Glide
                                    .with(MySharedController.this.activity)
                                    .load(MySharedController.this.sharedContent.getImgUrl())
                                    .asBitmap()
                                    .listener(new RequestListener<String, Bitmap>() {
                                        @Override
                                        public boolean onException(Exception e, String model, Target<Bitmap> target, boolean isFirstResource) {
                                            // Returning false from either callback leaves Glide's
                                            // default handling in place; a failure just leaves
                                            // thumbBitmap unchanged.
                                            return false;
                                        }

                                        @Override
                                        public boolean onResourceReady(Bitmap resource, String model, Target<Bitmap> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                            thumbBitmap = resource;

                                            return false;
                                        }
                                    });
                    }
                });
    }

    @Override
    public void onClick(View v) {
        // Clicks that CommUtils.isFastDoubleClick reports as too quick are dropped entirely.
        if (!CommUtils.isFastDoubleClick()) {
            // Until content has arrived, a click only shows a toast and retries the load, so not
            // even the panel can be opened.
            if (sharedContent == null) {
                showToastRes(R.string.NonGetSharedContent);
                if (CommUtils.isChineseLocale(activity)) {
                    loadShareContent("zh");
                } else
                    loadShareContent("en");
                return;
            }
            // A status other than "0", null included, is treated like missing content.
            if (!"0".equals(sharedContent.getResponseStatus())) {
                showToastRes(R.string.NonGetSharedContent);
                if (CommUtils.isChineseLocale(activity)) {
                    loadShareContent("zh");
                } else
                    loadShareContent("en");
                return;
            }
            // A new click discards any earlier SMS tracking and takes a snapshot of the four
            // fields used by the QQ, Qzone and SMS helpers.
            sharePending = false;
            shareTitle = sharedContent.getTitle();
            shareImageUrl = sharedContent.getImgUrl();
            shareContent = sharedContent.getContent();
            shareTargetUrl = sharedContent.getRedirectUrl();
            sendFailed = false;
            switch (v.getId()) {
                // The share row shows the panel and the translucent overlay and hides the tip and
                // the info; cancel reverses this but hides the panel with GONE, whereas handleBack
                // uses INVISIBLE.
                case R.id.tv_myshared:
                    lin_shared.setVisibility(View.VISIBLE);
                    tv_myshared_tip.setVisibility(View.INVISIBLE);
                    linearlayout_shared_info.setVisibility(View.INVISIBLE);
                    lin_myshared_translucent.setVisibility(View.VISIBLE);
                    break;
                case R.id.linearlayout_cancel_shared: {
                    lin_shared.setVisibility(View.GONE);
                    tv_myshared_tip.setVisibility(View.VISIBLE);
                    linearlayout_shared_info.setVisibility(View.VISIBLE);
                    lin_myshared_translucent.setVisibility(View.INVISIBLE);
                }
                break;
                case R.id.linearlayout_wechar:
                    if (!MainActivity.wxApi.isWXAppInstalled()) {
                        showToastRes(R.string.NonInstallWeChat);
                    }
                    // The share is sent only when wxApi reports API support.
                    if (MainActivity.wxApi.isWXAppSupportAPI()) {
                        shareToWeChat(true);
                    }
                    break;
                case R.id.linearlayout_circle_of_friends:
                    if (!MainActivity.wxApi.isWXAppInstalled()) {
                        showToastRes(R.string.NonInstallWeChat);
                    }
                    if (MainActivity.wxApi.isWXAppSupportAPI()) {
                        shareToWeChat(false);
                    }
                    break;
                case R.id.linearlayout_tencentqq:
                    shareToQQ(shareTitle, shareContent, shareImageUrl, shareTargetUrl);
                    break;
                case R.id.linearlayout_qqzone:
                    shareToQzone(shareTitle, shareContent, shareImageUrl, shareTargetUrl);
                    break;
                case R.id.linearlayout_message:
                    // Without READ_SMS the composer does not open; the permission is requested
                    // with the same code as in initData, and the user must tap again after
                    // granting it.
                    if (ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_SMS) == PackageManager.PERMISSION_GRANTED)
                        sendSms(shareTitle, shareContent, shareImageUrl, shareTargetUrl);
                    else {
                        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_SMS}, REQUEST_SMS_PERMISSION);
                    }

                    break;
            }
        }
    }

    @Override
    protected void onActivityResumed(Activity activity) {
        super.onActivityResumed(activity);
        // Only an armed SMS share gets a toast. It is success if the handler saw the confirmation
        // while the app was away; otherwise the user is taken to have come back without sending,
        // and the cancel toast is shown. In both cases the tracking ends here.
        if (sharePending) {
            if (returnedFromShare) {
                showToastRes(R.string.ShareSuccessfull);
                returnedFromShare = false;
            } else {
                showToastRes(R.string.ShareCancle);
            }

            sharePending = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        onSmsPermissionResult(requestCode, grantResults);
    }

    private void onSmsPermissionResult(int requestCode, int[] grantResults) {
        // The observer is registered only for this request code with a granted first result; a
        // denial or an empty result leaves SMS tracking off.
        if (requestCode == REQUEST_SMS_PERMISSION && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            smsObserver = new SmsObserver(activity, smsHandler, null, "");
            activity.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        }
    }

    @Override
    public boolean handleBack() {
        boolean ret = false;
        // Back first collapses an open panel or overlay and consumes the event; the default back
        // handling runs only when both are hidden.
        if (lin_shared.getVisibility() == View.VISIBLE ||
                lin_myshared_translucent.getVisibility() == View.VISIBLE) {
            lin_shared.setVisibility(View.INVISIBLE);
            lin_myshared_translucent.setVisibility(View.INVISIBLE);
            tv_myshared_tip.setVisibility(View.VISIBLE);
            linearlayout_shared_info.setVisibility(View.VISIBLE);
            ret = true;
        } else
            ret = super.handleBack();
        return ret;
    }
}
