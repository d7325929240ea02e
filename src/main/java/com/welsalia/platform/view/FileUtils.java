/*
 * Resolves app-specific download and picture folders, creates them if needed and returns each path
 * with a trailing separator. It prefers external storage when mounted and falls back to internal
 * files. It also deletes a single file or a whole directory tree.
 */
package com.welsalia.platform.view;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/**
 * 文件保存路径
 */
public class FileUtils {

    /**
     * 下载文件(安装包)的保存目录, 以分隔符结尾
     */
    public static String getSaveFilePath(Context context) {
        return ensureDir(getAppDir(context, Environment.DIRECTORY_DOWNLOADS));
    }

    /**
     * 收款二维码图片的保存目录, 以分隔符结尾
     */
    public static String getSaveQrCodePath(Context context) {
        return ensureDir(getAppDir(context, Environment.DIRECTORY_PICTURES));
    }

    /**
     * 删除文件或目录(含子目录)
     */
    public static boolean deleteDirectory(String path) {
        if (path == null) {
            return false;
        }
        return delete(new File(path));
    }

    /**
     * Children are deleted depth-first before their directory, since a non-empty directory cannot
     * be deleted. The result reflects only the top-level delete, and a missing path gives false.
     */
    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    private static File getAppDir(Context context, String type) {
        File dir = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            dir = context.getExternalFilesDir(type);
        }
        // getExternalFilesDir can return null even when storage reports mounted; that case also
        // falls back to internal storage.
        if (dir == null) {
            dir = new File(context.getFilesDir(), type);
        }
        return dir;
    }

    private static String ensureDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath() + File.separator;
    }
}
