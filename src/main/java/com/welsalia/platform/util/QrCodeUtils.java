/*
 * Encodes text into QR code bitmaps with ZXing: either a plain code of fixed 500 by 500 size, or a
 * code of a requested size with a logo scaled into its centre. The logo path turns the bit matrix
 * into pixels and overlays the logo with overlayLogo. It then writes the result under QR_DIR with
 * ShareUtils.saveBitmap, decodes it back from that file and empties QR_DIR with clearCache. Empty
 * text and encoding failures yield null.
 */
package com.welsalia.platform.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Environment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.File;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Map;

public class QrCodeUtils {

    static private int QR_WIDTH = 500, QR_HEIGHT = 500;
    /**
     * Resolved once, when the class loads, from the external storage directory; both the save and
     * clearCache use it.
     */
    private static String QR_DIR = Environment.getExternalStorageDirectory()
            + File.separator + "QR" + File.separator;

    public static Bitmap createQrCodeWithLogo(String text, int w, int h,
                                              Bitmap logoBm) {
        // The millisecond timestamp gives calls made at different moments different file names.
        String qrPicPath = "qr_" + System.currentTimeMillis() + ".jpg";
        try {
            if (text == null || "".equals(text)) { // 字符串是否为空
                return null;
            }
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8"); //设置字符转码格式
            // Level H lets a scanner recover roughly 30% of damaged codewords, which leaves room
            // for the logo covering the middle.
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H); //设置纠错水平
            hints.put(EncodeHintType.MARGIN, 1); //设置空白边距的宽度
            QRCodeWriter writer = new QRCodeWriter(); // 创建QR对象
            BitMatrix matrix = writer.encode(text, BarcodeFormat.QR_CODE, w, h, hints);

            // 开始利用二维码数据创建Bitmap图片，分别设为黑（0xFF000000）白（0xFFFFFFFF）两色
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    // Pixels are stored row by row, so module (x, y) lands at index y * w + x;
                    // with w = 500, x = 3 and y = 2 that index is 1003.
                    if (matrix.get(x, y)) {
                        pixels[y * w + x] = 0xff000000;
                    } else {
                        pixels[y * w + x] = 0xffffffff;
                    }
                }
            }
            Bitmap qrCodeBitmap = Bitmap.createBitmap(w, h,Bitmap.Config.ARGB_8888);
            // 通过像素数组生成bitmap
            qrCodeBitmap.setPixels(pixels, 0, w, 0, 0, w, h);

            // Unlike overlayLogo, which returns the plain code when the logo is null, this method
            // returns null when there is no logo.
            if (logoBm == null || qrCodeBitmap == null) {
                return null;
            } else {
                Bitmap bm = overlayLogo(qrCodeBitmap, logoBm);
                if (bm == null)
                    return null;
                String path = ShareUtils.saveBitmap(QR_DIR, qrPicPath, bm);
                Bitmap bmp =  BitmapFactory.decodeFile(path);
                // The folder is emptied only when the decode produced a bitmap; otherwise the file
                // stays and null is returned.
                if(bmp != null)
                    clearCache();
                return bmp;
            }

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return null;
    }

    public static void clearCache(){
        File file = new File(QR_DIR);
        deleteRecursively(file);
    }

    /**
     * Files are deleted and non-empty directories are descended into, but a directory is deleted
     * only if it is already empty when visited. One call therefore leaves QR_DIR, and any
     * directory that had contents, in place but emptied.
     */
    private static void deleteRecursively(File file){
        if(file.exists()){
            if(file.isFile()){
                file.delete();
            }else if(file.isDirectory()){
                File files[] = file.listFiles();
                if(files != null && files.length!=0){
                    for(File f : files){
                        deleteRecursively(f);
                    }
                } else {
                    file.delete();
                }
            }
        }
    }

    private static Bitmap overlayLogo(Bitmap qrCode, Bitmap logoBm) {

        Bitmap bitmap = null;

        if (qrCode == null) {
            return null;
        }

        if (logoBm == null) {
            return qrCode;
        }

        int qrCodeHeight = qrCode.getHeight();
        int qrCodeWidth = qrCode.getWidth();
        int logoWidth = logoBm.getWidth();
        int logoHeight = logoBm.getHeight();
        if (qrCodeWidth == 0 || qrCodeHeight == 0) {
            return null;
        }
        if (logoWidth == 0 || logoHeight == 0) {
            return qrCode;
        }
        // logo缩放倍数 = 二维码宽度的1/5 / logo宽度
        float scaleFactor = qrCodeWidth * 1.0f / 5 / logoWidth;

        try {
            bitmap = Bitmap.createBitmap(qrCodeWidth, qrCodeHeight,
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(qrCode, 0, 0, null);
            // For a 500 px code and a 200 px logo the factor is 500 / 5 / 200 = 0.5. Scaling about
            // the centre (250, 250) and drawing the logo at (150, 150) keeps its centre fixed, so
            // it ends up 100 px wide, spanning 200 to 300.
            canvas.scale(scaleFactor, scaleFactor, qrCodeWidth / 2,
                    qrCodeHeight / 2);
            canvas.drawBitmap(logoBm, (qrCodeWidth - logoWidth) / 2,
                    (qrCodeHeight - logoHeight) / 2, null);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        }

        return bitmap;
    }

    /**
     * 生成二维码图片
     */
    public static Bitmap createQrCode(String string) {
        Bitmap bmp = null;
        try {
            if (string == null || "".equals(string) || string.length() < 1) {
                return null;
            }
            // 1.生成二维矩阵,编码时指定大小
            Hashtable<EncodeHintType, String> hst = new Hashtable<EncodeHintType, String>();
            // 设置字符转码格式
            hst.put(EncodeHintType.CHARACTER_SET, "utf-8");
            QRCodeWriter bitMatrixWriter = new QRCodeWriter();

            // No margin or error correction hints are passed here, so ZXing's defaults apply,
            // unlike in createQrCodeWithLogo.
            BitMatrix encode = bitMatrixWriter.encode(
                    string, BarcodeFormat.QR_CODE, QR_WIDTH, QR_HEIGHT, hst);

            int[] pixels = new int[QR_WIDTH * QR_HEIGHT];
            // 3、将二维码数据通过颜色画出来
            for (int y = 0; y < QR_HEIGHT; y++) {
                for (int x = 0; x < QR_WIDTH; x++) {
                    // 如果值为真，那么编上颜色值，否则使默认背景颜色
                    if (encode.get(x, y)) {
                        pixels[y * QR_WIDTH + x] = 0xff000000;
                    } else {
                        pixels[y * QR_WIDTH + x] = 0xffffffff;// QR的默认颜色
                    }
                }
            }
            // 4、直接生成位图
            bmp = Bitmap.createBitmap(QR_WIDTH, QR_HEIGHT,
                    Bitmap.Config.ARGB_8888);
            bmp.setPixels(pixels, 0, QR_WIDTH, 0, 0, QR_WIDTH, QR_HEIGHT);

        } catch (WriterException e) {
            e.printStackTrace();
        }

        return bmp;
    }
}
