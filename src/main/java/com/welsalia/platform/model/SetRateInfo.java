/*
 * Holds the system rate, the rate the merchant set and the rate type as plain strings, with
 * getters and setters only and no conversion or checks, so any numeric parsing is left to the
 * caller.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

public class SetRateInfo extends BaseResponse {
    public String getSystemRate() {
        return systemRate;
    }

    public void setSystemRate(String systemRate) {
        this.systemRate = systemRate;
    }

    public String getMerchantRate() {
        return merchantRate;
    }

    public void setMerchantRate(String merchantRate) {
        this.merchantRate = merchantRate;
    }

    public String getRateType() {
        return rateType;
    }

    public void setRateType(String rateType) {
        this.rateType = rateType;
    }

    private String systemRate;     // 系统费率
    private String merchantRate;   // 设置的费率
    private String rateType;       // 费率类型
}
