/*
 * Maps result code strings to localized message text: each constant pairs a code string with an
 * Android string resource id, getMessage turns that id into text through a caller-supplied
 * Resources, and toString yields the code, so a constant prints as its code. The code strings come
 * in several formats: "0" for STATUS_SUCCESS, B- and D-prefixed numbers, dotted keys beginning
 * with "csp.", and plain upper-case words such as SYSERR or NOT_ACCEPT. Code strings are not
 * unique. B000010 belongs to both MERCAHNT_USER_NULL and USER_NOTEXIST, B000050 to
 * TWO_MINUTES_LIMIT and SWITCH_RETURN_CODE_B000050, and B000052 to VALIDATE_VERIFY_CODE_NUM and
 * SWITCH_RETURN_CODE_B000052, so a code string alone cannot pick out one constant. Declaration
 * order, which fixes ordinal() and values() order, does not follow numeric code order; for example
 * PASSWORD_VALIDATION (B000023) is declared before PASSWORD_PARAMETERS_EMPTY (B000022).
 */
package com.welsalia.platform.error;

import android.content.res.Resources;

import com.welsalia.platform.R;

/**
 * 结果码
 */
public enum ResultCode {
    // 处理结果返回码
    STATUS_SUCCESS("0", R.string.STATUS_SUCCESS),
    // 请求错误码
    // 商户参数不能为空或格式错误
    MERCAHNT_PAMERR("PAMERR", R.string.MERCAHNT_PARAM_ERORR),
    // 密码错误返回码
    MERCAHNT_PASSWORD_ERROR("B00002", R.string.MERCAHNT_PASSWORD_ERROR),
    // 用户账号不存在返回码
    MERCAHNT_USER_EXCEPTION("B00003", R.string.MERCAHNT_USER_EXCEPTION),
    // 用户已锁定返回码
    MERCAHNT_IS_LOCKED("B00004", R.string.MERCAHNT_IS_LOCKED),
    // 用户ID为空返回码
    MERCAHNT_USER_ID_NULL("B00005", R.string.MERCAHNT_USER_ID_NULL),
    // 商户ID为空返回码
    MERCAHNT_ID_NULL("B00006", R.string.MERCAHNT_ID_NULL),
    // 密码为空返回码
    MERCAHNT_PWD_NULL("B00007", R.string.MERCAHNT_PWD_NULL),
    // 密码错误返回码
    MERCAHNT_PWD_ERORR("B00008", R.string.MERCAHNT_PWD_ERORR),
    // 登录查询商户信息返回码
    MERCAHNT_LOGIN_EX("B00009", R.string.MERCAHNT_LOGIN_EX),
    // 商户不存在返回码
    MERCAHNT_USER_NULL("B000010", R.string.MERCAHNT_USER_NULL),
    // 提交方式错
    MERCAHNT_WRONG_POST_REQUEST("B000012", R.string.MERCAHNT_WRONG_POST_REQUEST),
    // 后台操作有误
    MERCAHNT_WORKSPACE_ERROR("B000013", R.string.MERCAHNT_WORKSPACE_ERROR),
    // 通过ID查询交易，入参为空
    MERCAHNT_SEARCHORDER_NULL("B000014", R.string.MERCAHNT_SEARCHORDER_NULL),
    // 通过ID查询交易，获取交易信息失败
    MERCAHNT_SEARCHORDER_ERROR("B000015", R.string.MERCAHNT_SEARCHORDER_ERROR),
    // 商户用户信息查询 失败
    MERCAHNT_USERINFO_ERROR("B000016", R.string.MERCAHNT_USERINFO_ERROR),
    // 用户退出失败
    MERCAHNT_LOGINOUT_ERROR("B000017", R.string.MERCAHNT_LOGINOUT_ERROR),
    // 商户流水查询失败
    MERCAHNT_TRANSFER_ERROR("B000018", R.string.MERCAHNT_TRANSFER_ERROR),
    // 商户流水查询失败:查询请求参数为空，请求方式错误
    MERCAHNT_TRANSFER_QUERYTYPE_NULL("B000019", R.string.MERCAHNT_TRANSFER_QUERYTYPE_NULL),
    // 流水查询交易列表为空，且没有任何分页信息
    MERCAHNT_TRANSFER_PAGE_NULL("B000020", R.string.MERCAHNT_TRANSFER_PAGE_NULL),
    // 当前版本过低，请更新版本或联系商家
    VERSION_ERROR("B000021", R.string.VERSION_ERROR),
    // 密码格式不正确
    PASSWORD_VALIDATION("B000023", R.string.PASSWORD_VALIDATION),
    // 密码参数为空
    PASSWORD_PARAMETERS_EMPTY("B000022", R.string.PASSWORD_EMPTY),
    // 商户用户余额查询失败
    BALANCE_DETAILS("B000024", R.string.BALANCE_DETAILS),
    // 金额格式不正确
    AMOUNT_WRONG_FORMAT("B000027", R.string.AMOUNT_WRONG_FORMAT),
    // 商户没有开通快捷渠道
    NOT_OPEN_PAY_BUSINESS("B000028", R.string.NOT_OPEN_PAY_BUSINESS),
    // 商户号无效，请准确输入
    MERCAHNT_CODE_INVALID("B99997", R.string.MERCAHNT_CODE_INVALID2),
    // 业务接口为空或请求错误
    MERCAHNT_PARAM_ERORR("B99998", R.string.MERCAHNT_PARAM_ERORR),
    // 通知信息查询为空
    SYSNOTICE_NULL("B000025", R.string.SYSNOTICE_NULL),
    // 交易金额为空或格式不正确
    MERCAHNT_PARAM_EX("B99999", R.string.MERCAHNT_PARAM_EX),
    // 没有网络
    NO_NETWORK("D00001", R.string.NO_NETWORK),
    // 网络无响应
    NET_NOTRESPOND("D00002", R.string.NET_NOTRESPOND),
    // 服务器处理异常
    SERVER_ERROR("D00003", R.string.SERVER_ERROR),
    // 通知信息查询失败
    NOTICE_FAIL("B000026", R.string.NOTICE_FAIL),
    // 用户名不存在
    USER_NOTEXIST("B000010", R.string.USER_NOTEXIST),
    // 交易退款受理失败
    ACCEPT_FAILED("ACCEPT_FAILED", R.string.accept_failed),
    // 交易退款不受理
    NOT_ACCEPT("NOT_ACCEPT", R.string.not_accept),
    // 商户订单号重复,退款申请不成功
    MECHSEQID_REPEAT("MECHSEQID_REPEAT", R.string.mechshqid_repeat),
    // 退款金额超限，必须小于原交易金额
    AMOUNT_IS_OVER("AMOUNT_IS_OVER", R.string.amount_is_over),
    // 操作太频繁错误码
    OPERATION_FREQUENT("D00004", R.string.too_many_action),
    // 同一商户流量异常：当前商户日累计交易额超过了商户最大日交易额的限制
    VIOLATE_MERCHANT_DAY_MAXAMOUNT("csp.violate_merchant_day_maxamount", R.string.VIOLATE_MERCHANT_DAY_MAXAMOUNT),
    // 同一商户流量异常：当前商户日累计交易次数超过了商户最大日交易次数的限制
    VIOLATE_MERCHANT_DAY_MAXCOUNT("csp.violate_merchant_day_maxcount", R.string.VIOLATE_MERCHANT_DAY_MAXCOUNT),
    // 系统错误号
    SYSERR("SYSERR", R.string.syserr),
    // 退款金额小于等于0
    AMOUNT_LESS_THAN_ZERO("B000029", R.string.RefundAmountles),
    // 交易不是成功状态
    PAYMENT_STATUS_NOT_SUCCESS("B000030", R.string.limitSucStatue),
    // 交易日期超过60个自然日
    PAY_DATE_MORE_THAN_60DAY("B000031", R.string.limit60Day),
    // 备付金系统进行订单退款申请校验时，发现退款金额大于交易成功金额
    REFUND_AMOUNT_GREATER_THAN_ORDER("B000032", R.string.RefundAmountMax),
    // 交易被全额冻结
    REFUND_AMOUNT_ALL_FREEZE_ORDER("B000033", R.string.dispute_warn),
    // 客户账号不存在
    ACCOUNT_NOT_EXIST("csp.accountservice.getaccount.account-not-exist", R.string.accountNotExist),
    // 客户已挂失，不允许交易
    REPORT_LOSS("B000040", R.string.REPORT_LOSS),
    // 客户被禁用，不允许交易
    DISABLE("B000039", R.string.DISABLE),
    // 客户未绑定快捷
    NOT_BOUND("B000038", R.string.NOT_BOUND),
    // POS场景，快捷商户不允许调用
    NOT_POS_MERCHANT("B000041", R.string.NOT_POS_MERCHANT),
    // 退款币种与原交易币种不一致
    CURRENCY_NOT_MATCH("B000036", R.string.CURRENCY_NOT_MATCH),
    // 退款卡类型与该交易支付卡类型不一致
    CURRENCY_TYPE_NOT_MATCH("B000037", R.string.CURRENCY_TYPE_NOT_MATCH),
    // 退款金额超限，必须小于原交易金额
    AMOUNT_TOO_LARGE("B000043", R.string.amount_is_over),
    // 设置费率太大，必须小于原交易金额
    RATE_SET_TOO_LARGE("B000044", R.string.RATE_SET_TOO_LARGE),
    // 部分退款申请账户余额不足
    PARTREFUND_APPLY_ACCOUNTAMOUNT_NOT_ENOUGH("csp.orderService.partrefund-apply-accountamount-is-not-enough",
            R.string.refund_apply_not_enough),
    // 部分退款取消时账户余额不足
    PARTREFUND_CANCEL_ACCOUNTAMOUNT_NOT_ENOUGH("csp.orderService.partrefund-cancel-accountamount-is-not-enough",
            R.string.refund_cancel_not_enough),
    // 用户名重复
    MERCHANT_NAME_EXIST("B000045", R.string.exist_username),
    // 同一商户用户数量超过上限
    MERCHANT_USERS_MAX("B000046", R.string.exceed_maximum_number),
    // 非管理员不能操作商户用户
    NOT_ADMINISTRATION("B000047", R.string.not_administrator),
    // 手机验证码未通过
    MOBILE_VERIFYCODE_UNPASS("B000048", R.string.error_code),
    // 创建商户账号失败
    CREATE_MERCHANT_FAIL("B000049", R.string.B000049),
    // 短信验证码发送过于频繁
    TWO_MINUTES_LIMIT("B000050", R.string.send_one_messsage),
    // 短信验证码获取超过规定次数
    VALIDATE_VERIFY_CODE_NUM("B000052", R.string.cannot_add_user),
    // 登录失败次数过多，账号锁定，请稍后再试
    ACCOUNT_IS_LOCKED("B000053", R.string.B000053),
    // 验证码无效
    VERIFY_CODE_INVALID("B000054", R.string.code_nonentity),
    // 在线用户不能执行该操作
    ONLINE_USER_OPERATE("B000060", R.string.fail_changeUserStates_b000060),
    // 激活管理员不能执行该操作
    ACTIVE_ADMINISTRATION_OPERATE("B000061", R.string.fail_changeUserStates_b000061),
    // 管理员权限账号禁止删除
    ADMIN_FORBIDDEN_DELETE("B000062", R.string.fail_changeUserStates_b000062),
    // 商户主账号允许的最大激活用户数量已经达到限制
    MERCHANT_DELETE_NUM("B000063", R.string.fail_changeUserStates_b000063),
    // 超级管理员权限账号禁止停用
    SUPER_ADMINISTRATION_FORBIDDEN_DELETE("B000065", R.string.fail_changeUserStates_b000065),
    // 普通管理员权限账号只能停用普通用户
    ADMINISTRATION_DELETE_POWER("B000066", R.string.fail_changeUserStates_b000066),
    // 超级管理员权限账号禁止激活
    SUPER_ADMINISTRATION_FORBIDDEN_ENABLE("B000067", R.string.fail_changeUserStates_b000067),
    // 交易失败(商户已暂停)
    MERCHANT_EXCEPTION_SUSPENDED("B000068", R.string.MERCHANT_EXCEPTION_SUSPENDED),
    // 交易失败(商户不存在)
    MERCHANT_EXCEPTION_NOT_EXIST("B000069", R.string.MERCHANT_EXCEPTION_NOT_EXIST),
    // 交易失败(商户已删除)
    MERCHANT_EXCEPTION_DELETED("B000070", R.string.MERCHANT_EXCEPTION_DELETED),
    // 商户未认证
    ACCOUNT_EXCEPTION_UNVERIFIED("B000071", R.string.ACCOUNT_EXCEPTION_UNVERIFIED),
    // 商户账户已删除
    ACCOUNT_EXCEPTION_DELETED("B000072", R.string.ACCOUNT_EXCEPTION_DELETED),
    // 商户账户已锁定
    ACCOUNT_EXCEPTION_LOCKED("B000073", R.string.ACCOUNT_EXCEPTION_LOCKED),
    // 商户账户已停用
    ACCOUNT_EXCEPTION_DISABLE("B000074", R.string.ACCOUNT_EXCEPTION_DISABLE),
    // 商户账户未激活
    ACCOUNT_EXCEPTION_NOT_ACTIVATED("B000075", R.string.ACCOUNT_EXCEPTION_NOT_ACTIVATED),
    // 请联系商户获取认证信息
    MERCHANT_AUTH_UN_PASS_CONTACT_CLIENT("B000076", R.string.ACCOUNT_EXCEPTION_NOT_VERIFIED),
    // 支付金额小于等于0
    PAY_AMOUNT_LESS_THAN_ZERO("B000079", R.string.CreditAmountles),
    // 老版本APP不支持信用卡还款申请操作
    OLD_APP_UNSUPPORT_CREDITCARD_APPLYREFUND("B000080", R.string.unsupport_creditcard_applyrefund),
    // 商户本地系统创建用户时，用户名输入的是邮箱格式，并且该邮箱已经被注册
    MERCHANT_USER_EMAIL_INVALID("B000081", R.string.B000081),
    // 商户本地系统创建用户时，用户名输入的是用户账户号，并且该账户已经被绑定过
    MERCHANT_USER_ACCOUNT_INVALID("B000082", R.string.B000082),
    // 该用户名已被使用，请设置其他用户名
    MERCHANT_USER_MOBILE_EMAIL_ONLY_INVALID("B000084", R.string.B000084),
    // 商户没有相应的清算文件或清算数据未生成
    MERCAHNT_SEARCH_SETTLE_DATA_NULL("B000085", R.string.B000085),
    // 账单不存在
    MERCAHNT_SEARCH_SETTLE_DATA_ERROR("B000086", R.string.B000086),
    // 用户不存在
    MERCAHNT_QUICK_LOGIN_USER_NOT_EXIST("B000087", R.string.B000087),
    // 该邮箱已被其他用户使用，请设置其他邮箱
    MERCHANT_USER_EMAIL_USER_NOT_ONLY("B000088", R.string.B000088),
    // 原密码输入错误
    OLD_PASSWORD_UNCRECT("B000058", R.string.B000058),
    // 风控服务尚未初始化
    RISKCONTROL_IS_CLOSE("csp.riskcontrol_is_close", R.string.RISKCONTROL_IS_CLOSE),
    // 请求url被拦截
    REQUESTURL_IN_BLACK("csp.requesturl_in_black", R.string.REQUESTURL_IN_BLACK),
    // 当前设备异常或存在风险,请稍后再试或拨打客服热线询问原因
    TRANSACTIONREJECTED_001("TransactionRejected_001", R.string.TRANSACTIONREJECTED_001),
    // 触发ip风险规则，禁止交易
    TRANSFER_REJECTED("csp.transfer_rejected", R.string.TRANSFER_REJECTED),
    // 没有规则可以匹配
    RISKCONTROL_NO_EXIT("csp.riskcontrol_no_exit", R.string.RISKCONTROL_NO_EXIT),
    // 同一商户流量异常：当前商户月累计交易额超过了商户最大月交易额的限制
    VIOLATE_MERCHANT_MONTH_MAXAMOUNT("csp.violate_merchant_month_maxamount",
            R.string.VIOLATE_MERCHANT_MONTH_MAXAMOUNT),
    // 同一商户流量异常：当前商户月累计交易次数超过了商户最大月交易次数的限制
    VIOLATE_MERCHANT_MONTH_MAXCOUNT("csp.violate_merchant_month_maxcount",
            R.string.VIOLATE_MERCHANT_MONTH_MAXCOUNT),
    // 同一商户流量异常：当前商户单笔金额超过了商户最大单笔交易额的限制
    VIOLATE_MERCHANT_SING_MAXAMOUNT("csp.violate_merchant_sing_maxamount", R.string.VIOLATE_MERCHANT_SING_MAXAMOUNT),
    // 当前商户日交易成功笔数较基线低
    VIOLATE_DAYDECLINE_RATIO("csp.violate_daydecline_ratio", R.string.VIOLATE_DAYDECLINE_RATIO),
    // 当前商户日交易成功笔数较基线高
    VIOLATE_DAYRISE_RATIO("csp.violate_dayrise_ratio", R.string.VIOLATE_DAYRISE_RATIO),
    // 当前商户周交易成功笔数较基线低
    VIOLATE_WEEKDECLINE_RATIO("csp.violate_weekdecline_ratio", R.string.VIOLATE_WEEKDECLINE_RATIO),
    // 当前商户周交易成功笔数较基线高
    VIOLATE_WEEKRISE_RATIO("csp.violate_weekrise_ratio", R.string.VIOLATE_WEEKRISE_RATIO),
    // 当前商户月交易成功笔数较基线低
    VIOLATE_MONTHDECLINE_RATIO("csp.violate_monthdecline_ratio", R.string.VIOLATE_MONTHDECLINE_RATIO),
    // 当前商户月交易成功笔数较基线高
    VIOLATE_MONTHRISE_RATIO("csp.violate_monthrise_ratio", R.string.VIOLATE_MONTHRISE_RATIO),
    // 当前商户日退款金额超预警值
    VIOLATE_REFUNDAMOUNT_OVER("csp.violate_refundamount_over", R.string.VIOLATE_REFUNDAMOUNT_OVER),
    // 当前商户日退款次数超预警值
    VIOLATE_REFUNDCOUNT_OVER("csp.violate_refundcount_over", R.string.VIOLATE_REFUNDCOUNT_OVER),
    // 当前商户日交易被投诉总额超预警值
    VIOLATE_COMPLAINTAMOUNT_OVER("csp.violate_complaintamount_over", R.string.VIOLATE_COMPLAINTAMOUNT_OVER),
    // 当前商户交易被投诉次数超预警值
    VIOLATE_COMPLAINTCOUNT_OVER("csp.violate_complaintcount_over", R.string.VIOLATE_COMPLAINTCOUNT_OVER),
    // 当前商户交易总额过低,不支持退款
    VIOLATE_TXAMOUNTTOTAL_LOW("csp.violate_txamounttotal_low", R.string.VIOLATE_TXAMOUNTTOTAL_LOW),
    // 当前商户交易笔数过少,不支持退款
    VIOLATE_TXCOUNTTOTOTAL_LOW("csp.violate_txcounttototal_low", R.string.VIOLATE_TXCOUNTTOTOTAL_LOW),
    // 同一用户单笔充值金额超过限额
    VIOLATE_WITHCARD_SINGLE("csp.violate_withcard_single_over", R.string.VIOLATE_WITHCARD_SINGLE),
    // 同一用户当日累计充值笔数超过限额
    VIOLATE_WITHCARD_DAY_COUNTTOTOTAL("csp.violate_withcard_day_counttototal_over",
            R.string.VIOLATE_WITHCARD_DAY_COUNTTOTOTAL),
    // 同一用户当日借记卡累计充值笔数超过限额
    VIOLATE_WITHCARD_DEBIT_COUNTTOTOTAL_OVER("csp.violate_withcard_debit_counttototal_over",
            R.string.VIOLATE_WITHCARD_DEBIT_COUNTTOTOTAL_OVER),
    // 同一用户相同充值卡短时间内充值笔数超过限额
    VIOLATE_WITHCARD_TRANFE("csp.violate_withcard_tranfer_over", R.string.VIOLATE_WITHCARD_TRANFE),
    // 同一用户绑定多张充值卡短时间内充值笔数超过限额
    VIOLATE_SHORTTIME_WITHCARDT_RANFERTIMES("csp.violate_shorttime_withcardt_ranfertimes_over",
            R.string.VIOLATE_SHORTTIME_WITHCARDT_RANFERTIMES),
    // 同一用户累计充值金额超过限额
    VIOLATE_WITHCARD_TRANSFER_COUNTSUM("csp.violate_withcard_transfer_countsum_over",
            R.string.VIOLATE_WITHCARD_TRANSFER_COUNTSUM),
    // 同一用户月累计充值金额较基线高
    VIOLATE_WITHCARD_MONTHRISE_RATIO("csp.violate_withcard_monthrise_ratio_over",
            R.string.VIOLATE_WITHCARD_MONTHRISE_RATIO),
    // 同一用户月累计充值笔数较基线高
    VIOLATE_WITHCARD_MONTHRISETIME_RATIO("csp.violate_withcard_monthrisetime_ratio_over",
            R.string.VIOLATE_WITHCARD_MONTHRISETIME_RATIO),
    // 未触发交易规则
    NOVIOLATE_RISK_RULE("csp.noviolate_risk_rule", R.string.NOVIOLATE_RISK_RULE),
    // 插入事件异常
    INSERT_EVENT_EXCEPTION("csp.insert_event_exception", R.string.INSERT_EVENT_EXCEPTION),
    // 风控引擎异常
    RISKCOTROL_IS_EXCEPTION("csp.riskcotrol_is_exception", R.string.RISKCOTROL_IS_EXCEPTION),
    // 风控系统故障，更新订单状态、风控级别异常
    UPDATE_ORDER_LEVEL_EXCEPTION("csp.update_order_level_exception", R.string.UPDATE_ORDER_LEVEL_EXCEPTION),
    // 反欺诈事前规则触发
    RISKCONTROLSERVICEBEGIN("csp.riskControlServiceBegin.RpcException", R.string.RISKCONTROLSERVICEBEGIN),
    // 反欺诈事后规则触发
    RISKCONTROLSERVICEAFTER("csp.riskControlServiceAfter.RpcException", R.string.RISKCONTROLSERVICEAFTER),
    // 反欺诈事后任务规则触发
    RISKCONTROLSERVICEBACKTASK("csp.riskControlServiceBackTask.RpcException", R.string.RISKCONTROLSERVICEBACKTASK),
    // 反欺诈事前规则金额较低
    RISKCONTROLSERVICETXLOW("csp.riskControlServiceTxLow.RpcException", R.string.RISKCONTROLSERVICETXLOW),
    // 反欺诈交易信息与交易记录不匹配
    RISKCONTROLSERVICE_INVALID_PARAMETER("csp.riskControlService.invalid-parameter",
            R.string.RISKCONTROLSERVICE_INVALID_PARAMETER),
    // 商户号或订单号在系统中已存在
    ORDERSERVICE_ORDER_IS_ALREADY("csp.orderService.order-is-already-exist", R.string.ORDERSERVICE_ORDER_IS_ALREADY),
    // 验证码错或过期
    SWITCH_RETURN_CODE_B000050("B000050", R.string.B000055),
    // 验证码无效
    SWITCH_RETURN_CODE_B000052("B000052", R.string.code_nonentity),
    // 服务器异常
    SWITCH_RETURN_CODE_B000055("B000055", R.string.B000055),
    // 1代银行关闭状态不提供服务
    SWITCH_RETURN_CODE_B000089("B000089", R.string.B000089),
    // 目前尚未开通该银行服务，暂时无法支付
    SWITCH_RETURN_CODE_B000090("B000090", R.string.B000090),
    // 目前该银行单笔限额为UNLIMITED，每日限额为UNLIMITED,每月限额为UNLIMITED
    SWITCH_RETURN_CODE_B000091("B000091", R.string.B000091),
    // 目前该银行单笔限额为UNLIMITED，每日限额为UNLIMITED,每月限额为UNLIMITED
    SWITCH_RETURN_CODE_B000092("B000092", R.string.B000092),
    // 卡类型不支持
    SWITCH_RETURN_CODE_B000093("B000093", R.string.B000093),
    // 没有匹配银行卡信息
    SWITCH_RETURN_CODE_B000094("B000094", R.string.B000094),
    // 鉴权系统返回错误
    SWITCH_RETURN_CODE_B000095("B000095", R.string.B000095),
    // 该号码无法发送短信
    SWITCH_RETURN_CODE_B000096("B000096", R.string.B000096),
    // 创建银行卡号失败或已被解绑
    SWITCH_RETURN_CODE_B000097("B000097", R.string.B000097),
    // 未绑定手机
    SWITCH_RETURN_CODE_B000064("B000064", R.string.Not_binding_phone),
    // token验证错误
    SWITCH_RETURN_CODE_B999111("B999111", R.string.B999111),
    // 渠道支付信息错误
    SWITCH_RETURN_CODE_B999112("B999112", R.string.B999112);

    // ===================================================
    // 变量
    // ===================================================

    private String code;// 成员变量

    /**
     * Holds an int id from the generated R.string class, not the message itself. The text is
     * looked up only when getMessage runs, so it comes from whatever configuration the passed
     * Resources carries at that moment. Several constants share one id: AMOUNT_IS_OVER and
     * AMOUNT_TOO_LARGE both use amount_is_over, and SWITCH_RETURN_CODE_B000050 and
     * SWITCH_RETURN_CODE_B000055 both use B000055.
     */
    private int messageResId;

    // ===================================================
    // get/set
    // ===================================================

    public String getCode() {
        // Returns the current value of the code field. This is the string given in the constant's
        // declaration unless setCode has replaced it since; toString returns the same value.
        return code;
    }

    /**
     * An enum constant is a single instance shared by the whole process. Calling this on one
     * constant therefore changes the code that every holder of that constant sees, including
     * toString output, until the process ends or the code is set again.
     */
    public void setCode(String code) {
        // Assigns without any null or format check. For example, after
        // STATUS_SUCCESS.setCode("1"), both STATUS_SUCCESS.getCode() and STATUS_SUCCESS.toString()
        // return "1" everywhere in the process. After setCode(null), string concatenation of the
        // constant prints "null".
        this.code = code;
    }

    /**
     * Returns the raw resource id, not text; pass a Resources to getMessage to get the message
     * string. The value is the declared R.string id unless setMessageResId has replaced it.
     */
    public int getMessageResId() {
        return messageResId;
    }

    /**
     * Like setCode, this changes the one shared constant, so the new id is seen by every caller
     * that later asks this constant for its message.
     */
    public void setMessageResId(int messageResId) {
        // The id is stored without checking that it exists. If it names no string in the Resources
        // that getMessage is later given, that getString call throws Resources.NotFoundException
        // rather than returning a fallback.
        this.messageResId = messageResId;
    }

    // ===================================================
    // constructor
    // ===================================================

    private ResultCode(String code, int messageResId) {
        // Runs once per constant, when the enum class is initialized, with the two arguments
        // written in that constant's declaration. Enum constructors cannot be called from other
        // code, so the constant list above is the only set of instances.
        this.code = code;
        // Both fields start from the declaration here; only the public setters can change them
        // afterwards.
        this.messageResId = messageResId;
    }

    // ===================================================
    // methods
    // ===================================================

    public String getMessage(Resources resources) {
        // Resolves the id through the standard Resources.getString, so resources must not be null,
        // and the text follows that Resources' locale and configuration. An id missing from those
        // resources makes this throw Resources.NotFoundException. Strings are not cached here, so
        // each call performs a fresh lookup.
        return resources.getString(this.messageResId);
    }

    /**
     * Overrides the default enum toString, which would return the constant's name. String
     * concatenation, String.valueOf and logging now show the code instead: "" + VERSION_ERROR
     * gives "B000021", not "VERSION_ERROR".
     */
    @Override
    public String toString() {
        // name() and valueOf still work with the constant names, not with this value. So
        // valueOf(x.toString()) does not round-trip: ResultCode.valueOf("B000021") throws
        // IllegalArgumentException. Finding a constant by code means comparing getCode() across
        // values(), and for B000010, B000050 or B000052 more than one constant matches.
        return this.getCode();
    }
}
