/*
 * Downloads an update package in the background and reports it in a custom notification. onCreate
 * deletes any old copy and builds the notification and a polling timer. onStartCommand starts a
 * DownloadTask on a worker thread and schedules the timer; the timer ticks and the listener
 * callbacks all reach the main-thread handler as message codes. The handler redraws progress. On
 * completion it accepts the file only if its signatures match the installed app, then launches the
 * installer; on failure it shows a toast. Both outcomes stop the timer and the service.
 */
package com.welsalia.platform.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.view.Gravity;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.welsalia.platform.R;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.view.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 下载文件的服务
 */
public class DownloadFileService extends Service {

    private Timer timer;
    private TimerTask timerTask;
    private DownloadTask downloadTask;
    /**
     * Set when a download starts and never cleared here, so later start commands during this
     * service's life are ignored.
     */
    private boolean downloading;

    /**
     * One id is used for every notify call, so each progress update replaces the same notification
     * and cancel removes it.
     */
    private final int notificationId = 100;
    /**
     * These are the what codes that the timer task and the download listener post to the handler.
     */
    private final int progressMessage = 1000;
    private final int completeMessage = 2000;
    private final int errorMessage = 3000;
    private final String tag = "DownloadFileService";

    private String fileName = "dinpayplaform.apk";
    private String savePath, downUrl;
    private NotificationManager notificationManager;
    private Notification notification;
    private RemoteViews remoteViews;

    private Toast toast;


    /**
     * Created with the service on the main thread, so message handling and notification updates
     * run there and not on the download thread.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == progressMessage) {
                final long totalSize = downloadTask.getTotalSize();
                final long downloadedSize = downloadTask.getDownloadedSize();

                // 设置进度条按读取的length长度更新
                // 更新进度
                if (downloadedSize > 0) {
                    // For example, 512 of 2048 bytes gives 25.0, shown as "25.00%" with the bar at
                    // 25. The size check skips updates before any byte has arrived.
                    float percent = downloadedSize * 100.0F / totalSize;
                    // 保留小数点后两位
                    DecimalFormat format = new DecimalFormat("0.00");
                    String format1 = format.format(percent);
                    remoteViews.setTextViewText(R.id.tv_down_progress, getResources().getString(R.string.dialog_downloaded) + format1 + "%");
                    remoteViews.setProgressBar(R.id.progressBar_down, 100, (int) percent, false);
                    notification.contentView = remoteViews;
                    notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
                    notificationManager.notify(notificationId, notification);
                }

            } else if (msg.what == completeMessage) {
                File apkFile = new File(savePath, fileName);
                // A package whose signatures differ from the running app's is deleted and sent
                // down the error path instead of being installed.
                if (!hasSameSignatures(apkFile)) {
                    apkFile.delete();
                    handler.sendEmptyMessage(errorMessage);
                    return;
                }
                // 点击安装PendingIntent
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // This URI joins savePath and fileName directly, while File inserts a separator,
                // so both name the same file only when savePath ends with one.
                intent.setDataAndType(Uri.parse("file://" + savePath + fileName), "application/vnd.android.package-archive");

                remoteViews.setTextViewText(R.id.tv_down_progress, getResources().getString(R.string.dialog_downloadComplete));
                remoteViews.setProgressBar(R.id.progressBar_down, 100, 100, false);
                notification.contentView = remoteViews;
                notification.flags = Notification.FLAG_AUTO_CANCEL;
                notification.contentIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                notificationManager.notify(notificationId, notification);

                // The timer is stopped before install so no further progress ticks are posted over
                // the finished notification.
                stopTimer();
                // 安装
                getApplicationContext().startActivity(intent);
                stopService(new Intent(getApplicationContext(), DownloadFileService.class));
            } else if (msg.what == errorMessage) {
                showToast(getResources().getString(R.string.file_download_error));
                stopTimer();
                // 取消下载通知
                notificationManager.cancel(notificationId);
                stopService(new Intent(getApplicationContext(), DownloadFileService.class));
            }
        }
    };

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    /**
     * Returns false when the archive cannot be parsed, carries no signatures, or this app's own
     * package is not found. Otherwise Arrays.equals requires the same signatures in the same
     * order.
     */
    private boolean hasSameSignatures(File apkFile) {
        PackageManager packageManager = getPackageManager();
        PackageInfo archiveInfo = packageManager.getPackageArchiveInfo(apkFile.getAbsolutePath(), PackageManager.GET_SIGNATURES);
        if (archiveInfo == null || archiveInfo.signatures == null || archiveInfo.signatures.length == 0) {
            return false;
        }
        try {
            PackageInfo installedInfo = packageManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archiveInfo.signatures, installedInfo.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onCreate() {
        setup();
    }

    private void setup() {
        // Any earlier file at the target path is removed so the download starts from an empty
        // target.
        savePath = FileUtils.getSaveFilePath(DownloadFileService.this);
        File file = new File(savePath, fileName);
        if (file.exists()) {
            file.delete();
        }
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        notification = new Notification();
        notification.icon = R.drawable.icon;
        notification.tickerText = getResources().getString(R.string.dialog_download);

        remoteViews = new RemoteViews(getPackageName(), R.layout.comm_down_notification);
        remoteViews.setImageViewResource(R.id.iv_down_icon, R.drawable.icon);

        // Any earlier timer is cancelled before a fresh Timer and task are created, since a
        // cancelled Timer cannot be reused.
        stopTimer();

        timer = new Timer();
        timerTask = new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(progressMessage);
            }
        };
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            downUrl = intent.getStringExtra("downUrl");
            CommUtils.log("downUrl: " + downUrl);
            // The flag allows one download and therefore one schedule of timerTask; a TimerTask
            // cannot be scheduled twice.
            if (!ParamUtils.isEmpty(downUrl) && !downloading) {
                downloading = true;

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // 开启下载文件线程
                        downloadTask = new DownloadTask(downUrl, savePath, fileName, 2, downloadListener);
                        downloadTask.start();
                    }
                }).start();
                // 开启定时器查询下载情况
                timer.schedule(timerTask, 500, 500);
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 下载后的回调监听
     */
    DownloadListener downloadListener = new DownloadListener() {

        // These callbacks arrive from the download thread, and each only posts a message code for
        // the handler. onProgress is empty because progress is polled by the timer.
        @Override
        public void onSuccess(Object obj) {
            handler.sendEmptyMessage(completeMessage);
        }

        @Override
        public void onProgress(Object obj) {
        }

        @Override
        public void onError(Exception e, String msg) {
            handler.sendEmptyMessage(errorMessage);
        }
    };

    /**
     * Once both fields are null, repeated calls do nothing.
     */
    private void stopTimer() {
        if (timer != null && timerTask != null) {
            timer.cancel();
            timerTask.cancel();
            timer = null;
            timerTask = null;
        }
    }

    @Override
    public void onDestroy() {
        CommUtils.log("DownloadFileService is onDestory...");
        stopTimer();
        super.onDestroy();
    }

    /**
     * A single Toast is reused, so a new message replaces the shown text instead of queueing
     * another toast.
     */
    public void showToast(String msg) {
        if (toast == null) {
            toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
        } else {
            toast.setText(msg);
            toast.setDuration(Toast.LENGTH_SHORT);
        }
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

}
