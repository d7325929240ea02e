/*
 * Renders trade statistics rows into item_trade_info. A row whose name equals the localized Total
 * string is given a total colour, the total icon and bold text. Other rows get an icon chosen by
 * type (and, for type 2, by the mobile flag), the black_content2 colour and normal weight. Every
 * row gets its amount with a yen prefix and its count, formatted by the shared NumberFormat, with
 * a unit suffix.
 */
package com.welsalia.platform.adapter;

import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.welsalia.platform.R;
import com.welsalia.platform.model.StatisticsEntity;
import com.welsalia.platform.util.CommUtils;

import java.text.NumberFormat;
import java.util.List;

public class StatisticsAdapter extends BaseQuickAdapter<StatisticsEntity, BaseViewHolder> {

    private NumberFormat numberFormat;

    public StatisticsAdapter(List<StatisticsEntity> data) {
        super(R.layout.item_trade_info, data);
        // Uses the default locale with grouping off and no forced decimals, so a count of 12345
        // prints as "12345" rather than "12,345", and 7 prints as "7".
        numberFormat = NumberFormat.getInstance();
        numberFormat.setGroupingUsed(false);
        numberFormat.setMinimumFractionDigits(0);
    }


    @Override
    protected void convert(BaseViewHolder helper, StatisticsEntity item) {

        bindStatistics(helper, item);

    }

    protected void bindStatistics(BaseViewHolder helper, StatisticsEntity item) {

        // The paints belong to recycled row views, so their fake-bold flag survives from earlier
        // binds and has to be set explicitly on both branches.
        TextPaint titlePaint = ((TextView) helper.d(R.id.textView_trade_statistics_title)).getPaint();
        TextPaint totalMoneyPaint = ((TextView) helper.d(R.id.total_money)).getPaint();
        // The total row is found by comparing its name to the Total string in the current locale,
        // so whatever builds the list must use that same resource for this match to hold.
        if (item.getName().equals(mContext.getResources().getString(R.string.Total))) {
            helper.a(R.id.textView_trade_statistics_title, item.getName())
                    .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.statistics_total))
                    .a(R.id.total_money, "¥ " + CommUtils.formatAmount(item.getTxAmount()))
                    .b(R.id.imageView_trade_statistics_icon, R.drawable.total);

            // Both paints are always toggled together, so checking the title paint alone tells the
            // state of both.
            if (!titlePaint.isFakeBoldText()) {
                titlePaint.setFakeBoldText(true);
                totalMoneyPaint.setFakeBoldText(true);
            }

        } else {
            if (titlePaint.isFakeBoldText()) {
                titlePaint.setFakeBoldText(false);
                totalMoneyPaint.setFakeBoldText(false);
            }
            // Type 0 uses the item's own image resource, type 1 a fixed user icon and type 2 a
            // terminal or phone icon; any other type passes only the amount and count in this
            // method.
            if (item.getType() == 0) {
                helper.b(R.id.imageView_trade_statistics_icon, item.getImgRes())
                        .a(R.id.textView_trade_statistics_title, item.getName())
                        .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.black_content2));
            } else if (item.getType() == 1) {
                helper.b(R.id.imageView_trade_statistics_icon, R.drawable.statistics_user_icon)
                        .a(R.id.textView_trade_statistics_title, item.getName())
                        .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.black_content2));

            } else if (item.getType() == 2) {
                // Only "0" selects the terminal icon; any other value selects the phone icon.
                if (item.getIsMobile().equals("0")) {
                    helper.b(R.id.imageView_trade_statistics_icon, R.drawable.statistics_terminal_icon)
                            .a(R.id.textView_trade_statistics_title, item.getName())
                            .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.black_content2));
                } else {
                    helper.b(R.id.imageView_trade_statistics_icon, R.drawable.statistics_phone)
                            .a(R.id.textView_trade_statistics_title, item.getName())
                            .e(R.id.textView_trade_statistics_title, ContextCompat.getColor(mContext, R.color.black_content2));


                }


            }


            helper.a(R.id.total_money, "¥ " + CommUtils.formatAmount(item.getTxAmount()));

        }

        // Appends the unit string after a space; for example, a count of 3 becomes "3 " followed
        // by that string.
        helper.a(R.id.total_number, numberFormat.format(item.getTxCount()) + " " + mContext.getResources().getString(R.string.frament_bi_sta));


    }

}
