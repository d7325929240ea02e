/*
 * Shows a WeChat payment-collection page. The amount and the QR content arrive in the
 * constructor's Bundle, and initData decrypts the stored merchant name and fills the text views. A
 * QR bitmap with a logo is built on a background thread and handed to the UI thread. The share
 * button sends the QR content as a web-page link through MainActivity.wxApi. The status bar is
 * white while the page is shown and is set to another color in onDestroy.
 */
package com.welsalia.platform.controllers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.util.StatusBarUtils;
import com.welsalia.platform.MainActivity;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.QrCodeUtils;
import com.welsalia.platform.util.ShareUtils;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;

/**
 * 微信收款
 */
public class WechatCollectionController extends BaseController implements View.OnClickListener {
    @BindView(R.id.tv_merchantName) TextView tv_merchantName;
    @BindView(R.id.tv_pay_money) TextView tv_pay_money;
    @BindView(R.id.iv_qcodeImg) ImageView iv_qcodeImg;
    @BindView(R.id.btn_share) Button btn_share;
    private static final int THUMB_SIZE = 120;
    private String payAmount;               //收款金额
    private String payType;                 //支付类型
    private String qrCodeUrl = "";          //二维码地址
    private String merchantName;            //商户名称
    private String merchantId;              //商户ID
    private String orderId;                 //订单编号
    private String channelId;               //渠道编号
    private String remark;                  //备注


    public WechatCollectionController(Bundle bundle) {
        super(bundle);
        // Reads the keys "payAmount" and "qrCode". With a null bundle, qrCodeUrl stays "" and no
        // QR is drawn.
        if (bundle != null) {
            payAmount = bundle.getString("payAmount");
            qrCodeUrl = bundle.getString("qrCode");
        }
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_share: //分享
                // The installed check only shows a toast. Whether sharing happens depends only on
                // isWXAppSupportAPI.
                if (!MainActivity.wxApi.isWXAppInstalled()) {
                    showToastRes(R.string.NonInstallWeChat);       //微信没安装
                }
                //判断微信是否支持该API
                boolean isWxTimeline = MainActivity.wxApi.isWXAppSupportAPI();
                if (isWxTimeline) {
                    //分享
                    shareToWechat(true);
                }
                break;
        }
    }

    @Override protected void initViews(@NonNull View view) {
        //设置状态栏颜色
        StatusBarUtils.setColor(activity, getResources().getColor(R.color.white), 80);
        toolbar.setNavigationIcon(R.drawable.icon_back);
        toolbar.setBackgroundColor(Color.WHITE);
        setDarkTitle(R.string.wechat_collection_pay_Pay);
        bindListeners();
    }

    private void bindListeners() {
        btn_share.setOnClickListener(this);
    }

    @Override protected void initData() {

        //商户名称
        merchantName = CryptoUtils.decrypt3DesWithLogin(PrefsHelper.getString("merchantName"), CommUtils.getEncryptKey());
        tv_merchantName.setText(merchantName);
        //输入金额
        tv_pay_money.setText(activity.getString(R.string.money_symbol) + payAmount);
        //展示二维码
        if (!TextUtils.isEmpty(qrCodeUrl)) {
            showQrCode(qrCodeUrl);
        }
    }

    @Override protected int getLayoutId() {
        return R.layout.activity_wechat_collection;
    }


    /**
     * 生成带logo的二维码并展示
     */
    public void showQrCode(final String content) {
        new Thread(new Runnable() {
            @Override public void run() {
                // Builds a 500 by 500 code with the logo drawable on the new thread. A null bitmap
                // leaves the image view unchanged.
                final Bitmap bitmap = QrCodeUtils.createQrCodeWithLogo(content, 500, 500, BitmapFactory.decodeResource(getResources(), R.drawable.logo));
                if (bitmap != null) {
                    // The bitmap is built off the UI thread, so setting the image is posted back
                    // to the UI thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override public void run() {
                            iv_qcodeImg.setImageBitmap(bitmap);
                            iv_qcodeImg.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 通过微信分享收款链接
     *
     */
    private void shareToWechat(boolean isShareToWxSession) {
        String url = qrCodeUrl;
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        //分享的标题
        msg.title = merchantName + getResources().getString(R.string.share_content_des) + payAmount + getResources().getString(R.string.share_money_unit);
        msg.description = "";
        Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_logo);
        // The share logo is scaled to a THUMB_SIZE square, 120 by 120 pixels, before being turned
        // into the thumbnail bytes.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumb, THUMB_SIZE, THUMB_SIZE, true);
        msg.thumbData = ShareUtils.bitmapToBytes(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = ShareUtils.buildTransaction("webpage");
        req.message = msg;
        // true selects WXSceneSession and false selects WXSceneTimeline.
        req.scene = isShareToWxSession ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        MainActivity.wxApi.sendReq(req);
    }

    @Override protected void onDestroy() {
        //修改状态栏颜色
        StatusBarUtils.setColor(activity, getResources().getColor(R.color.gesture_paint), 80);
        super.onDestroy();
    }
}
