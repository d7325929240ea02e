/*
 * Binds QrcodePayResultController's result views and preloads its display strings. The constructor
 * fetches each view with a type check and resolves nine string resources into plain fields. unbind
 * nulls only the view fields and the target, so the copied strings stay on the controller.
 */
package com.welsalia.platform.controllers;

import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.welsalia.platform.R;

public class QrcodePayResultController_ViewBinding<T extends QrcodePayResultController> implements Unbinder {
    protected T target;

    @UiThread
    public QrcodePayResultController_ViewBinding(T target, View source) {
        this.target = target;

        target.tv_busPay_result = Utils.findRequiredViewAsType(source, R.id.tv_busPay_result, "field 'tv_busPay_result'", TextView.class);
        // Field names differ from their ids here. tvcount holds the failure-reason view, btn_Left
        // the continue button and btn_Right the go-to-index button.
        target.tvcount = Utils.findRequiredViewAsType(source, R.id.tv_bussiness_failure_reason, "field 'tvcount'", TextView.class);
        target.btn_Left = Utils.findRequiredViewAsType(source, R.id.btn_continue, "field 'btn_Left'", Button.class);
        target.btn_Right = Utils.findRequiredViewAsType(source, R.id.btn_goIndex, "field 'btn_Right'", Button.class);
        target.result_icon = Utils.findRequiredViewAsType(source, R.id.result_icon, "field 'result_icon'", ImageView.class);
        target.mPayAmount_valueView = Utils.findRequiredViewAsType(source, R.id.payAmount_value, "field 'mPayAmount_valueView'", TextView.class);
        target.mQcodeType_valueView = Utils.findRequiredViewAsType(source, R.id.qcodeType_value, "field 'mQcodeType_valueView'", TextView.class);
        target.mTradeDeal_value = Utils.findRequiredViewAsType(source, R.id.tradeDeal_value, "field 'mTradeDeal_value'", TextView.class);
        target.mTradeTime_value = Utils.findRequiredViewAsType(source, R.id.tradeTime_value, "field 'mTradeTime_value'", TextView.class);
        target.mNote_value = Utils.findRequiredViewAsType(source, R.id.note_value, "field 'mNote_value'", TextView.class);
        target.tvremind = Utils.findRequiredViewAsType(source, R.id.tvremind, "field 'tvremind'", TextView.class);

        // The strings come from the bound view's resources, so they reflect that view's locale and
        // configuration at bind time.
        Resources res = source.getResources();
        target.handle = res.getString(R.string.handle);
        target.waitting = res.getString(R.string.waitting);
        target.Processing = res.getString(R.string.Processing);
        target.waiting_confirm = res.getString(R.string.waiting_confirm);
        target.waiting_pay = res.getString(R.string.waiting_pay);
        target.WeChat_Scan = res.getString(R.string.WeChat_Scan);
        // second comes from R.string.s and Ali_Scan from R.string.Alipay_Scan. The other strings
        // share their resource names.
        target.second = res.getString(R.string.s);
        target.you_can2 = res.getString(R.string.you_can2);
        target.Ali_Scan = res.getString(R.string.Alipay_Scan);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A repeated unbind throws here, because target was nulled by the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tv_busPay_result = null;
        target.tvcount = null;
        target.btn_Left = null;
        target.btn_Right = null;
        target.result_icon = null;
        target.mPayAmount_valueView = null;
        target.mQcodeType_valueView = null;
        target.mTradeDeal_value = null;
        target.mTradeTime_value = null;
        target.mNote_value = null;
        target.tvremind = null;

        // The string fields are left set; only view references and the target are released.
        this.target = null;
    }
}
