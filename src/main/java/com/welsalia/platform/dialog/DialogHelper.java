/*
 * Builds two alert dialogs over an Activity. One shows an announcement's title, time and HTML body
 * in a WebView; the other asks to confirm deleting an account. Both share the static dialog field:
 * each call cancels the dialog it holds, then stores and shows a new one, so the latest call owns
 * it. The announcement dialog reports its closing by sending REFRESH_COUNT_MESSAGE to the caller's
 * Handler.
 */
package com.welsalia.platform.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.platform.R;
import com.welsalia.platform.fragment.MainMessageController;
import com.welsalia.platform.util.CommUtils;

/**
 * @描述: 公用的弹出框
 */
public class DialogHelper {

	/**
	 * Written only by showAnnouncementDialog; showDeleteUserDialog uses local variables with the
	 * same names.
	 */
	private static int screenWidth;// 屏幕宽度
	private static int screenHeight;// 屏幕高度

	/**
	 * 记录当前的dialog
	 */
	public static AlertDialog dialog;

	/**
	 * @描述: 显示公告的详细信息
	 * @param title
	 * @param time
	 * @param content
	 * @return
	 */
	public static AlertDialog showAnnouncementDialog(final Activity activity, String title, String time, String content,
			Handler handler) {

		DisplayMetrics displayMetrics = new DisplayMetrics();
		activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;// 获取屏幕的宽度
		screenHeight = displayMetrics.heightPixels;// 获取屏幕的高度

		// 关闭原先的dialog
		if (null != dialog) {
			dialog.cancel();
		}

		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		// show() comes before sizing and setContentView, so the window already exists when its
		// attributes and custom layout are applied.
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		// Integer division sizes the dialog to 9/10 of the width and 3/5 of the height; for
		// example, 1080 x 1920 gives 972 x 1152.
		params.width = screenWidth * 9 / 10;
		params.height = screenHeight * 3 / 5;
		params.x = 0;
		params.y = 0;
		window.setAttributes(params);
		window.setContentView(R.layout.annouce_dialog);

		LinearLayout closeAction = (LinearLayout) window.findViewById(R.id.lin_announe_close);
		TextView tvTitle = (TextView) window.findViewById(R.id.dialog_tv_announce_title);
		TextView tvtime = (TextView) window.findViewById(R.id.dialog_tv_announce_time);
		WebView tvWeview = (WebView) window.findViewById(R.id.webview_annouce_content);

		// A null title leaves the layout's own text; a null time hides its view.
		if (title != null) {
			tvTitle.setText(title);
		}
		if (time != null) {
			tvtime.setText(time);
		} else {
			tvtime.setVisibility(View.GONE);
		}

		if (content != null) {
			WebSettings ws = tvWeview.getSettings();
			ws.setAllowFileAccess(true); // 是否可以访问本地文件。false表示无法加载本地地址的网页
			ws.setSupportZoom(false);
			ws.setBuiltInZoomControls(false);
			ws.setDefaultTextEncodingName("utf-8");// 网页的默认字符编码
			tvWeview.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
			tvWeview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);

			// 添加style样式，word-break:break-all是说行宽自适应
			String data = "";
			// The -1 limit keeps trailing empty pieces, so an empty tail after the last </p> is
			// kept too.
			String[] themes = content.split("</p>", -1);
			for (int i = 0; i < themes.length; i++) {
				if (!themes[i].trim().contains("word-break: break-word;")) {// 在修改之前已经自适应的文本，格式可能出现问题
					if (!themes[i].trim().contains("style=")) {
						// A piece with no existing style, longer than 6 trimmed characters and
						// starting with <p> loses that tag and is wrapped in a styled paragraph
						// with its own </p>. For "<p>Hello</p><p>Hi</p>" the pieces are
						// "<p>Hello", "<p>Hi" and "". The first is rewritten; "<p>Hi" has only 5
						// characters, so it just gets its </p> back.
						if (themes[i].trim().length() > 6 && themes[i].trim().startsWith("<p>")) {
							StringBuffer buffer = new StringBuffer();
							buffer.append("<p style=\"word-break:break-all; padding:12px;\">").append(themes[i].trim().substring(3)).append("</p>");// 调整内容到前边
							themes[i] = buffer.toString();
							data = data + themes[i];
							continue;
						}
					}
				}
				// The split removed each </p>; every piece but the last gets it back.
				if (i < themes.length - 1) {
					themes[i] += "</p>";
				}
				data = data + themes[i];// 文本需要显示的富文本
			}

			tvWeview.loadDataWithBaseURL(null, data, "text/html", "utf-8", null);
			// 设置字体的大小
			if (CommUtils.isTablet(activity)) {
				tvWeview.getSettings().setTextSize(WebSettings.TextSize.LARGER);
			} else {
				tvWeview.getSettings().setDefaultFontSize(16);// 设置网页字体的大小
			}
			// This later call leaves NORMAL in effect, not the SINGLE_COLUMN set above.
			tvWeview.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

			// 内容中的链接支持点击，拨打电话用 tel: 标签，发送邮件用 mailto: 标签
			tvWeview.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
				}

				// tel: links open through ACTION_VIEW and mailto: links through ACTION_SENDTO. If
				// no app handles them, the exception is dropped and nothing happens. Other links
				// load in this same WebView, and returning true stops the WebView from also
				// handling the URL itself.
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// 解析url
					// 拨出cell :url格式tel:+number
					// 发送Email: mailto:+email
					if (url.startsWith("tel:")) {
						// 解析打电话事件的参数
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
							activity.startActivity(intent);
						} catch (Exception e) {
						}
					} else if (url.startsWith("mailto:")) {
						// 解析发送邮件事件的参数
						try {
							Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(url));
							activity.startActivity(intent);
						} catch (Exception e) {
						}
					} else {
						view.loadUrl(url);
					}

					return true;
				}
			});
		}

		closeAction.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancels whatever dialog the static field holds at click time, then asks the
				// caller's Handler to refresh counts.
				dialog.cancel();
				// 发送消息到handler
				Message msg = handler.obtainMessage();
				msg.what = MainMessageController.REFRESH_COUNT_MESSAGE;
				handler.sendMessage(msg);
			}
		});
		// The back key does not close it, so within this dialog only the close action dismisses
		// it.
		dialog.setCancelable(false);

		return dialog;
	}

	/**
	 * @描述: 删除用户的弹出框
	 * @param activity
	 * @param account
	 * @param onClickListener
	 * @return
	 */
	public static AlertDialog showDeleteUserDialog(final Activity activity, String account, View.OnClickListener onClickListener) {

		// 关闭原先的dialog
		if (null != dialog) {
			dialog.cancel();
		}

		int screenWidth = CommUtils.getScreenWidth((Context) activity);// 获取屏幕的宽度
		int screenHeight = CommUtils.getScreenHeight((Context) activity);// 获取屏幕的高度

		dialog = new AlertDialog.Builder(activity).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		Window window = dialog.getWindow();
		WindowManager.LayoutParams params = window.getAttributes();
		params.width = screenWidth * 9 / 10;

		// Only tablets get a fixed height of a quarter of the screen; phones keep the height the
		// window already had.
		if (CommUtils.isTablet(activity)) {
			params.height = screenHeight / 4;
		}

		params.x = 0;
		params.y = 0;
		window.setAttributes(params);
		window.setContentView(R.layout.dialog_delete_user);

		TextView tvtile = (TextView) window.findViewById(R.id.delete_tip_account_txt);
		TextView cancleBtn = (TextView) window.findViewById(R.id.delete_user_validate_cancle2);
		TextView okBtn = (TextView) window.findViewById(R.id.delete_user_validate_ok);

		// A null or empty account leaves the layout's own text.
		if (!TextUtils.isEmpty(account)) {
			tvtile.setText(account);
		}
		cancleBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		// The OK listener comes from the caller, which must dismiss the dialog itself; this method
		// wires only the cancel button to close it.
		okBtn.setOnClickListener(onClickListener);

		return dialog;
	}
}
