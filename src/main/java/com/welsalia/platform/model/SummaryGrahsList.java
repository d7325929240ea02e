/*
 * Groups three lists of LastmonthBean entries, one each under curmonth, lastmonth and
 * lastlastmonth, with plain getters and setters and no logic. Getters return the stored lists
 * themselves, and any list never set stays null.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

public class SummaryGrahsList extends BaseResponse {

    /*用来存放是哪一个月的*/
    private List<LastmonthBean> curmonth;
    private List<LastmonthBean> lastmonth;
    private List<LastmonthBean> lastlastmonth;

    public List<LastmonthBean> getCurmonth() {
        return curmonth;
    }

    public List<LastmonthBean> getLastlastmonth() {
        return lastlastmonth;
    }

    public void setLastlastmonth(List<LastmonthBean> lastlastmonth) {
        this.lastlastmonth = lastlastmonth;
    }

    public List<LastmonthBean> getLastmonth() {
        return lastmonth;
    }

    public void setLastmonth(List<LastmonthBean> lastmonth) {
        this.lastmonth = lastmonth;
    }

    public void setCurmonth(List<LastmonthBean> curmonth) {
        this.curmonth = curmonth;
    }

}
