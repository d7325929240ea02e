/*
 * Stand-in for the payer's wallet (the real one can't be had here): pays a code that the app shows,
 * as a payer's wallet would, on the running stand-in server (wallet/pay, see CollectEndpoints).
 *
 *   StubPay                  pays the newest code that is still open
 *   StubPay IMAGE.png        reads the QR code in a screenshot (e.g. target/start/screen.png) and pays it
 *   StubPay CODE [AMOUNT]    pays the code's text, or an order number that waits for the payer;
 *                            the merchant's fixed receive code takes the AMOUNT the payer enters
 *
 * The server is found through its settings file (welsalia.baseUrl, welsalia.cert), by default
 * target/stub-server/settings.properties, else -Dstub.settings=FILE.
 */
package com.welsalia.stubserver;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Collections;
import java.util.Map;
import java.util.Properties;

import javax.imageio.ImageIO;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class StubPay {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    public static void main(String[] args) throws Exception {
        String code = args.length > 0 ? args[0] : "";
        String amount = args.length > 1 ? args[1] : null;
        File image = new File(code);
        if (code.length() > 0 && image.isFile()) {
            code = readQrCode(image);
            System.out.println("[payer] read the code " + code);
        }
        File file = new File(System.getProperty("stub.settings", StubServer.DEFAULT_DIR + "/settings.properties"));
        Properties settings = new Properties();
        InputStream in = new FileInputStream(file);
        try {
            settings.load(new InputStreamReader(in, UTF8));
        } finally {
            in.close();
        }
        String answer = pay(settings.getProperty("welsalia.baseUrl"), settings.getProperty("welsalia.cert"), code, amount);
        System.out.println("[payer] " + answer);
        if (!answer.contains("\"paid\"")) {
            System.exit(1);
        }
    }

    /** Sends the code (and amount) to the server's wallet/pay; returns the server's answer. */
    public static String pay(String baseUrl, String certPem, String code, String amount) throws Exception {
        FormBody.Builder form = new FormBody.Builder().add("code", code == null ? "" : code);
        if (amount != null) {
            form.add("amount", amount);
        }
        Request request = new Request.Builder().url(baseUrl + CollectEndpoints.WALLET + "pay").post(form.build()).build();
        Response response = client(certPem).newCall(request).execute();
        try {
            return response.body().string();
        } finally {
            response.close();
        }
    }

    /** A client that trusts the server's own certificate. */
    private static OkHttpClient client(String certPem) throws Exception {
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        Certificate cert = cf.generateCertificate(new ByteArrayInputStream(certPem.getBytes(UTF8)));
        KeyStore ks = KeyStore.getInstance(KeyStore.getDefaultType());
        ks.load(null, null);
        ks.setCertificateEntry("stub", cert);
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(ks);
        X509TrustManager tm = (X509TrustManager) tmf.getTrustManagers()[0];
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new javax.net.ssl.TrustManager[]{tm}, null);
        return new OkHttpClient.Builder().sslSocketFactory(ssl.getSocketFactory(), tm).build();
    }

    /** The text of the QR code that a page of the server shows (e.g. the web login page's), as a camera reads it. */
    public static String readQrCode(String baseUrl, String certPem, String path) throws Exception {
        Response response = client(certPem).newCall(new Request.Builder().url(baseUrl + path).build()).execute();
        try {
            return readQrCode(ImageIO.read(response.body().byteStream()));
        } finally {
            response.close();
        }
    }

    /** The text of the QR code in an image, as the wallet's camera reads it. */
    public static String readQrCode(File png) throws Exception {
        return readQrCode(ImageIO.read(png));
    }

    private static String readQrCode(BufferedImage img) throws Exception {
        try {
            return decode(img);
        } catch (ReaderException e) {
            // large modules can hide the finder patterns from the reader (some of the cashier's codes):
            // the camera a step back, at half the size
            BufferedImage half = new BufferedImage(img.getWidth() / 2, img.getHeight() / 2, BufferedImage.TYPE_INT_RGB);
            half.getGraphics().drawImage(img.getScaledInstance(half.getWidth(), half.getHeight(), Image.SCALE_AREA_AVERAGING), 0, 0, null);
            return decode(half);
        }
    }

    private static String decode(BufferedImage img) throws Exception {
        int w = img.getWidth();
        int h = img.getHeight();
        int[] pixels = img.getRGB(0, 0, w, h, null, 0, w);
        RGBLuminanceSource source = new RGBLuminanceSource(w, h, pixels);
        Map<DecodeHintType, Object> hints = Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // a whole screen with large, sharp modules reads best with one threshold for all of it
            return new QRCodeReader().decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)), hints).getText();
        } catch (ReaderException e) {
            try {
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints).getText();
            } catch (ReaderException alone) {
                // a code alone on its page (the web login page's) reads as a pure code
                return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)),
                        Collections.<DecodeHintType, Object>singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText();
            }
        }
    }
}
