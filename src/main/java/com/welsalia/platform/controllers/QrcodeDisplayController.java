/*
 * Shows a payment QR code built from the order data in the controller's arguments, then waits for
 * a push message that the order was paid. initViews reads the arguments into fields and labels the
 * screen by payment type. showQrCode then either reports the server's error status, or fills the
 * amount, merchant and order views, draws the code with ZXing and opens a WebSocket whose address
 * buildPushUrl derives and signs from the merchant and order ids. A text message on that socket
 * replaces this screen with QrcodePayResultController. The single socket field is shared by the
 * connect, back and destroy paths, and each of them disconnects it.
 */
package com.welsalia.platform.controllers;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.method.ScrollingMovementMethod;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.bluelinelabs.conductor.ControllerChangeHandler;
import com.bluelinelabs.conductor.ControllerChangeType;
import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.R;
import com.welsalia.platform.base.BaseController;
import com.welsalia.platform.error.ResultCode;
import com.welsalia.platform.socket.WebSocketClient;
import com.welsalia.platform.model.QRCodeInfo;
import com.welsalia.platform.model.TradeDeal;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.RsaUtils;
import com.welsalia.platform.view.GifView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.hwangjr.rxbus.RxBus;

import java.net.URI;
import java.util.EnumSet;
import java.util.Hashtable;
import java.util.Iterator;

/**
 * 二维码图生成与交易信息展示界面
 */
public class QrcodeDisplayController extends BaseController {
    /**
     * Order and code data read from the "qrcodeurl" argument in initViews. readArguments and
     * showQrCode both depend on it afterwards.
     */
    private QRCodeInfo qrCodeInfo;
    @BindView(R.id.qcodeImg)
    ImageView mQcodeImg;
    @BindView(R.id.amount)
    TextView mAmountView;
    @BindView(R.id.user_name)
    TextView mUser_nameView;
    @BindView(R.id.payAmount_value)
    TextView mPayAmount_valueView;

    @BindView(R.id.qcodeType_value)
    TextView mQcodeType_valueView;
    @BindView(R.id.tradeDeal_value)
    TextView mTradeDeal_value;
    @BindView(R.id.tradeTime_value)
    TextView mTradeTime_value;
    @BindView(R.id.note_value)
    TextView mNote_value;
    @BindView(R.id.gifview)
    GifView mGifview;
    /**
     * Payment type code. It is read from the "QRTYPE" argument with a default of 2, remapped from
     * 5 to 8 in readArguments, and later copied into the result passed on when payment arrives.
     */
    private int qrType;
    private String remark;

    private String payAmount;
    /**
     * At most one push connection is held, because connectPushChannel disconnects any earlier one
     * before replacing it.
     */
    private WebSocketClient socket;

    public QrcodeDisplayController(Bundle args) {
        super(args);
        setHasOptionsMenu(true);
    }
    @Override
    protected void initViews(@NonNull View view) {
        Bundle bundle = getArgs();
        qrCodeInfo = bundle.getParcelable("qrcodeurl");
        // qrCodeInfo must be assigned first, since readArguments reads the pay amount from it.
        readArguments(bundle);
        showQrCode();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qrcode_display;
    }

    private void readArguments(Bundle bundle) {
        payAmount = qrCodeInfo.getPayAmount();
        qrType = bundle.getInt("QRTYPE", 2);
        remark = bundle.getString("remark");
        // Codes 1, 2, 3 and 5 set the type label and screen title to the matching payment name.
        // Any other value keeps its number and leaves both unset.
        switch (qrType) {
            case 2:
                qrType=2;
                mQcodeType_valueView.setText(R.string.DDBil_Pay);
                setTitle(R.string.DDBil_Pay);
                break;
            case 3:
                qrType=3;
                mQcodeType_valueView.setText(R.string.Alipay);
                setTitle(R.string.Alipay);
                break;
            case 1:
                qrType=1;
                mQcodeType_valueView.setText(R.string.WeChat_Pay);
                setTitle(R.string.WeChat_Pay);
                break;

            case 5:
                // the union pay type is stored as 8
                qrType=8;
                mQcodeType_valueView.setText(R.string.up_Pay);
                setTitle(R.string.up_Pay);

                break;
            default:
                break;
        }
        // Without a remark the note view keeps whatever text it had. Either way it is made
        // scrollable so a long remark can be read.
        if (remark != null) {
            mNote_value.setText(remark);
        }
        mNote_value.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    public void showQrCode() {
        // When qrCodeInfo or its status is null, nothing else happens after this view is hidden.
        mGifview.setVisibility(View.GONE);

        if (qrCodeInfo != null && qrCodeInfo.getResponseStatus() != null) {
            String code = qrCodeInfo.getResponseStatus();
            //后台返回状态异常，则提示交易异常信息
            if (!ResultCode.STATUS_SUCCESS.getCode().equals(code)) {
                // The order fields are blanked, then the status is matched against every
                // ResultCode. The first match shows its localized message and returns, and an
                // unknown code is shown as the raw string.
                mTradeDeal_value.setText("");
                mTradeTime_value.setText("");
                mAmountView.setText("");

                Iterator<ResultCode> iter = EnumSet.allOf(ResultCode.class).iterator();
                while (iter.hasNext()) {
                    ResultCode resultCode = iter.next();
                    if (resultCode.getCode().equals(code)) {
                        showToast(resultCode.getMessage(this.getResources()));
                        return;
                    }
                }
                showToast(code);
            } else {
                //生成二维码的URL为空，则返回异常。
                if ("".equals(qrCodeInfo.getQrCode()) || qrCodeInfo.getQrCode() == null) {
                    showToast("获取收款码异常，请联系管理反馈问题.");
                } else {
                    // The amount is formatted once and shown as the currency symbol, a space and
                    // the value in both the headline and detail views. The same formatted string
                    // is later sent with the paid result.
                    String strvalue = CommUtils.formatAmount(qrCodeInfo.getPayAmount());
                    String string = activity.getString(R.string.money_symbol);
                    String stringAmount = string + " " + strvalue;
                    mAmountView.setText(activity.getString(R.string.money_symbol) + " " + strvalue);
                    mPayAmount_valueView.setText(stringAmount);

                    // The merchant name is stored encrypted in preferences. It is decrypted with
                    // the login key before it is displayed and passed to the push channel.
                    String merchantName = PrefsHelper.getString("merchantName");
                    merchantName = CryptoUtils.decrypt3DesWithLogin(merchantName, CommUtils.getEncryptKey());
                    mUser_nameView.setText(merchantName);

                    mTradeDeal_value.setText(qrCodeInfo.getMerchantOrderId());
                    mTradeTime_value.setText(qrCodeInfo.getOrderDate());

                    try {
                        //将URL生成二维码图片
                        Bitmap bitmap = createQrBitmap(qrCodeInfo.getQrCode(), BarcodeFormat.QR_CODE);
                        mQcodeImg.setImageBitmap(bitmap);
                    } catch (WriterException e) {
                        e.printStackTrace();
                    }

                    connectPushChannel(merchantName, qrCodeInfo.getMerchantOrderId(), strvalue,qrCodeInfo.getOrderDate());
                }
            }
        }
    }

    public void connectPushChannel(final String merchantName, final String merchantOrderId, final String orderAmount, final String orderDate){

        // The URL is built first, so a signing failure throws before any existing socket is
        // touched.
        String url= buildPushUrl(merchantOrderId);
        if (socket != null) {
            socket.disconnect();
        }
        socket = new WebSocketClient(URI.create(url), new WebSocketClient.WebSocketListener() {
            // Apart from text messages, every callback only logs. A disconnect or error neither
            // changes the screen nor reconnects.
            @Override
            public void onConnect() {
                CommUtils.log("onConnect");
            }

            @Override
            public void onMessage(String message) {

                // Any text frame counts as payment notice, and its content is never read. The
                // result screen is built and swapped in on the UI thread, where view and
                // controller work must happen. qrType and remark are read from the fields at that
                // moment, while the other values are the ones captured at connect time.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        TradeDeal tradeResult=new TradeDeal();
                        tradeResult.setMerchantName(merchantName);
                        tradeResult.setPayStyle(qrType);
                        tradeResult.setOrderDate(orderDate);
                        tradeResult.setMerchantOrderId(merchantOrderId);
                        tradeResult.setOrderAmount(orderAmount);
                        tradeResult.setQrcodeResult(34233);
                        tradeResult.setRemark(remark);
                        Bundle args = new Bundle();
                        args.putSerializable("tradeDeal", tradeResult);

                        replaceController(new QrcodePayResultController(args));                    }
                });

            }

            @Override
            public void onMessage(byte[] data) {
                CommUtils.log("onMessage byte[]");
            }

            @Override
            public void onDisconnect(int code, String reason) {
                CommUtils.log("onDisconnect");
            }

            @Override
            public void onError(Exception error) {
                CommUtils.log("onError");
            }
        }, null);
        socket.connect();
    }

    /**
     * Example: merchant id M1 (decrypted from preferences) and order O1 give path
     * order/md5("M1#O1"). The signed text is that path, then "@", the current time in
     * milliseconds, "@" and 900000. The result is the base address, the path, then
     * ?timeout=900000&sign= and the signature.
     */
    public String buildPushUrl(String merchantOrderId) {

        String merchantId= PrefsHelper.getString("merchantId");
        merchantId=CryptoUtils.decrypt3DesWithLogin(merchantId, CommUtils.getEncryptKey());
        String md5 = CryptoUtils.md5(merchantId + "#" + merchantOrderId);

        StringBuilder urlPath = new StringBuilder("order").append("/").append(md5);

        StringBuilder sbSign = new StringBuilder(urlPath);
        // The same 900000 appears in the signed text and in the timeout query parameter, so
        // changing one alone makes them disagree.
        sbSign.append("@").append(System.currentTimeMillis()).append("@").append("900000");
        String sign = null;
        try {
            // The text is encrypted with the embedded RSA public key and Base64-encoded. Because
            // of the timestamp, it differs on every call.
            sign = RsaUtils.encryptWithPublicKeyBase64(sbSign.toString().getBytes(),
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDwdxmx9i9F3Lm/U3b/JvyVtUtcXDDo7vnhDfXNq7NzgMJWnP3YLlbGJNSxnrv7CNtajMbEvWiUivVGg+84+TQqxERMSFHJ68pmSQXAwpOMypmviR62aBakvCHlIXgEU9sWKvPaJnM+94p+E2hZrWZCOEvEifo7CzzVMvlgbjC19wIDAQAB");
        } catch (Exception e) {
            // Any signing failure becomes an unchecked exception that propagates out through
            // connectPushChannel and showQrCode.
            throw new RuntimeException("sign failed");
        }
        // The base address comes from the welsalia.pushUrl system property when it is set,
        // otherwise from the built-in default. The sign is appended as is.
        String pushUrl = System.getProperty("welsalia.pushUrl", "wss://push.payment.example/")+urlPath+"?timeout=900000&sign="+sign;

        return pushUrl;
    }


    //将URL生成二维码图片
    public Bitmap createQrBitmap(String url, BarcodeFormat codeFormat) throws WriterException {
        // A 500 by 500 code is requested with UTF-8 text and a one-module margin. The bitmap then
        // takes its size from the returned matrix.
        Bitmap bitmap = null;
        int width = 500;
        int height = 500;
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Hashtable<EncodeHintType, Object> hints = new Hashtable<>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix bitMatrix = multiFormatWriter.encode(url, codeFormat, width, height, hints);
        int bmWidth = bitMatrix.getWidth();
        int bmHeight = bitMatrix.getHeight();
        int[] pixels = new int[bmWidth * bmHeight];
        // Cells are copied row by row: set cells become -16777216 (0xFF000000, opaque black) and
        // clear cells become -1 (opaque white).
        for (int y = 0; y < bmHeight; y++) {
            for (int x = 0; x < bmWidth; x++) {
                if (bitMatrix.get(x, y)) {
                    pixels[y * bmHeight + x] = -16777216;
                } else {
                    pixels[y * bmHeight + x] = -1;
                }
            }
        }
        bitmap = Bitmap.createBitmap(bmWidth, bmHeight, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, bmWidth, 0, 0, bmWidth, bmHeight);
        return bitmap;
    }

    @Override
    protected void onChangeStarted(@NonNull ControllerChangeHandler changeHandler, @NonNull ControllerChangeType changeType) {
        // The options menu is hidden while this screen is being left and shown while it is
        // entered.
        setOptionsMenuHidden(!changeType.isEnter);
        super.onChangeStarted(changeHandler, changeType);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home runs handleBack and then still falls through to the superclass handler.
                handleBack();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean handleBack() {
        // Posts "Collection" on RxBus and drops the push connection, so a late message cannot open
        // the result screen after leaving. The field itself is cleared only in onDestroy.
        RxBus.get().post("Collection");
        if (socket != null) {
            socket.disconnect();
        }
        return super.handleBack();
    }

    @Override
    protected void onDestroy() {
        if (socket != null) {
            socket.disconnect();
            socket = null;
        }
        super.onDestroy();
    }
}
