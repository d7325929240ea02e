/*
 * Retrofit converter that reads a whole response body as text, optionally decrypts it, and parses
 * it with Gson into the type Retrofit asked for. What decryption is done depends on BaseApp. With
 * encryption enabled and no merchant key, the RSA-encrypted hex field encrytCode, when present,
 * replaces the text. With a merchant key, the whole body is 3DES-decrypted.
 */
package com.welsalia.conductor.base.controllers.base;

import com.welsalia.conductor.base.util.PrefsHelper;
import com.welsalia.platform.util.CommUtils;
import com.welsalia.platform.util.CryptoUtils;
import com.welsalia.platform.util.ParamUtils;
import com.welsalia.platform.util.RsaUtils;
import com.google.gson.Gson;
import com.orhanobut.logger.Logger;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

import org.json.JSONObject;

import retrofit2.Converter;

/**
 * retrofit默认converter的内部ResponseBodyConverter装换的是返回值，把返回值装换处理后为rtype的值
 * 返回来的body解密
 */

final class JsonResponseBodyConverter<T> implements Converter<ResponseBody, T> {

    private static final Charset UTF8 = Charset.forName("UTF-8");

    Type type;

    @Override
    public T convert(ResponseBody value) throws IOException {
        try {
            return parseBody(value);
        } finally {
            // Closes the body even when parsing or decryption throws.
            value.close();
        }
    }

    public JsonResponseBodyConverter(Type type) {
        this.type = type;
    }


    public T parseBody(ResponseBody body)
            throws IOException {
        BufferedSource source = body.source();
        // Pulls the full body into the source's buffer before reading it.
        source.request(Long.MAX_VALUE); // Buffer the entire body.
        Buffer buffer = source.buffer();
        Charset charset = UTF8;
        MediaType contentType = body.contentType();
        if (contentType != null) {
            try {
                // Uses the Content-Type charset when one is given, otherwise UTF-8; an unsupported
                // charset also falls back to UTF-8.
                charset = contentType.charset(UTF8);
            } catch (UnsupportedCharsetException e) {
                e.printStackTrace();
            }
        }

        // clone() reads a copy, leaving the buffered bytes untouched.
        String resp = buffer.clone().readString(charset);

        String dkey = BaseApp.getInstance().getDKey();//商户加密解密的key
        String encrytCode = "";
        if (BaseApp.getInstance().isEncryptionEnabled()) {//判断是否需要处理数据
            if (ParamUtils.isEmpty(dkey)) {//没有商户key时，用公钥解密encrytCode字段
                try {
                    JSONObject jsonObject = new JSONObject(resp);
                    encrytCode = jsonObject.optString("encrytCode");
                    // A body without encrytCode, or with it empty, is parsed as plain JSON.
                    if (!(encrytCode == null || encrytCode.equals(""))) {//取得加密值不为空
                        resp = RsaUtils.decryptWithPublicKey(CryptoUtils.hexToBytes(encrytCode), CommUtils.getJsonK());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // Any JSON or RSA failure reaches Retrofit as an IOException.
                    throw new IOException("Unable to read encrypted response", e);
                }
            } else {//否则用商户key解密
                String decryStr = CryptoUtils.decrypt3Des(resp, dkey, true);
                // An empty decryption result keeps the original text, so a body that was not
                // encrypted still parses.
                if (!decryStr.equals("")) {
                    resp = decryStr;
                }
            }
        } else {
            // With encryption off, a body containing "</" (markup rather than JSON) is saved under
            // the "VersionDes" preference, and the call yields Gson's null result for empty input.
            if (resp.contains("</")) {//判断是否有异常
                PrefsHelper.put("VersionDes", resp);
                return new Gson().fromJson("", type);

            }
        }
        Logger.t("ResponseBody=====").e(resp, new Object[0]);
        return new Gson().fromJson(resp, type);
    }

}
