/*
 * Holds one row of transaction statistics for a date range: business type, amount, count, names
 * and display data. updateName turns a numeric channel code stored in name into a localized label
 * from the app's resources and picks a matching drawable for imgRes, reading the merchant type
 * from PrefsHelper for one code. It changes the object in place, so what name and imgRes hold
 * depends on whether updateName has already run.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.conductor.base.controllers.base.BaseApp;
import com.welsalia.platform.R;

public class StatisticsEntity {

    private String beginDate;
    private String endDate;
    private String bizType;     // 交易类型(回调码)
    private String txAmount;    //交易金额
    /**
     * txCount is a double while txAmount is a string, so a count of three reads back as 3.0.
     */
    private double txCount;     //交易笔数
    private String en;          // 英文名称
    private String name;        //中文名称
    private int statisticsType;
    private int type;
    /**
     * Drawable resource ID; stays 0 until updateName matches a code or setImgRes is called.
     */
    private int imgRes;
    private String isMobile;    //是否手机

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public String getBizType() {
        return bizType;
    }

    public void setBizType(String bizType) {
        this.bizType = bizType;
    }

    public String getTxAmount() {
        return txAmount;
    }

    public void setTxAmount(String txAmount) {
        this.txAmount = txAmount;
    }

    public double getTxCount() {
        return txCount;
    }

    public void setTxCount(double txCount) {
        this.txCount = txCount;
    }

    public String getEn() {
        return en;
    }

    public void setEn(String en) {
        this.en = en;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getStatisticsType() {
        return statisticsType;
    }

    public void setStatisticsType(int statisticsType) {
        this.statisticsType = statisticsType;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getIsMobile() {
        return isMobile;
    }

    public void setIsMobile(String isMobile) {
        this.isMobile = isMobile;
    }

    public int getImgRes() {
        return imgRes;
    }

    public void setImgRes(int imgRes) {
        this.imgRes = imgRes;
    }

    /**
     * 转化名字,只对 type 为 0 的部分条目生效
     */
    public boolean updateName() {
        // A row with any type other than 0 returns false at once, leaving name and imgRes
        // untouched.
        if (type != 0) {
            return false;
        }
        // Codes are compared as exact strings, so "01" or " 1" match nothing and end in the final
        // else; a null name throws NullPointerException here because equals is called on it.
        if (name.equals("1")) {
            // Text is looked up through the application context at call time, so the label
            // reflects the app's resources as they are then and is not refreshed afterwards.
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.wechayPay_sta);
            imgRes = R.drawable.wx_enable;
        } else if (name.equals("2")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.WeChat_Scan);
            imgRes = R.drawable.wx_scan_enable;
        } else if (name.equals("5")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.DDBill_Pay);
            imgRes = R.drawable.zhb_enable;
        } else if (name.equals("3")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.Ali_Pay);
            imgRes = R.drawable.zfb_enable;
        } else if (name.equals("7")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.Inter_Pay);
            imgRes = R.drawable.icon_international_card_enable;
        } else if (name.equals("4")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.Alipay_Scan);
            imgRes = R.drawable.zfb_scan_enable;
        } else if (name.equals("8")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.qr_wx);
            imgRes = R.drawable.qr_wx;
        } else if (name.equals("9")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.H5_ali);
            imgRes = R.drawable.h5_ali;
        } else if (name.equals("10")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.H5_zhifu);
            imgRes = R.drawable.h5_zhifu;
        } else if (name.equals("11")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.bankCard);
            imgRes = R.drawable.bank_card_icon;
        } else if (name.equals("12")) {
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.upop_Pay);
            imgRes = R.drawable.upop_enable;
        }else if (name.equals("13")) {   //银联扫码支付
            name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.upopScan_Pay);
            imgRes = R.drawable.upopscan_enable;
        }
        else if (name.equals("14")) {
            // Code 14 is the only case that reads stored preferences: merchantType "1" picks the
            // offline label, and any other value, null included, picks the online one; both use
            // the same icon.
            if ("1".equals(PrefsHelper.getString("merchantType")))
                name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.wechat_collection_pay_Pay_offline);
            else
                name = BaseApp.getInstance().getApplicationContext().getResources().getString(R.string.wechat_collection_pay_Pay_online);
            imgRes = R.drawable.alipay_enable;
        } else {
            // A code with no branch, for example "6", returns false with name still holding the
            // raw code.
            return false;
        }

        // True means name now holds display text; a repeated call compares that text instead of
        // the original code, so it normally reaches the final else and returns false.
        return true;
    }
}
