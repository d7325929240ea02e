/*
 * Base for dialogs that rise from the bottom of the screen as a white panel. The panel has a bar
 * with a cancel text on the left and a confirm text on the right, and subclass content is stacked
 * beneath it. The constructor builds this layout and wires both buttons. Subclasses call
 * addContent from their own constructor and implement onConfirm, which runs before the dialog
 * dismisses; cancel only dismisses. The public setters restyle the two bar texts.
 */
package com.welsalia.widget.picker;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 底部弹出的选择框: 顶部为取消/确定, 下面是子类放入的选择内容; 确定时先回调 onConfirm 再关闭
 */
abstract class BottomPickerDialog extends Dialog {

    private final LinearLayout root;
    private final TextView cancelView;
    private final TextView confirmView;

    BottomPickerDialog(Context context) {
        super(context);
        // This must come before setContentView, because Android refuses window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // 14 dp converted to pixels (42 px at density 3) and used as padding on every side of each
        // bar text.
        int padding = dp(context, 14);
        cancelView = new TextView(context);
        cancelView.setPadding(padding, padding, padding, padding);
        cancelView.setText(android.R.string.cancel);
        confirmView = new TextView(context);
        confirmView.setPadding(padding, padding, padding, padding);
        confirmView.setText(android.R.string.ok);
        bar.addView(cancelView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // An empty zero-width spacer with weight 1 takes all the free width, which pushes confirm
        // to the right edge.
        bar.addView(new View(context), new LinearLayout.LayoutParams(0, 1, 1));
        bar.addView(confirmView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        root.addView(bar, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // root stays a field so that addContent can append content below the bar after
        // construction.
        setContentView(root);

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onConfirm runs before dismiss, so subclasses read their pickers while the dialog
                // still shows; if onConfirm throws, dismiss is not reached and the dialog stays
                // open.
                onConfirm();
                dismiss();
            }
        });

        Window window = getWindow();
        if (window != null) {
            // A transparent window background leaves only the white root visible; bottom gravity
            // with full width and wrapped height turns the dialog into a bottom sheet.
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    /** Puts the picker's content below the bar, full width and the given height. */
    void addContent(View content, int height) {
        // Children stack in the order they are added, so content from several calls appears top to
        // bottom under the bar.
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
    }

    /** The confirm button was tapped; the dialog closes after. */
    abstract void onConfirm();

    static int dp(Context context, float value) {
        // The cast truncates toward zero, so 14.5 px becomes 14.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelTextColor(int color) {
        cancelView.setTextColor(color);
    }

    public void setConfirmTextColor(int color) {
        confirmView.setTextColor(color);
    }

    public void setCancelTextSize(float size) {
        // The size is taken in sp, so it follows the user's font scale.
        cancelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public void setConfirmTextSize(float size) {
        confirmView.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }
}
