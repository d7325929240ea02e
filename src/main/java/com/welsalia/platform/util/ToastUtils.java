/*
 * Shows a centred custom toast from the toast_view layout, with text from a string or a resource
 * id, and an icon that is shown only when isAlipay is true. Each static call builds and shows a
 * new Toast and stores it in the static toast field, replacing the previous reference. The
 * instance methods show and setGravity act on that last toast and do nothing before any toast
 * exists.
 */
package com.welsalia.platform.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welsalia.platform.R;

public class ToastUtils {

    public static Toast toast;

    public static void makeText(Context context, CharSequence text, int duration, boolean isAlipay) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.toast_view, null);
        final TextView tv = (TextView) v.findViewById(R.id.toast_tv);
        tv.setText(text);

        final ImageView iv = (ImageView) v.findViewById(R.id.toast_iv);
        if (isAlipay) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }

        // A new Toast is created on every call, and the earlier one is neither cancelled nor
        // reused.
        toast = new Toast(context);
        toast.setDuration(duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setView(v);
        toast.show();
    }

    public static void makeTextRes(Context context, int resId, int duration, boolean isAlipay) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View v = inflater.inflate(R.layout.toast_view, null);
        final TextView tv = (TextView) v.findViewById(R.id.toast_tv);
        tv.setText(resId);

        final ImageView iv = (ImageView) v.findViewById(R.id.toast_iv);
        if (isAlipay) {
            iv.setVisibility(View.VISIBLE);
        } else {
            iv.setVisibility(View.GONE);
        }

        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(duration);
        toast.setView(v);
        toast.show();
    }

    public void show() {
        if (toast != null) {
            toast.show();
        }
    }

    public void setGravity(int gravity, int xOffset, int yOffset) {
        if (toast != null) {
            toast.setGravity(gravity, xOffset, yOffset);
        }
    }
}
