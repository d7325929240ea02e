/*
 * Converts bitmaps into PNG bytes or image files, and builds request identifiers from a type
 * prefix and the clock. Both converters compress at quality 100. saveBitmap creates the folder
 * first, picks the format from the file name and reports failure as null.
 */
package com.welsalia.platform.util;

import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 分享相关工具
 */
public class ShareUtils {

    /**
     * 位图转PNG字节, needRecycle 为 true 时回收传入的位图
     */
    public static byte[] bitmapToBytes(Bitmap bitmap, boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
        // The bitmap is compressed before the optional recycle, because a recycled bitmap can no
        // longer be read.
        if (needRecycle) {
            bitmap.recycle();
        }
        byte[] result = output.toByteArray();
        try {
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * 分享请求的唯一标识: 类型加当前毫秒数
     */
    public static String buildTransaction(String type) {
        // Two calls in the same millisecond with the same type return the same string, for example
        // "img" at 1700 ms gives "img1700" both times.
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * 保存位图到 dir/fileName, 返回文件路径, 失败返回 null
     */
    public static String saveBitmap(String dir, String fileName, Bitmap bitmap) {
        File folder = new File(dir);
        if (!folder.exists()) {
            folder.mkdirs();
        }
        File file = new File(folder, fileName);
        // Only a ".png" ending, in any letter case, selects PNG; every other name, such as
        // "qr.jpg" or "qr", is written as JPEG.
        Bitmap.CompressFormat format = fileName.toLowerCase().endsWith(".png")
                ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(format, 100, fos);
            fos.flush();
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
