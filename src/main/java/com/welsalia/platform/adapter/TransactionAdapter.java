/*
 * Binds TradeOrder rows into item_trade. For each row it passes the amount with a yen prefix, the
 * date and the formatted merchant order id to their views. It then maps the payment status code to
 * a string and colour, the order status code to a colour for toply, and two display flags to the
 * visibility of the refund and resend views. The payment block must run before the order-status
 * block, because order status "4" overrides the status colour.
 */
package com.welsalia.platform.adapter;

import android.support.v4.content.ContextCompat;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.platform.R;
import com.welsalia.platform.model.TradeOrder;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.ParamUtils;

import java.util.List;

public class TransactionAdapter extends BaseQuickAdapter<TradeOrder, BaseViewHolder> {

    public TransactionAdapter(List<TradeOrder> data) {
        super(R.layout.item_trade, data);

    }

    @Override
    protected void convert(BaseViewHolder helper, TradeOrder item) {

        bindTrade(helper, item);

    }

    protected void bindTrade(BaseViewHolder helper, TradeOrder item) {

        // Concatenating with "" turns the amount into a String, whatever its type, before
        // formatAmount receives it.
        String strOrderAmount = "" + item.getOrderAmount();
        strOrderAmount = CommUtils.formatAmount(strOrderAmount);

        helper.a(R.id.tvmoney, "¥ " + strOrderAmount)
                .a(R.id.tvtime, item.getOrderDate())
                .a(R.id.tvorder, mContext.getString(R.string.trade_detail_SJOrder) + ParamUtils.formatOrderId(item.getMerchantOrderId()))
                .b(R.id.ivnotice)
                .b(R.id.ivrefund);

        //交易状态
        String tradeStatus = item.getPaymentStatus();

        // The toply colour is reset on every bind so a recycled row drops the previous order's
        // colour. Order statuses "1" and "2" replace it below, "3" sets the same value again, and
        // any other code keeps it.
        helper.c(R.id.toply, ContextCompat.getColor(mContext, R.color.linght_blue1));
        // Each code from "0" to "9" except "1" picks its own string resource, and all use
        // darker_gray except "2", which uses green. "1", null and unlisted codes get empty text in
        // gray.
        if ("0".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.trade_filter_noPay));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        } else if ("2".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.trade_filter_paySuccess));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, R.color.green));
        } else if ("3".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.trade_filter_payFail));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        } else if ("4".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.trade_filter_applyRefund));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        } else if ("5".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.trade_filter_refunding));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        } else if ("6".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.trade_filter_refunded));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        } else if ("7".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.order_undo));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        } else if ("8".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.refund_success));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        } else if ("9".equals(tradeStatus)) {
            helper.a(R.id.tvstate, mContext.getResources().getString(R.string.refund_fail));
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        } else {
            helper.a(R.id.tvstate, "");
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }

        //处理状态
        String handleStatus = item.getOrderStatus();

        // Order status "1" selects deepred and "2" selects deeporange for toply; none of these
        // branches passes any status text.
        if ("1".equals(handleStatus)) {
            helper.c(R.id.toply, ContextCompat.getColor(mContext, R.color.deepred));
        } else if ("2".equals(handleStatus)) {
            helper.c(R.id.toply, ContextCompat.getColor(mContext, R.color.deeporange));
        } else if ("3".equals(handleStatus)) {
            helper.c(R.id.toply, ContextCompat.getColor(mContext, R.color.linght_blue1));
        } else if ("4".equals(handleStatus)) {
            // Example: payment status "2" gives green, and order status "4" then switches the
            // colour to gray, because this runs after the payment block.
            helper.e(R.id.tvstate, ContextCompat.getColor(mContext, android.R.color.darker_gray));
        }

        String displayRefund = item.getDisplayRefund();
        // Only "0" and "1" change visibility; any other value keeps both refund views as they
        // were.
        if ("0".equals(displayRefund)) {
            helper.d(R.id.ll_refund).setVisibility(View.GONE);
            helper.d(R.id.ivrefund).setVisibility(View.GONE);
        } else if ("1".equals(displayRefund)) {
            helper.d(R.id.ll_refund).setVisibility(View.VISIBLE);
            helper.d(R.id.ivrefund).setVisibility(View.VISIBLE);
        }

        String displayResend = item.getDisplayResend();
        // The resend flag works the same way, but for ivnotice alone.
        if ("0".equals(displayResend)) {
            helper.d(R.id.ivnotice).setVisibility(View.GONE);
        } else if ("1".equals(displayResend)) {
            helper.d(R.id.ivnotice).setVisibility(View.VISIBLE);
        }

    }
}
