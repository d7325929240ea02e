/*
 * Builds centred, title-less dialogs from the comm_show_dialog layout, with either a confirm
 * button alone or confirm and cancel buttons. Each method shows the dialog, then fills in its
 * texts and listeners. The dialog is returned already visible, so callers dismiss it themselves.
 */
package com.welsalia.platform.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welsalia.platform.R;

public class DialogHelper {
	private Context context;

	public DialogHelper(Context context) {
		this.context = context;
	}

	public Dialog createDialog(String content,String text,String btnName,View.OnClickListener ret,Boolean isCancel){
		int width = CommUtils.getScreenWidth(context);
		final Dialog dialog = new Dialog(context);
		// requestFeature must run before setContentView, because Android throws once content has
		// been added.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.comm_show_dialog);
		// isCancel is unboxed here, so it must not be null.
		dialog.setCancelable(isCancel);
		dialog.show();
		LinearLayout ly=(LinearLayout) dialog.findViewById(R.id.ly_show_frame);
		Button btnOK=(Button) dialog.findViewById(R.id.btn_show_sure);
		Button btnClose = (Button) dialog.findViewById(R.id.btn_show_cancle);
		TextView textView = (TextView)dialog.findViewById(R.id.tv_show_content);
		TextView textViewDes = (TextView)dialog.findViewById(R.id.tv_show_content_des);
		// The layout's cancel button is hidden, leaving the confirm button on its own.
		btnClose.setVisibility(View.GONE);
		if(!CommUtils.isTablet(context)){
			// On phones the frame becomes the screen width minus 30 pixels, so a 1080-pixel screen
			// gives 1050; tablets keep the layout's own width.
			ly.getLayoutParams().width = width-30;
		}
		btnOK.setText(btnName);
		textView.setText(content);
		// The secondary text view becomes visible only when text is non-empty.
		if(!ParamUtils.isEmpty(text)){
			textViewDes.setText(text);
			textViewDes.setVisibility(View.VISIBLE);
		}
		// The dialog stays open after a confirm click unless the caller's listener dismisses it.
		btnOK.setOnClickListener(ret);
		return dialog;
	}

	public Dialog createDialogWithCancel(String content,String text,String btnName,String btnNameNo,View.OnClickListener sureListen,View.OnClickListener cancleListen,Boolean isCancel){
		CommUtils.getScreenWidth(context);
		final Dialog dialog = new Dialog(context);
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.setContentView(R.layout.comm_show_dialog);
		dialog.setCancelable(isCancel);
		dialog.show();
		LinearLayout ly=(LinearLayout) dialog.findViewById(R.id.ly_show_frame);
		Button btnOK=(Button) dialog.findViewById(R.id.btn_show_sure);
		Button btnClose = (Button) dialog.findViewById(R.id.btn_show_cancle);
		TextView textView = (TextView)dialog.findViewById(R.id.tv_show_content);
		TextView textViewDes = (TextView)dialog.findViewById(R.id.tv_show_content_des);
		btnOK.setText(btnName);
		btnClose.setText(btnNameNo);
		textView.setText(content);
		if(!ParamUtils.isEmpty(text)){
			textViewDes.setText(text);
			textViewDes.setVisibility(View.VISIBLE);
		}
		btnOK.setOnClickListener(sureListen);
		// With no cancel listener the cancel button just dismisses the dialog. A supplied listener
		// replaces that behaviour, so it must dismiss the dialog itself if that is wanted.
		if(cancleListen==null){
			btnClose.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					dialog.dismiss();
				}
			});
		}else{
			btnClose.setOnClickListener(cancleListen);
		}
		return dialog;
	}

}
