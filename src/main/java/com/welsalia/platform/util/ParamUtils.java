/*
 * Static helpers for building request payloads and checking user input. buildParams serialises a
 * map to JSON and then either RSA-encrypts it (type 1) or, for any other type, optionally
 * 3DES-encrypts it with the app's dkey and URL-encodes the result. The remaining methods are
 * null-tolerant checks against precompiled patterns, plus two small formatting helpers.
 */
package com.welsalia.platform.util;

import com.google.gson.Gson;
import com.welsalia.conductor.base.controllers.base.BaseApp;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 请求参数工具类
 *
 * 上送格式 buildParams(map, type)：
 * 参数 map 先转成 JSON(Gson)。
 * type 1(登录前)：JSON 用服务端RSA公钥 CommUtils.getJsonK() 加密(RSA/ECB/PKCS1Padding，每段117字节)，
 *   结果为十六进制字符串，由调用方放在 {"encrytCode": "..."} 里作为 reqData 上送。
 * type 0：有商户密钥 dkey 且未关闭加密时，JSON 用 dkey 做 3DES(DESede/ECB/PKCS5Padding) 加密，
 *   结果为 Base64；没有 dkey 或关闭加密时为 JSON 原文。结果再做 URL 编码(UTF-8)，
 *   作为表单字段 reqData(encoded = true)上送。
 */
public class ParamUtils {

    private static final Pattern DIGITS = Pattern.compile("^\\d+$");
    private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
    private static final Pattern EMAIL = Pattern.compile("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$");
    private static final Pattern PASSWORD = Pattern.compile("^(?=.*\\d)(?=.*[A-Za-z])[A-Za-z\\d]{6,20}$");
    private static final Pattern ILLEGAL = Pattern.compile("[^A-Za-z0-9_@.\\-]");
    private static final Pattern ILLEGAL_TEXT = Pattern.compile("[<>\"%;&\\\\]");

    public static String buildParams(Map map, int type) {
        String json = new Gson().toJson(map);
        // Any type other than 1, not only 0, takes the 3DES or plain path below.
        if (type == 1) {
            try {
                return RsaUtils.encryptWithPublicKeyHex(json.getBytes("UTF-8"), CommUtils.getJsonK());
            } catch (Exception e) {
                CommUtils.logException("ParamUtils", e);
                // On encryption failure the error is logged and an empty string is returned
                // instead of the JSON.
                return "";
            }
        }
        String data = json;
        String dkey = BaseApp.getInstance().getDKey();
        // Encryption needs both the switch on and a non-blank dkey; a key of only spaces counts as
        // missing and the JSON is sent URL-encoded without encryption.
        if (BaseApp.getInstance().isEncryptionEnabled() && !isEmpty(dkey)) {
            data = CryptoUtils.encrypt3Des(json, dkey);
        }
        try {
            return URLEncoder.encode(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return data;
        }
    }

    public static boolean isEmpty(String str) {
        // Blank strings count as empty: "  " trims to length 0.
        return str == null || str.trim().length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * 纯数字(按手机号处理)
     */
    public static boolean isPhoneNumber(Object value) {
        // Any all-digit string passes, e.g. "123", and toString() lets numbers be checked too;
        // isMobile is the stricter 11-digit form starting with 1.
        return value != null && DIGITS.matcher(value.toString()).matches();
    }

    public static boolean isMobile(String str) {
        return str != null && MOBILE.matcher(str).matches();
    }

    public static boolean isEmail(String str) {
        // Only the email is trimmed before matching; the mobile and password checks use the string
        // as given.
        return str != null && EMAIL.matcher(str.trim()).matches();
    }

    /**
     * 账号长度不超过50位且不含非法字符
     */
    public static boolean isValidAccount(Object value) {
        // Length counts chars, and one character outside letters, digits, _, @, . and - (such as a
        // space) fails the account.
        return value != null && value.toString().length() <= 50 && !hasIllegalChars(value.toString());
    }

    /**
     * 密码为6-20位字母和数字组合
     */
    public static boolean isValidPassword(String str) {
        // The lookaheads require at least one digit and one letter, so "abcdef" fails.
        return str != null && PASSWORD.matcher(str).matches();
    }

    public static boolean isValidText(String str) {
        // find() rejects the text if any of < > " % ; & or backslash appears anywhere in it.
        return str != null && !ILLEGAL_TEXT.matcher(str).find();
    }

    public static boolean hasIllegalChars(String str) {
        return str != null && ILLEGAL.matcher(str).find();
    }

    /**
     * 商户号中间用****遮住，如 888000123456 -> 8880****3456
     */
    public static String maskMerchantNo(String merchantNo) {
        // Numbers of eight characters or fewer come back unchanged; nine characters, e.g.
        // 123456789, become 1234****6789.
        if (merchantNo == null || merchantNo.length() <= 8) {
            return merchantNo;
        }
        return merchantNo.substring(0, 4) + "****" + merchantNo.substring(merchantNo.length() - 4);
    }

    public static String formatOrderId(String orderId) {
        return orderId == null ? "" : orderId;
    }
}
