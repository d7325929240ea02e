package com.welsalia.platform.model;

import com.welsalia.conductor.base.controllers.base.BaseResponse;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

/**
 * Description: 登录返回的用户信息，同时作为本地记住的账号(表 USER_INFO)
 */
@Entity
public class UserInfo extends BaseResponse {
    private static final long serialVersionUID = 1L;

    @Id(autoincrement = true)
    private Long id;
    private String merchantId;//商户号(入库时为加密后的值)
    private String userId;//用户名
    private String gestureSwitch;//手势开关 0未设置 1开启 2关闭
    private String gestureValue;//手势密码
    private String gesturePaint;//绘制轨迹 1显示 2隐藏
    private String isShow;//下拉显示标志 11商户和用户 10只显示商户 00都不显示
    private Long time;//最后登录时间
    private String modifyPwd;//首次登录需修改密码

    @Transient
    private String authCode;
    @Transient
    private String dkey;
    @Transient
    private String position;
    @Transient
    private String merchantType;
    @Transient
    private String merchantName;
    @Transient
    private String wechatCollectionPay;
    @Transient
    private String verifyOrderRefund;
    @Transient
    private String mobile;
    @Transient
    private String email;
    @Transient
    private String status;
    @Transient
    private String createTime;
    @Transient
    private String loginTime;
    @Transient
    private String loginIp;
    @Transient
    private String loginCount;
    @Transient
    private String pwdErrorNum;

    @Generated
    public UserInfo(Long id, String merchantId, String userId, String gestureSwitch,
            String gestureValue, String gesturePaint, String isShow, Long time, String modifyPwd) {
        this.id = id;
        this.merchantId = merchantId;
        this.userId = userId;
        this.gestureSwitch = gestureSwitch;
        this.gestureValue = gestureValue;
        this.gesturePaint = gesturePaint;
        this.isShow = isShow;
        this.time = time;
        this.modifyPwd = modifyPwd;
    }

    @Generated
    public UserInfo() {
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getGestureSwitch() {
        return gestureSwitch;
    }

    public void setGestureSwitch(String gestureSwitch) {
        this.gestureSwitch = gestureSwitch;
    }

    public String getGestureValue() {
        return gestureValue;
    }

    public void setGestureValue(String gestureValue) {
        this.gestureValue = gestureValue;
    }

    public String getGesturePaint() {
        return gesturePaint;
    }

    public void setGesturePaint(String gesturePaint) {
        this.gesturePaint = gesturePaint;
    }

    public String getIsShow() {
        return isShow;
    }

    public void setIsShow(String isShow) {
        this.isShow = isShow;
    }

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public String getModifyPwd() {
        return modifyPwd;
    }

    public void setModifyPwd(String modifyPwd) {
        this.modifyPwd = modifyPwd;
    }

    public String getAuthCode() {
        return authCode;
    }

    public String getDkey() {
        return dkey;
    }

    public String getPosition() {
        return position;
    }

    public String getMerchantType() {
        return merchantType;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public String getWechatCollectionPay() {
        return wechatCollectionPay;
    }

    public String getVerifyOrderRefund() {
        return verifyOrderRefund;
    }

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getStatus() {
        return status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getLoginTime() {
        return loginTime;
    }

    public String getLoginIp() {
        return loginIp;
    }

    public String getLoginCount() {
        return loginCount;
    }

    public String getPwdErrorNum() {
        return pwdErrorNum;
    }
}
