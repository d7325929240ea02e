/*
 * Replaces the default uncaught-exception handler once init is called; BaseApp calls it only
 * outside debug builds. On a crash it collects the package version and every android.os.Build
 * field into deviceInfo. It then appends the stack traces of the exception and its causes and
 * writes the result to a file under the package's folder on external storage. For any non-null
 * throwable it waits three seconds and then kills the process itself. The saved previous handler
 * runs only when the throwable is null and a previous handler exists.
 */
package com.welsalia.conductor.base.controllers.base;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.Field;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 捕获应用程序未处理的异常，并将设备信息和异常信息保存到SDCard中。<br/>
 * we need to implement UncaughtExceptionHandler in order to defined our own ExceptionHandler<br/>
 * 当程序中有未被捕获的异常，系统将会自动调用uncaughtException方法<br/>
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public static final String TAG_NAME = "BugCrashHandler";
    /**
     * Created eagerly, so getInstance never returns null, but context stays null until init runs.
     */
    private static CrashHandler instance = new CrashHandler();
    private Context context;
    // system default UncaughtExceptionHandler
    private Thread.UncaughtExceptionHandler defaultHandler;
    // to store device info & crash info
    private Map<String, String> deviceInfo = new HashMap<String, String>();
    /**
     * Formats the crash time for the log file name.
     */
    private DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss");

    private CrashHandler() {
    }

    public static CrashHandler getInstance() {
        return instance;
    }

    /**
     * Must run before any crash is handled, because handleException passes the stored context to
     * collectDeviceInfo.
     */
    public void init(Context context) {
        this.context = context;
        // Get default UncaughtExceptionHandler
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        // set to default
        Thread.setDefaultUncaughtExceptionHandler(this);
    }


    /**
     * handle uncaught exception :<br>
     * delegate it to default UncaughtExceptionHandler
     * if the exception not be handler
     */
    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // handleException returns false only for a null throwable, so every real exception takes
        // the else branch and the earlier handler is skipped.
        if (!handleException(e) && defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        } else {
            try {
                Thread.sleep(3000);
            } catch (InterruptedException ex) {
                Log.e(TAG_NAME, "error : ", ex);
            }
            // Ends the process directly, then exits with status 1 after the pause, instead of
            // letting the thread terminate normally.
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(1);
        }
    }

    /**
     * handle throwable<br>
     * return false if there is no throwable, true if handled
     */
    private boolean handleException(Throwable ex) {
        if (ex == null) {
            return false;
        } else {
            collectDeviceInfo(context);
            saveCrashLog(ex);
            return true;
        }
    }

    /**
     * collect device info
     */
    public void collectDeviceInfo(Context context) {
        try {
            PackageManager pm = context.getPackageManager();// 获得包管理器
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                // A missing versionName is stored as the text "null"; versionCode is an int turned
                // into a string.
                String versionName = pi.versionName == null ? "null" : pi.versionName;
                String versionCode = pi.versionCode + "";
                deviceInfo.put("versionName", versionName);
                deviceInfo.put("versionCode", versionCode);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Log.e(TAG_NAME, "an error occured when collect package info", e);
        }
        // Reads every static field declared on Build by reflection. A field whose value is null
        // throws at toString and is only logged, so the remaining fields are still collected.
        Field[] fields = Build.class.getDeclaredFields();// 反射机制
        for (Field field : fields) {
            try {
                field.setAccessible(true);
                deviceInfo.put(field.getName(), field.get(null).toString());
                Log.d(TAG_NAME, field.getName() + " : " + field.get(null));
            } catch (Exception e) {
                Log.e(TAG_NAME, "an error occured when collect crash info", e);
            }
        }
    }

    /**
     * save crash info to file
     */
    private String saveCrashLog(Throwable ex) {
        String fileName = null;
        StringBuffer sb = new StringBuffer();
        // deviceInfo is a HashMap, so the key=value lines come in no fixed order; entries from an
        // earlier collection stay and are overwritten by key.
        for (Map.Entry<String, String> entry : deviceInfo.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue() + "\n");
        }
        Writer writer = new StringWriter();// 将字符打印成字符串的工具类
        PrintWriter pw = new PrintWriter(writer);
        ex.printStackTrace(pw);
        // Prints the trace of each nested cause after the main trace, following getCause until it
        // returns null.
        Throwable cause = ex.getCause();
        // 循环着把所有的异常信息写入writer中
        while (cause != null) {
            cause.printStackTrace(pw);
            cause = cause.getCause();
        }
        // Closing flushes the PrintWriter, so writer.toString() holds every trace.
        pw.close();// 记得关闭
        String result = writer.toString();
        sb.append(result);
        try {
            long timestamp = System.currentTimeMillis();
            String time = dateFormat.format(new Date());
            // The name is "crash-", the time as yyyy-MM-dd-HH-mm-ss, a dash, the epoch
            // milliseconds and ".Txt"; the milliseconds keep two crashes in the same second apart.
            fileName = "crash-" + time + "-" + timestamp + ".Txt";
            // Nothing is written unless external storage is mounted, yet fileName is still
            // returned in that case.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                // The directory is the external storage root, then the package name, then BugLog/,
                // and it is created with its parents if absent.
                String path = Environment.getExternalStorageDirectory().getPath() + "/" + context.getPackageName() + "/BugLog/";
                File dir = new File(path);
                File file = new File(path + fileName);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                file.createNewFile();
                FileOutputStream fos = new FileOutputStream(path + fileName);
                try {
                    fos.write(sb.toString().getBytes());
                } finally {
                    fos.close();
                }
            }
        } catch (Exception e) {
            // Any failure while creating or writing the file makes the method return null;
            // handleException ignores the value either way.
            fileName = null;
            Log.e(TAG_NAME, "an error occured while writing file...", e);
        }
        return fileName;
    }

}
