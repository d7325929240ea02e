/*
 * Stand-in for the merchant server's side of the app's wire format (the real server can't be had
 * here): reads the form field reqData (RSA "encrytCode" before login, 3DES with the merchant's dkey
 * after, plain JSON while the app holds no dkey) and writes the replies the way
 * JsonResponseBodyConverter reads them (RSA "encrytCode" before login, 3DES with the dkey after).
 * Plain Java crypto, so the server runs in any JVM.
 */
package com.welsalia.stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.URLDecoder;
import java.nio.charset.Charset;
import java.security.Key;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.RecordedRequest;

public class StubCodec {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final String RSA = "RSA/ECB/PKCS1Padding";
    private static final String DES3 = "DESede/ECB/PKCS5Padding";
    /** 1024 bit key: 117 byte plain blocks, 128 byte cipher blocks (as RsaUtils) */
    private static final int RSA_PLAIN_BLOCK = 117;
    private static final int RSA_CIPHER_BLOCK = 128;

    private final StubState state;
    private final KeyPair rsa;
    private final Gson gson = new Gson();

    public StubCodec(StubState state, KeyPair rsa) {
        this.state = state;
        this.rsa = rsa;
    }

    /** Base64 of the X.509 public key, as CommUtils.getJsonK gives it to RsaUtils. */
    public String publicKeyText() {
        return java.util.Base64.getEncoder().encodeToString(rsa.getPublic().getEncoded());
    }

    public StubCall read(String path, RecordedRequest request) throws Exception {
        Map<String, String> form = parseForm(request.getBody().clone().readString(UTF8));
        String ip = null;
        if (request.getHeader("X-Forwarded-For") != null) {
            ip = request.getHeader("X-Forwarded-For");
        } else {
            ip = InetAddress.getLoopbackAddress().getHostAddress();
        }
        String data = form.get("reqData");
        Map<String, String> params = new LinkedHashMap<String, String>();
        StubState.Session session = null;
        boolean stale = false;
        if (data != null) {
            data = data.trim();
            // a value form-encoded twice (a field not declared encoded = true)
            if (!data.startsWith("{") && data.contains("%")) {
                data = URLDecoder.decode(data, "UTF-8");
            }
            if (data.startsWith("{")) {
                JsonObject json = new JsonParser().parse(data).getAsJsonObject();
                JsonElement code = json.get("encrytCode");
                if (code != null && json.size() == 1) {
                    // before login: RSA with the server's public key
                    json = new JsonParser().parse(rsaDecrypt(hexToBytes(code.getAsString()))).getAsJsonObject();
                }
                put(params, json);
            } else if (data.length() > 0) {
                // after login: 3DES with the dkey of one of the sessions
                for (StubState.Session s : candidates(form)) {
                    String plain = des3Decrypt(data, s.dkey);
                    if (plain != null && plain.trim().startsWith("{")) {
                        try {
                            put(params, new JsonParser().parse(plain).getAsJsonObject());
                            session = s;
                            break;
                        } catch (RuntimeException notJson) {
                            params.clear();
                        }
                    }
                }
                stale = session == null;
            }
        }
        return new StubCall(path, form, params, session, stale, ip);
    }

    public MockResponse write(StubCall call) {
        String json = gson.toJson(call.reply());
        String body;
        if (call.session != null) {
            body = des3Encrypt(json, call.session.dkey);
        } else if (call.staleSession) {
            // the app holds a dkey that the server doesn't know: it can't decrypt this and goes to login
            body = json;
        } else {
            Map<String, String> m = new LinkedHashMap<String, String>();
            m.put("encrytCode", bytesToHex(rsaEncrypt(json.getBytes(UTF8))));
            body = gson.toJson(m);
        }
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/plain;charset=UTF-8")
                .setBody(body);
    }

    public MockResponse plain(String status) {
        Map<String, String> m = new LinkedHashMap<String, String>();
        m.put("responseStatus", status);
        return new MockResponse().setResponseCode(200)
                .setHeader("Content-Type", "text/plain;charset=UTF-8")
                .setBody(gson.toJson(m));
    }

    private List<StubState.Session> candidates(Map<String, String> form) {
        List<StubState.Session> all = state.allSessions();
        String merchantId = form.get("merchantId");
        String userId = form.get("userId");
        List<StubState.Session> first = new ArrayList<StubState.Session>();
        List<StubState.Session> rest = new ArrayList<StubState.Session>();
        for (StubState.Session s : all) {
            if (s.user.merchant.merchantId.equals(merchantId)
                    && (userId == null || s.user.userId.equals(userId))) {
                first.add(s);
            } else {
                rest.add(s);
            }
        }
        first.addAll(rest);
        return first;
    }

    private static void put(Map<String, String> params, JsonObject json) {
        for (Map.Entry<String, JsonElement> e : json.entrySet()) {
            JsonElement v = e.getValue();
            if (v == null || v.isJsonNull()) {
                continue;
            }
            params.put(e.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
        }
    }

    static Map<String, String> parseForm(String body) throws UnsupportedEncodingException {
        Map<String, String> form = new LinkedHashMap<String, String>();
        if (body == null || body.length() == 0) {
            return form;
        }
        for (String pair : body.split("&")) {
            if (pair.length() == 0) {
                continue;
            }
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            form.put(name, value);
        }
        return form;
    }

    // ---- crypto, in the app's formats ----

    String rsaDecrypt(byte[] data) throws Exception {
        Cipher c = Cipher.getInstance(RSA);
        c.init(Cipher.DECRYPT_MODE, rsa.getPrivate());
        return new String(blocks(c, data, RSA_CIPHER_BLOCK), UTF8);
    }

    byte[] rsaEncrypt(byte[] data) {
        try {
            Cipher c = Cipher.getInstance(RSA);
            c.init(Cipher.ENCRYPT_MODE, rsa.getPrivate());
            return blocks(c, data, RSA_PLAIN_BLOCK);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** RSA with the public key, as the app's ParamUtils.buildParams(map, 1) does (for tests). */
    public String encryptForServer(String json) throws Exception {
        Cipher c = Cipher.getInstance(RSA);
        c.init(Cipher.ENCRYPT_MODE, rsa.getPublic());
        return bytesToHex(blocks(c, json.getBytes(UTF8), RSA_PLAIN_BLOCK));
    }

    /** RSA with the public key undone, as JsonResponseBodyConverter does (for tests). */
    public String decryptFromServer(String hex) throws Exception {
        Cipher c = Cipher.getInstance(RSA);
        c.init(Cipher.DECRYPT_MODE, rsa.getPublic());
        return new String(blocks(c, hexToBytes(hex), RSA_CIPHER_BLOCK), UTF8);
    }

    private static byte[] blocks(Cipher c, byte[] data, int size) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int off = 0; off < data.length; off += size) {
            out.write(c.doFinal(data, off, Math.min(size, data.length - off)));
        }
        return out.toByteArray();
    }

    /** Base64 of DESede/ECB/PKCS5Padding with the dkey's UTF-8 bytes, as CryptoUtils.decrypt3Des reads it. */
    public static String des3Encrypt(String text, String dkey) {
        try {
            Cipher c = Cipher.getInstance(DES3);
            c.init(Cipher.ENCRYPT_MODE, desKey(dkey));
            return java.util.Base64.getEncoder().encodeToString(c.doFinal(text.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** null when the text isn't Base64 3DES with this key */
    public static String des3Decrypt(String base64, String dkey) {
        try {
            byte[] raw = java.util.Base64.getMimeDecoder().decode(base64);
            Cipher c = Cipher.getInstance(DES3);
            c.init(Cipher.DECRYPT_MODE, desKey(dkey));
            return new String(c.doFinal(raw), UTF8);
        } catch (Exception e) {
            return null;
        }
    }

    private static Key desKey(String dkey) throws Exception {
        SecretKeyFactory f = SecretKeyFactory.getInstance("DESede");
        SecretKey k = f.generateSecret(new DESedeKeySpec(dkey.getBytes(UTF8)));
        return k;
    }

    public static String md5(String text) {
        try {
            return bytesToHex(MessageDigest.getInstance("MD5").digest(text.getBytes(UTF8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static String bytesToHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }

    static byte[] hexToBytes(String hex) {
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            out[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return out;
    }
}
