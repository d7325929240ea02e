/*
 * Shows a progress dialog that downloads a file from a URL. It polls the download every half
 * second to update a percentage, and on success opens the saved file with the package installer.
 * The first show triggers onCreate, which deletes any earlier copy and builds the timer; show then
 * starts a DownloadTask on a new thread and schedules the timer. Listener callbacks and timer
 * ticks post messages to one Handler, which updates the views, stops the timer and dismisses the
 * dialog.
 */
package com.welsalia.platform.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.platform.R;
import com.welsalia.platform.service.DownloadListener;
import com.welsalia.platform.service.DownloadTask;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.view.FileUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.Timer;
import java.util.TimerTask;

/**
 * @描述: App升级的对话框
 */
public class DownloadDialog extends Dialog {

	/** 消息：更新进度条 */
	private final int MSG_PROGRESS = 1000;
	/** 消息：下载完成 */
	private final int MSG_COMPLETE = 2000;
	/** 消息：下载错误 */
	private final int MSG_ERROR = 3000;
	/** 消息：下载取消 */
	private final int MSG_CANCEL = 5000;

	/** 日志标签 */
	private final String logTag = "DownloadFileDialog";
	private Context context;
	private String url;
	/**
	 * The name is the same for every download, and initViews deletes any file with that name
	 * before a new one starts.
	 */
	private String fileName = "dinpayplaform.apk";// 下载的APP的名称
	/**
	 * Filled in initViews; the download writes here and the install intent reads from here.
	 */
	private String savePath;

	private TextView	progressText;	// 文件下载进度
	private ProgressBar	progressBar;	// 进度指示器
	private Button		cancelButton;	// 取消按钮

	private Toast toast;

	/**
	 * Both are created in initViews and set to null once the download completes, fails or is
	 * cancelled.
	 */
	private Timer timer;
	private TimerTask timerTask;
	private DownloadTask downloadTask;

	public DownloadDialog(Context context, String url) {
		// 完全自定义视图样式
		super(context, R.style.comm_load_dialog);
		this.context = context;
		this.url = url;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comm_down_dialog);
		initViews();
	}

	/** 显示 */
	@Override
	public void show() {
		// super.show() runs onCreate on the first showing, which creates the timer and timerTask
		// used below.
		super.show();
		// With an empty URL the dialog shows, but no download starts and no timer runs.
		if (!ParamUtils.isEmpty(url)) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// 执行下载文件
					downloadTask = new DownloadTask(url, savePath, fileName, 2, listener);
					downloadTask.start();
				}
			}).start();
			// The first tick comes after 500 ms, then every 500 ms.
			timer.schedule(timerTask, 500, 500);
		}
	}

	/** 初始化试图容器 */
	private void initViews() {
		savePath = FileUtils.getSaveFilePath(context);
		int screenWidth = CommUtils.getScreenWidth(context);// 获取屏幕的宽度

		// 删除已经下载的APP
		File file = new File(savePath, fileName);
		// Removes a file left over from an earlier run before the new download.
		if (file.exists()) {
			file.delete();
		}

		LinearLayout dialogFrame = (LinearLayout) findViewById(R.id.ly_down_dialog_frame);
		progressBar = (ProgressBar) findViewById(R.id.progressBar_down_dialog);
		progressText = (TextView) findViewById(R.id.tv_down_dialog_progress);
		cancelButton = (Button) findViewById(R.id.btn_down_dialog_cancel);

		// 动态调整弹窗的宽度
		dialogFrame.getLayoutParams().width = screenWidth - 30;

		cancelButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The dialog closes even if no task exists yet.
				if (downloadTask != null) {
					downloadTask.setCancelled(true);
				}
				DownloadDialog.this.dismiss();
			}
		});

		// Stops any earlier timer before a new one is made.
		if (timer != null && timerTask != null) {// 当正在进行着间隔消息
			timer.cancel();
			timerTask.cancel();
			timer = null;
			timerTask = null;
		}
		timer = new Timer();// 间隔消息
		timerTask = new TimerTask() {
			/** 运行 */
			@Override
			public void run() {
				// Runs on the timer's own thread, so it only posts a message; the Handler updates
				// the views.
				handler.sendEmptyMessage(MSG_PROGRESS);
			}
		};
	}

	/** 下载监听 */
	DownloadListener listener = new DownloadListener() {

		/** 下载成功 */
		@Override
		public void onSuccess(Object object) {
			handler.sendEmptyMessage(MSG_COMPLETE);
		}

		/** 下载出错 */
		@Override
		public void onError(Exception e, String errorMessage) {
			handler.sendEmptyMessage(MSG_ERROR);
		}

		/** 下载取消 */
		@Override
		public void onProgress(Object object) {
			// Each onProgress call posts MSG_CANCEL, which closes the dialog and deletes the file.
			handler.sendEmptyMessage(MSG_CANCEL);
		}
	};

	/** 消息处理器 */
	Handler handler = new Handler() {
		/** 处理消息 */
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == MSG_PROGRESS) {
				// The percent is downloaded * 100 / total as a float: 2,500,000 of 10,000,000
				// bytes shows 25.00% and sets the bar to 25. Nothing changes until some bytes have
				// arrived.
				long totalBytes = downloadTask.getTotalSize();// 文件总大小
				long curBytes = downloadTask.getDownloadedSize();// 当前下载的字节数
				if (curBytes > 0) {
					float b = (curBytes * 100f) / totalBytes;
					DecimalFormat df = new DecimalFormat("0.00");// 格式化小数，不足的补0
					String filesize = df.format(b);// 返回的是String类型的
					progressText.setText(context.getResources().getString(R.string.dialog_downloaded) + " " + filesize + "%");// 设置文件下载进度的文本
					progressBar.setProgress((int) (b));// 设置进度条的当前值
				}
			} else if (msg.what == MSG_COMPLETE) {
				// 下载完成
				dismiss();// 关闭进度条
				CommUtils.log(logTag, savePath + fileName);
				Intent intent = new Intent(Intent.ACTION_VIEW);
				// NEW_TASK lets the installer screen start from a context that may not be an
				// Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The path is built by plain concatenation, so it names the same file as new
				// File(savePath, fileName) only when savePath ends with a separator.
				intent.setDataAndType(Uri.parse("file://" + savePath + fileName), "application/vnd.android.package-archive");// 安装类型为APP
				progressText.setText(context.getResources().getString(R.string.dialog_downloadComplete));// 完成必须设置进度为100%
				progressBar.setProgress(100);
				// The timer is stopped on every final message, so no more progress ticks arrive.
				if (timer != null && timerTask != null) {
					timer.cancel();
					timerTask.cancel();
					timer = null;
					timerTask = null;
				}
				context.startActivity(intent);
			} else if (msg.what == MSG_ERROR) {
				// 下载错误
				dismiss();// 关闭进度条
				showToastById(R.string.file_download_error);
				if (timer != null && timerTask != null) {
					timer.cancel();
					timerTask.cancel();
					timer = null;
					timerTask = null;
				}
			} else if (msg.what == MSG_CANCEL) {
				// 下载取消
				dismiss();// 关闭进度条
				showToastById(R.string.file_download_cancle);
				if (timer != null && timerTask != null) {
					timer.cancel();
					timerTask.cancel();
					timer = null;
					timerTask = null;
				}

				// 删除下载的文件
				new Thread(new Runnable() {

					@Override
					public void run() {
						// Deletion runs off the main thread, and its result is only logged.
						boolean delResult = FileUtils.deleteDirectory(savePath + fileName);
						CommUtils.log(logTag, "delResult=" + delResult);
					}
				}).start();
			}
		}
	};

	public void showToast(String msg) {
		// One Toast is reused, so a new message replaces the text of the last one instead of
		// queuing another.
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
			toast.setDuration(Toast.LENGTH_SHORT);
		}
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}

	/**
	 * Looks up the string resource by id and shows it as a centered toast.
	 */
	public void showToastById(int id) {
		String txt = context.getResources().getString(id);
		showToast(txt);
	}
}
