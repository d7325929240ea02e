/*
 * Robolectric tests of the cashier's collection flows, run against the in-process stub server that
 * AppTestRunner keeps outside the sandbox and shares across tests. Each test first calls
 * startAsCashier, which launches the app, logs in and waits for the amount keypad. The test then
 * taps amounts with enterAmount and drives screens through AppDriver. StubPay plays the payer's
 * wallet, sometimes reading the QR code back from a screenshot saved under target/collect.
 * Assertions check both the screen text and the order records held in the server's state, so they
 * depend on the server reaching the same orders the app created.
 */
package com.welsalia.platform;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.bluelinelabs.conductor.Controller;
import com.google.common.io.ByteStreams;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.welsalia.platform.controllers.LoginController;
import com.welsalia.platform.controllers.MoreController;
import com.welsalia.platform.controllers.QcodeGetMoneyController;
import com.welsalia.platform.controllers.QrcodeDisplayController;
import com.welsalia.platform.controllers.QrcodePayResultController;
import com.welsalia.platform.controllers.ReceiveCodeController;
import com.welsalia.platform.controllers.WechatCollectionController;
import com.welsalia.platform.country.CreditCardCountry;
import com.welsalia.platform.creditcard.CreditCardPayController;
import com.welsalia.platform.util.PopupManager;
import com.welsalia.platform.view.FileUtils;
import com.welsalia.stubserver.CollectState;
import com.welsalia.stubserver.Orders;
import com.welsalia.stubserver.StubPay;
import com.welsalia.stubserver.StubServer;
import com.welsalia.stubserver.StubState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectTest {

    /**
     * Each test launches the app as a fresh process would; the toast that PopupManager keeps in a
     * static would otherwise belong to the application of the test before.
     */
    /** The cashier enters 12.34, shows the QR code, the payer pays it, the result shows 12.34 paid. */
    @Test
    public void qrCodePaidByPayer() throws Exception {
        // Waiting for QrcodeDisplayController covers the order creation round trip to the server;
        // the one-second idle lets the code image draw before the screenshot is read back.
        MainActivity activity = startAsCashier();
        enterAmount(activity, "12.34");
        AppDriver.click(activity, R.id.ll_wechat_pay);
        assertTrue(AppDriver.waitForTop(activity, QrcodeDisplayController.class, 15000));
        AppDriver.idle(1000);
        AppDriver.screenshot(activity, new File("target/collect/qrcode.png"));
        assertEquals("¥ 12.34", AppDriver.text(activity, R.id.amount));

        // the payer's wallet reads the code on the screen and pays it
        String text = StubPay.readQrCode(new File("target/collect/qrcode.png"));
        // AppDriver.server() gives null when the run is pointed at an outside server with
        // start.server, so these tests need the in-process one.
        StubServer server = AppDriver.server();
        // The text decoded from the screenshot must match the first code recorded in the server's
        // collect state, which proves the screen shows the server's code.
        CollectState.PayCode code = server.state().collect.codes().get(0);
        assertEquals(code.text, text);
        // The amount is null because the code already carries 12.34; the wallet's answer contains
        // "paid" once the server marks the order paid.
        String answer = StubPay.pay(server.baseUrl(), server.certPem(), text, null);
        assertTrue(answer, answer.contains("\"paid\""));

        // No tap follows the payment, so reaching the result screen shows the app learned of it
        // from the server on its own.
        assertTrue(AppDriver.waitForTop(activity, QrcodePayResultController.class, 15000));
        AppDriver.idle(500);
        AppDriver.screenshot(activity, new File("target/collect/qrcode-paid.png"));
        assertEquals(activity.getString(R.string.paymentuccessful), AppDriver.text(activity, R.id.tv_busPay_result));
        assertEquals("¥ 12.34", AppDriver.text(activity, R.id.payAmount_value));
        // The trade number on the result screen is the merchant order id of the paid code, which
        // also serves to look the order up below.
        assertEquals(code.merchantOrderId, AppDriver.text(activity, R.id.tradeDeal_value));
        Orders.Order o = server.state().orders.find(StubState.MERCHANT_NO, code.merchantOrderId);
        assertEquals(Orders.PAY_SUCCESS, o.paymentStatus);
        assertEquals("12.34", o.amount.toPlainString());
    }

    /** The scanner hands the payer's code on; scanPay.htm charges it. */
    @Test
    public void scannedPayerCodeIsCharged() throws Exception {
        MainActivity activity = startAsCashier();
        // Passing a file also saves the capture screen; the payer code is what the decoder is made
        // to report.
        scan(activity, "8.5", "134567890123456789", new File("target/collect/capture.png"));

        assertTrue(AppDriver.waitForTop(activity, QrcodePayResultController.class, 15000));
        assertTrue(waitForText(activity, R.id.tv_busPay_result, activity.getString(R.string.paymentuccessful)));
        AppDriver.screenshot(activity, new File("target/collect/scan-paid.png"));
        assertEquals("¥ 8.50", AppDriver.text(activity, R.id.payAmount_value));
        // The order is found by the trade number the screen shows, so a wrong number on screen
        // fails the lookup rather than the status check.
        Orders.Order o = AppDriver.server().state().orders.find(StubState.MERCHANT_NO, AppDriver.text(activity, R.id.tradeDeal_value));
        assertEquals(Orders.WXSCAN, o.payType);
        assertEquals(Orders.PAY_SUCCESS, o.paymentStatus);
    }

    /** Above 1000 the payer confirms in the wallet; the result comes on the push socket. */
    @Test
    public void scannedPaymentWaitsForPayer() throws Exception {
        MainActivity activity = startAsCashier();
        // 1200 is above the 1000 limit named in the test's description, so the result screen first
        // shows the waiting text; no capture shot is taken here.
        scan(activity, "1200", "134567890123456789", null);
        assertTrue(AppDriver.waitForTop(activity, QrcodePayResultController.class, 15000));
        assertTrue(waitForText(activity, R.id.tv_busPay_result, activity.getString(R.string.waiting_pay)));
        String orderId = AppDriver.text(activity, R.id.tradeDeal_value);
        AppDriver.idle(1000);

        StubServer server = AppDriver.server();
        // The order id read from the screen is what the wallet confirms; after that the screen
        // must switch to success with no further input.
        String answer = StubPay.pay(server.baseUrl(), server.certPem(), orderId, null);
        assertTrue(answer, answer.contains("\"paid\""));
        assertTrue(waitForText(activity, R.id.tv_busPay_result, activity.getString(R.string.paymentuccessful)));
        // The amount is formatted with a grouping comma and two decimals, so 1200 shows as
        // 1,200.00.
        assertEquals("¥ 1,200.00", AppDriver.text(activity, R.id.payAmount_value));
        assertEquals(Orders.PAY_SUCCESS, server.state().orders.find(StubState.MERCHANT_NO, orderId).paymentStatus);
    }

    /** The merchant's fixed receive code shows, and a payer can pay it. */
    @Test
    public void receiveCodeShows() throws Exception {
        MainActivity activity = startAsCashier();
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        // The toolbar's more item is fired through the menu directly, since it is a menu action
        // rather than a view with its own id to click.
        toolbar.getMenu().performIdentifierAction(R.id.more_item, 0);
        assertTrue(AppDriver.waitForTop(activity, MoreController.class, 10000));
        AppDriver.click(activity, R.id.qrcode_person);
        assertTrue(AppDriver.waitForTop(activity, ReceiveCodeController.class, 10000));
        final ImageView image = (ImageView) activity.findViewById(R.id.merQRCode);
        // The image counts as loaded only once a BitmapDrawable is set, so the screenshot below
        // holds the finished code.
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        }, 10000));
        AppDriver.screenshot(activity, new File("target/collect/receive-code.png"));

        // the payer's wallet reads the code on the screen and pays an amount to it
        String url = StubPay.readQrCode(new File("target/collect/receive-code.png"));
        StubServer server = AppDriver.server();
        // The fixed receive code decodes to a URL under the server's wallet/m/ path, not to an
        // order code.
        assertTrue(url, url.startsWith(server.baseUrl() + "wallet/m/"));
        // A fixed code carries no amount, so the payer supplies 6.60 and the answer must echo it.
        String answer = StubPay.pay(server.baseUrl(), server.certPem(), url, "6.60");
        assertTrue(answer, answer.contains("\"paid\"") && answer.contains("6.60"));

        // "Save to gallery" asks for storage; once allowed, the image is saved and in the gallery
        AppDriver.click(activity, R.id.saveToSD);
        // allow grants the pending storage request and returns false if the app asked for none, so
        // this also checks that the save asked for permission.
        assertTrue(AppDriver.allow(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE));
        AppDriver.waitForToast(activity.getString(R.string.saveSuc));
        // Exactly one file must be in the QR save folder; a second save or a leftover file from an
        // earlier run fails the count.
        File[] saved = new File(FileUtils.getSaveQrCodePath(activity)).listFiles();
        assertEquals(1, saved.length);
        // The gallery entry is found by the saved file's display name, and its bytes must equal
        // the file's bytes exactly.
        try (Cursor entry = activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DISPLAY_NAME + "=?",
                new String[]{saved[0].getName()}, null)) {
            assertTrue(entry.moveToFirst());
            Uri uri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, entry.getLong(0));
            try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
                assertArrayEquals(Files.readAllBytes(saved[0].toPath()), ByteStreams.toByteArray(in));
            }
        }
    }

    /** WeChat collection: the link made for the amount shows as a code to share. */
    @Test
    public void wechatCollectionShowsCode() throws Exception {
        MainActivity activity = startAsCashier();
        enterAmount(activity, "20");
        AppDriver.click(activity, R.id.ll_wechat_collection_pay);
        assertTrue(AppDriver.waitForTop(activity, WechatCollectionController.class, 15000));
        final ImageView image = (ImageView) activity.findViewById(R.id.iv_qcodeImg);
        assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return image.getDrawable() instanceof BitmapDrawable;
            }
        }, 10000));
        AppDriver.screenshot(activity, new File("target/collect/wechat-collection.png"));
        // This screen formats the amount with no space after the sign, unlike the QR display's "¥
        // 12.34".
        assertEquals("¥20.00", AppDriver.text(activity, R.id.tv_pay_money));
        CollectState.PayCode code = AppDriver.server().state().collect.codes().get(0);
        // Showing the collection code creates an order that stays unpaid until someone pays it.
        assertEquals(Orders.PAY_UNPAID,
                AppDriver.server().state().orders.find(StubState.MERCHANT_NO, code.merchantOrderId).paymentStatus);
    }

    /**
     * The card merchant's cashier: an empty expiry and country get the form's own messages, a bad
     * card is refused, a good one from Ontario goes through with the state's code, its result on
     * the socket.
     */
    @Test
    public void creditCardPayment() throws Exception {
        // The card flow needs the card merchant's own cashier; the default cashier is not used
        // here.
        MainActivity activity = startAsCashier(StubState.CARD_MERCHANT_NO, StubState.CARD_CASHIER,
                StubState.CARD_CASHIER_PASSWORD);
        enterAmount(activity, "25");
        AppDriver.click(activity, R.id.ll_interCard);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        assertTrue(AppDriver.waitForTop(activity, CreditCardPayController.class, 15000));
        Controller form = AppDriver.top(activity);
        // The order id shown on the form is kept for the server lookup after the refused and the
        // accepted submits.
        String orderId = AppDriver.text(activity, R.id.orderId);

        AppDriver.type(activity, R.id.cardn, "4111111111111112");
        AppDriver.type(activity, R.id.fname, "Ann");
        AppDriver.type(activity, R.id.lname, "Lee");
        AppDriver.type(activity, R.id.scode, "123");
        AppDriver.click(activity, R.id.submitPay);
        // The first submit, with no expiry picked, must stop at the form's message for it rather
        // than reach the server.
        AppDriver.waitForToast(activity.getString(R.string.sdate));
        AppDriver.click(activity, R.id.edate);
        assertTrue(AppDriver.pick("Save"));
        AppDriver.click(activity, R.id.submitPay);
        // The second submit, with an expiry but no country, stops at the next form message.
        AppDriver.waitForToast(activity.getString(R.string.enddate));
        AppDriver.click(activity, R.id.country);
        Dialog countries = ShadowDialog.getLatestDialog();
        ListView list = (ListView) countries.findViewById(R.id.country_lv_list);
        list.performItemClick(null, position(list, "Canada"), 0);
        countries.findViewById(R.id.save).performClick();
        // Moving focus to the city field is what brings up the state dialog, which is then taken
        // as the latest dialog.
        activity.findViewById(R.id.city).requestFocus();
        Dialog states = ShadowDialog.getLatestDialog();
        ListView stateList = (ListView) AppDriver.find(states.getWindow().getDecorView(), ListView.class);
        // Every row is set, checking only Ontario, so no earlier default stays checked.
        for (int i = 0; i < stateList.getAdapter().getCount(); i++) {
            stateList.setItemChecked(i, "Ontario".equals(stateList.getAdapter().getItem(i)));
        }
        assertTrue(AppDriver.pick("Save"));
        AppDriver.type(activity, R.id.address, "1 Front Street");
        AppDriver.type(activity, R.id.post_code, "M5J2N8");
        AppDriver.type(activity, R.id.certified_phone, "14165550100");
        AppDriver.type(activity, R.id.certified_Email, "ann@example.com");
        AppDriver.screenshot(activity, new File("target/collect/card-form.png"));

        AppDriver.click(activity, R.id.submitPay);
        // This card number is refused with that message; the screen stays on the form and the
        // order stays unpaid.
        AppDriver.waitForToast(activity.getString(R.string.B000094));
        assertTrue(AppDriver.top(activity) instanceof CreditCardPayController);
        // o is fetched once here; the asserts after the second submit read this same object again.
        Orders.Order o = AppDriver.server().state().orders.find(StubState.CARD_MERCHANT_NO, orderId);
        assertEquals(Orders.PAY_UNPAID, o.paymentStatus);

        // Only the card number changes; the other fields stay filled from the refused attempt.
        AppDriver.type(activity, R.id.cardn, "4111111111111111");
        AppDriver.click(activity, R.id.submitPay);
        assertTrue(AppDriver.waitForTop(activity, QrcodePayResultController.class, 15000));
        AppDriver.idle(500);
        AppDriver.screenshot(activity, new File("target/collect/card-paid.png"));
        assertEquals(activity.getString(R.string.paymentuccessful), AppDriver.text(activity, R.id.tv_busPay_result));
        // A card payment shows its amount with a currency code in place of the yuan sign.
        assertEquals("USD 25.00", AppDriver.text(activity, R.id.payAmount_value));
        assertEquals(Orders.PAY_SUCCESS, o.paymentStatus);
        assertEquals(Orders.CREDITCARD, o.payType);
        // The form's private requestParams map sends the state's code under the key "city", read
        // here by reflection.
        assertEquals("ON", ((java.util.Map<?, ?>) ReflectionHelpers.getField(form, "requestParams")).get("city"));
    }

    /** An empty amount leaves the pay items off; a zero amount is refused with the app's message. */
    @Test
    public void emptyOrZeroAmountRefused() throws Exception {
        MainActivity activity = startAsCashier();
        // The code count is taken first so the last assert can show that the refused zero amount
        // created no code.
        int codes = AppDriver.server().state().collect.codes().size();
        // With no amount entered, the pay item is not clickable at all.
        assertTrue(!activity.findViewById(R.id.ll_wechat_pay).isClickable());
        enterAmount(activity, "0");
        // Robolectric's checked click is used here so the test fails if the item is not clickable
        // after 0 is entered.
        shadowOf((View) activity.findViewById(R.id.ll_wechat_pay)).checkedPerformClick();
        AppDriver.waitForToast(activity.getString(R.string.amount_not_less_equal_0));
        // The refusal keeps the keypad screen on top.
        assertTrue(AppDriver.top(activity) instanceof QcodeGetMoneyController);
        assertEquals(codes, AppDriver.server().state().collect.codes().size());
    }

    /** Another currency is converted at the stand-in's rate for it. */
    @Test
    public void currencyRateFromServer() throws Exception {
        MainActivity activity = startAsCashier();
        AppDriver.click(activity, R.id.tip_cur);
        ListView list = currencyList(AppDriver.top(activity));
        int usd = -1;
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // The loop does not stop on a match, so the last USD row found wins.
            if ("USD".equals(((com.welsalia.platform.model.Money) list.getAdapter().getItem(i)).getEn())) {
                usd = i;
            }
        }
        // The row view comes from the adapter because the popup's list may not have laid its rows
        // out.
        list.performItemClick(list.getAdapter().getView(usd, null, list), usd, usd);
        // The tip shows the rate the server gives for USD; entering 10 later gives 10 × 6.8831 =
        // 68.831, shown as ¥ 68.83.
        assertTrue(waitForText(activity, R.id.tip_amount, String.format(activity.getString(R.string.FX), "6.8831")));
        enterAmount(activity, "10");
        AppDriver.click(activity, R.id.ll_wechat_pay);
        assertTrue(AppDriver.waitForTop(activity, QrcodeDisplayController.class, 15000));
        assertEquals("¥ 68.83", AppDriver.text(activity, R.id.amount));
    }

    /** A code that nobody pays runs out: its order fails and the payer can no longer pay it. */
    @Test
    public void unpaidCodeExpires() throws Exception {
        CollectState collect = AppDriver.server().state().collect;
        long timeout = collect.codeTimeoutMillis;
        // The timeout is cut to 3000 ms so the code expires within the 10 s wait; the finally
        // block restores it because later tests share this server state.
        collect.codeTimeoutMillis = 3000;
        try {
            MainActivity activity = startAsCashier();
            enterAmount(activity, "3");
            AppDriver.click(activity, R.id.ll_ali_pay);
            assertTrue(AppDriver.waitForTop(activity, QrcodeDisplayController.class, 15000));
            final CollectState.PayCode code = collect.codes().get(0);
            final Orders.Order o = AppDriver.server().state().orders.find(StubState.MERCHANT_NO, code.merchantOrderId);
            // The order object is polled until the server's expiry sets it to failed; no app
            // action is involved.
            assertTrue(AppDriver.idleUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return Orders.PAY_FAIL.equals(o.paymentStatus);
                }
            }, 10000));
            StubServer server = AppDriver.server();
            String answer = StubPay.pay(server.baseUrl(), server.certPem(), code.text, null);
            assertTrue(answer, answer.contains("refused"));
            // The expiry does not move the app off the code screen.
            assertTrue(AppDriver.top(activity) instanceof QrcodeDisplayController);
        } finally {
            collect.codeTimeoutMillis = timeout;
        }
    }

    /** Taps the WeChat scan with the amount and hands the code to the scanner as its camera would. */
    private static void scan(MainActivity activity, String amount, String payerCode, File shot) throws Exception {
        // The camera permission is granted first because the scanner screen uses the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA);
        enterAmount(activity, amount);
        AppDriver.click(activity, R.id.ll_wechatScan);
        AppDriver.idle(500);
        // Robolectric records the started intent without opening it, so the test checks its target
        // and builds CaptureActivity itself with that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), intent.getComponent().getClassName());
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, intent).setup().get();
        AppDriver.idle(300);
        if (shot != null) {
            AppDriver.screenshot(capture, shot);
        }
        // what the camera's decoder gives on reading the payer's code
        capture.callback.barcodeResult(new BarcodeResult(new Result(payerCode, null, null, BarcodeFormat.QR_CODE), null));
    }

    private static MainActivity startAsCashier() {
        return startAsCashier(StubState.MERCHANT_NO, StubState.CASHIER, StubState.CASHIER_PASSWORD);
    }

    /**
     * Logging in goes through AppDriver.logInSkippingGesture, and the keypad screen must be on top
     * within 15 s; the failure message names the controller found instead.
     */
    private static MainActivity startAsCashier(String merchant, String user, String password) {
        MainActivity activity = AppDriver.launch();
        // 30 s allows the splash and any startup work to finish before the login screen shows.
        assertTrue(AppDriver.waitForTop(activity, LoginController.class, 30000));
        AppDriver.logInSkippingGesture(activity, merchant, user, password);
        assertTrue("on top: " + AppDriver.top(activity), AppDriver.waitForTop(activity, QcodeGetMoneyController.class, 15000));
        AppDriver.idle(500);
        return activity;
    }

    /** Taps the amount on the screen's keypad. */
    private static void enterAmount(MainActivity activity, String amount) {
        // Each id sits at the index of its digit, so c - '0' selects it; for "12.34" the taps are
        // one, two, point, three, four.
        int[] digits = {R.id.zero, R.id.one, R.id.two, R.id.three, R.id.four, R.id.five, R.id.six,
                R.id.seven, R.id.eight, R.id.nine};
        for (char c : amount.toCharArray()) {
            // Only digits and '.' are expected; any other character indexes outside the array and
            // throws.
            AppDriver.click(activity, c == '.' ? R.id.point : digits[c - '0']);
        }
    }

    /**
     * Polls the view's text until it equals the expected string or 15 s pass, and returns whether
     * it matched.
     */
    private static boolean waitForText(final MainActivity activity, final int id, final String text) {
        return AppDriver.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text.equals(AppDriver.text(activity, id));
            }
        }, 15000);
    }

    /**
     * Returns the first country row whose name matches, and fails the test with an AssertionError
     * when none does.
     */
    private static int position(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(((CreditCardCountry) list.getAdapter().getItem(i)).getName())) {
                return i;
            }
        }
        throw new AssertionError("no " + name);
    }

    /** The list of the currency popup that the screen holds. */
    private static ListView currencyList(Controller getMoney) throws Exception {
        // The popup is held in a private field, so it is read by reflection after the tap on
        // tip_cur.
        java.lang.reflect.Field f = QcodeGetMoneyController.class.getDeclaredField("popupWindow");
        f.setAccessible(true);
        return ((android.support.v7.widget.ListPopupWindow) f.get(getMoney)).getListView();
    }
}
