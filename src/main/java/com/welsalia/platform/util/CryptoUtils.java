/*
 * Hashes strings with MD5 and converts between byte arrays and lowercase hex. It also encrypts and
 * decrypts text with Triple DES in ECB mode with PKCS5 padding, using a key built from a password
 * string. The 3DES methods return an empty string instead of throwing, and the decrypt path can
 * then send the user to login.
 */
package com.welsalia.platform.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;


public class CryptoUtils {

  /**
   * Returns the 32-character lowercase hex MD5 of the string's UTF-8 bytes; null input gives "".
   */
  public static String md5(String string) {
    if (string == null) {
      return "";
    }
    MessageDigest md = null;
    try {
      md = MessageDigest.getInstance("MD5");
      md.reset();
      md.update(string.getBytes("UTF-8"));
    } catch (NoSuchAlgorithmException e) {
      CommUtils.logException("SampleApp", e);
    } catch (UnsupportedEncodingException e) {
      CommUtils.logException("SampleApp", e);
    }
    byte[] bt = md.digest();
    StringBuffer hexValue = new StringBuffer();
    int val = 0;
    for (int i = 0; i < bt.length; i++) {
      val = ((int) bt[i]) & 0xff;
      // A byte below 0x10 needs a leading zero so every byte takes two digits; for example 0x0a
      // gives "0a", not "a".
      if (Integer.toHexString(val).length() == 1) {
        hexValue.append("0");
        hexValue.append(Integer.toHexString(val));
      } else {
        hexValue.append(Integer.toHexString(val));
      }
    }
    return hexValue.toString();
  }

  /**
   * Empty input returns "" at once, and any failure is printed and also yields "". The key comes
   * from the UTF-8 bytes of pswd, of which DESedeKeySpec uses the first 24 and requires at least
   * that many.
   */
  public static String encrypt3Des(String oSrc, String pswd) {
    if (ParamUtils.isEmpty(oSrc)) {
      return "";
    }
    String returnString = "";
    try {
      DESedeKeySpec keySpec = new DESedeKeySpec(pswd.getBytes("UTF-8"));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("DESede");
      SecretKey deskey = keyFactory.generateSecret(keySpec);
      Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
      cipher.init(Cipher.ENCRYPT_MODE, deskey);
      // The plaintext is encoded with the platform default charset, unlike the key, which uses
      // UTF-8.
      byte[] opBytes = cipher.doFinal(oSrc.getBytes());
      // Line breaks the Base64 encoder may insert are stripped, so the result is a single line.
      returnString = Base64Utils.encode(opBytes).replaceAll("\r", "").replaceAll("\n", "");
    } catch (Exception ex) {
      ex.printStackTrace();
    }
    return returnString;
  }

  public static String decrypt3DesWithLogin(String src, String pswd) {
    return decrypt3Des(src, pswd, true);
  }

  /**
   * An empty result triggers HttpsUtils.goLoginContrllor when isGoLoginContrllor is true. This
   * covers decode, key or padding failures and also plaintext that really is empty.
   */
  public static String decrypt3Des(String src, String pswd, boolean isGoLoginContrllor) {
    if (ParamUtils.isEmpty(src)) {
      return "";
    }
    String returnString = "";
    try {
      byte[] reBytes = Base64Utils.decode(src);
      DESedeKeySpec keySpec = new DESedeKeySpec(pswd.getBytes("UTF-8"));
      SecretKeyFactory keyFactory;
      keyFactory = SecretKeyFactory.getInstance("DESede");
      SecretKey deskey;
      deskey = keyFactory.generateSecret(keySpec);
      Cipher cipher = Cipher.getInstance("DESede/ECB/PKCS5Padding");
      cipher.init(cipher.DECRYPT_MODE, deskey);
      byte[] reBytes2 = cipher.doFinal(reBytes);
      returnString = new String(reBytes2);
    } catch (Exception ex) {
      ex.printStackTrace();
      com.orhanobut.logger.Logger.t("des").e("加解密错误", new Object[0]);
    }
    if (returnString.equals("") && isGoLoginContrllor) {
      HttpsUtils.goLoginContrllor();
    }
    return returnString;
  }

  /**
   * Produces the same text as md5's hex loop. Adding 256 maps a negative byte such as -1 to 255,
   * printed as "ff".
   */
  public static String bytesToHex(byte[] bytes) throws Exception {
    StringBuffer md5str = new StringBuffer();
    //把数组每一字节换成16进制连成字符串
    int digital;
    for (int i = 0, len = bytes.length; i < len; i++) {
      digital = bytes[i];
      if (digital < 0) {
        digital += 256;
      }
      if (digital < 16) {
        md5str.append("0");
      }
      md5str.append(Integer.toString(digital, 16));
    }
    return md5str.toString();
  }

  /**
   * Reads two characters per byte, so "0aff" becomes {0x0a, (byte) 0xff}; the input is expected to
   * have an even length.
   */
  public static byte[] hexToBytes(String hexString) {
    byte[] bt = hexString.getBytes();
    int size = bt.length;
    byte[] b2 = new byte[size / 2];
    for (int i = 0; i < size; i = i + 2) {
      String newStr = new String(bt, i, 2);
      b2[i / 2] = (byte) Integer.parseInt(newStr, 16);
    }
    return b2;
  }
}
