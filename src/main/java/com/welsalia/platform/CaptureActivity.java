/*
 * Runs one barcode scan and hands the text back through a local broadcast rather than an activity
 * result. The amount extra both picks the mode and, outside scan login, supplies the amount shown
 * above the scanner. decodeSingle is started once in onCreate, while onResume and onPause start
 * and stop the camera. The resultSent flag lets at most one broadcast leave, whether it comes from
 * a decode or from backing out.
 */
package com.welsalia.platform;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.zxing.ResultPoint;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import java.util.List;

/**
 * 扫码界面. 扫到内容后通过本地广播交给启动方:
 * 扫码登录(amount 为 "scanLogin")按 tag 发送 scanLoginResultController(1)、
 * CancelScanLoginResultController(2)、ResScanLoginResultController(3), 附 isOk 和 qRcodeContent;
 * 扫码收款发送 jumpToQrcodePayResultController, 附 isOk 和 result, 未扫码返回时 isOk 为 0.
 */
public class CaptureActivity extends AppCompatActivity {

    private static final String SCAN_LOGIN = "scanLogin";

    private DecoratedBarcodeView barcodeView;
    /**
     * Holds either the scan-login marker or a payment amount such as "12.50". A null value counts
     * as payment mode.
     */
    private String amount;
    /**
     * Picks the scan-login action. Any value other than "2" or "3", including null, selects the
     * default action.
     */
    private String tag;
    /**
     * Set before the broadcast goes out. It blocks a second decode result and the cancel broadcast
     * on back.
     */
    private boolean resultSent;

    final BarcodeCallback callback = new BarcodeCallback() {
        @Override
        public void barcodeResult(BarcodeResult result) {
            // Empty text is ignored.
            if (resultSent || result == null || TextUtils.isEmpty(result.getText())) {
                return;
            }
            sendResult(1, result.getText());
            // finish does not pass through onBackPressed, so no cancel broadcast follows the
            // result.
            finish();
        }

        @Override
        public void possibleResultPoints(List<ResultPoint> resultPoints) {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);

        Intent intent = getIntent();
        // An int string resource id read under the key "tittle". A value of 0 keeps the layout's
        // own title.
        int title = intent.getIntExtra("tittle", 0);
        amount = intent.getStringExtra("amount");
        tag = intent.getStringExtra("tag");

        Toolbar toolbar = (Toolbar) findViewById(R.id.capture_toolbar);
        if (title != 0) {
            toolbar.setTitle(title);
        }
        // The toolbar arrow goes through onBackPressed, so both ways out send the same cancel
        // result.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        TextView amountView = (TextView) findViewById(R.id.capture_amount);
        // The amount is shown only in payment mode. For example, "12.50" is shown as the money
        // symbol, a space, then 12.50.
        if (!TextUtils.isEmpty(amount) && !SCAN_LOGIN.equals(amount)) {
            amountView.setText(getString(R.string.money_symbol) + " " + amount);
            amountView.setVisibility(View.VISIBLE);
        }

        barcodeView = (DecoratedBarcodeView) findViewById(R.id.capture_scanner);
        barcodeView.setStatusText(getString(R.string.cls2_capture_hint));
        barcodeView.decodeSingle(callback);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The camera runs only while the activity is in the foreground.
        barcodeView.resume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        barcodeView.pause();
    }

    @Override
    public void onBackPressed() {
        // 收款扫码未扫到内容即返回时, 通知收款页注销广播接收
        if (!resultSent && !SCAN_LOGIN.equals(amount)) {
            sendResult(0, null);
        }
        super.onBackPressed();
    }

    private void sendResult(int isOk, String content) {
        resultSent = true;
        Intent intent;
        // Login mode sends the content under qRcodeContent and payment mode under result. The
        // content is null when isOk is 0.
        if (SCAN_LOGIN.equals(amount)) {
            if ("2".equals(tag)) {
                intent = new Intent("CancelScanLoginResultController");
            } else if ("3".equals(tag)) {
                intent = new Intent("ResScanLoginResultController");
            } else {
                intent = new Intent("scanLoginResultController");
            }
            intent.putExtra("isOk", isOk);
            intent.putExtra("qRcodeContent", content);
        } else {
            intent = new Intent("jumpToQrcodePayResultController");
            intent.putExtra("isOk", isOk);
            intent.putExtra("result", content);
        }
        // Local broadcasts reach only receivers registered in this app's process.
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }
}
