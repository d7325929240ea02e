/*
 * Extends BaseResponse with the data for one workspace screen: an announcement, order counts and
 * amounts for the day, the month, last month, complaints, frozen orders and refund requests, and
 * unread counts. Every figure is held as a String, so no arithmetic, parsing or defaulting happens
 * here. Two lists of AdBean image and link pairs sit in adcn and aden, and resultCode holds a
 * second, nested BaseResponse. Callers read these values through plain getters and setters, with
 * no order of calls needed.
 */
package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import java.util.List;

/**
 * Description: 工作空间对应的Model
 */
public class WorkSpaceInfo extends BaseResponse {
    private String announcementId;//公告id
    private String announcementDetail;//公告内容
    /**
     * Counts are kept as text, so a null, an empty string and "0" stay distinct. A caller summing
     * them must parse and handle each case.
     */
    private String curDayOrderNum;//当日订单笔数
    private String curMonthOrderNum;//当月累计订单笔数
    private String lastMonthOrderNum;//上月累计订单笔数
    private String complaintedOrderNum;//累计投诉单笔数
    private String frozenOrderNum;//累计冻结订单笔数
    private String requestRefundNum;//累计申请退款笔数
    /**
     * Amounts are text too. Comparing "12.5" with "12.50" as strings says they differ, so compare
     * them numerically after parsing.
     */
    private String curDayOrderAmount;//当日订单金额
    private String curMonthOrderAmount;//当月累计订单金额
    private String lastMonthOrderAmount;//上月累计订单金额
    private String complaintedOrderAmount;//累计投诉单金额
    private String frozenOrderAmount;//累计冻结订单金额
    private String requestRefundAmount;//累计申请退款金额
    /**
     * The three unread counters follow the same rule: they are text, and null is not turned into
     * zero here.
     */
    private String unreadNoticenum;//未读通知条数
    private String unreadAnnouceNum;//未读公告条数
    private String unreadInfoNum;//未读消息条数
    /**
     * This is a BaseResponse object held as a field, separate from the one this class inherits
     * from. Its setter takes the parameter named data.
     */
    private BaseResponse resultCode;
    /**
     * Both ad lists are package-visible and null until set. A caller that iterates them must check
     * for null first.
     */
    List<AdBean> adcn;
    List<AdBean> aden;

    public List<AdBean> getAdcn() {
        return adcn;
    }

    public void setAdcn(List<AdBean> adcn) {
        this.adcn = adcn;
    }

    public List<AdBean> getAden() {
        return aden;
    }

    public void setAden(List<AdBean> aden) {
        this.aden = aden;
    }

    /**
     * Being static, an AdBean holds no reference to a WorkSpaceInfo and can be created on its own.
     */
    public static class AdBean {
        String imgUrl;
        String linkUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }

    public String getAnnouncementId() {
        return announcementId;
    }

    public void setAnnouncementId(String announcementId) {
        this.announcementId = announcementId;
    }

    public String getAnnouncementDetail() {
        return announcementDetail;
    }

    public void setAnnouncementDetail(String announcementDetail) {
        this.announcementDetail = announcementDetail;
    }

    public String getCurDayOrderNum() {
        return curDayOrderNum;
    }

    public void setCurDayOrderNum(String curDayOrderNum) {
        this.curDayOrderNum = curDayOrderNum;
    }

    public String getCurMonthOrderNum() {
        return curMonthOrderNum;
    }

    public void setCurMonthOrderNum(String curMonthOrderNum) {
        this.curMonthOrderNum = curMonthOrderNum;
    }

    public String getLastMonthOrderNum() {
        return lastMonthOrderNum;
    }

    public void setLastMonthOrderNum(String lastMonthOrderNum) {
        this.lastMonthOrderNum = lastMonthOrderNum;
    }

    public String getComplaintedOrderNum() {
        return complaintedOrderNum;
    }

    public void setComplaintedOrderNum(String complaintedOrderNum) {
        this.complaintedOrderNum = complaintedOrderNum;
    }

    public String getFrozenOrderNum() {
        return frozenOrderNum;
    }

    public void setFrozenOrderNum(String frozenOrderNum) {
        this.frozenOrderNum = frozenOrderNum;
    }

    public String getRequestRefundNum() {
        return requestRefundNum;
    }

    public void setRequestRefundNum(String requestRefundNum) {
        this.requestRefundNum = requestRefundNum;
    }

    public String getCurDayOrderAmount() {
        return curDayOrderAmount;
    }

    public void setCurDayOrderAmount(String curDayOrderAmount) {
        this.curDayOrderAmount = curDayOrderAmount;
    }

    public String getCurMonthOrderAmount() {
        return curMonthOrderAmount;
    }

    public void setCurMonthOrderAmount(String curMonthOrderAmount) {
        this.curMonthOrderAmount = curMonthOrderAmount;
    }

    public String getLastMonthOrderAmount() {
        return lastMonthOrderAmount;
    }

    public void setLastMonthOrderAmount(String lastMonthOrderAmount) {
        this.lastMonthOrderAmount = lastMonthOrderAmount;
    }

    public String getComplaintedOrderAmount() {
        return complaintedOrderAmount;
    }

    public void setComplaintedOrderAmount(String complaintedOrderAmount) {
        this.complaintedOrderAmount = complaintedOrderAmount;
    }

    public String getFrozenOrderAmount() {
        return frozenOrderAmount;
    }

    public void setFrozenOrderAmount(String frozenOrderAmount) {
        this.frozenOrderAmount = frozenOrderAmount;
    }

    public String getRequestRefundAmount() {
        return requestRefundAmount;
    }

    public void setRequestRefundAmount(String requestRefundAmount) {
        this.requestRefundAmount = requestRefundAmount;
    }

    public String getUnreadNoticenum() {
        return unreadNoticenum;
    }

    public void setUnreadNoticenum(String unreadNoticenum) {
        this.unreadNoticenum = unreadNoticenum;
    }

    public String getUnreadAnnouceNum() {
        return unreadAnnouceNum;
    }

    public void setUnreadAnnouceNum(String unreadAnnouceNum) {
        this.unreadAnnouceNum = unreadAnnouceNum;
    }

    public String getUnreadInfoNum() {
        return unreadInfoNum;
    }

    public void setUnreadInfoNum(String unreadInfoNum) {
        this.unreadInfoNum = unreadInfoNum;
    }

    public BaseResponse getResultCode() {
        return resultCode;
    }

    /**
     * The setter stores the given reference directly, so later changes to that object show through
     * getResultCode.
     */
    public void setResultCode(BaseResponse data) {
        this.resultCode = data;
    }
}
