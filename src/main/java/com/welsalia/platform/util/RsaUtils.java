/*
 * Generates 2048-bit RSA key pairs, signs and verifies data with SHA1WithRSA, and encrypts or
 * decrypts byte arrays with RSA/ECB/PKCS1Padding. Keys travel as Base64 strings of their standard
 * encodings, X.509 for public keys and PKCS#8 for private ones. Each operation decodes and
 * rebuilds its key itself. Encryption and decryption both go through doCipherInBlocks, using
 * 117-byte chunks to encrypt and chunks of the key's modulus length in bytes to decrypt.
 */
package com.welsalia.platform.util;

import java.io.ByteArrayOutputStream;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;

/**
 * 算法RSA
 */
public class RsaUtils {

  /**
   * Used for both signing and verifying; a signature verifies only under the same algorithm.
   */
  public static final String SIGN_ALGORITHM = "SHA1WithRSA";
  private static final String RSA_ALGORITHM = "RSA";
  /**
   * 加密算法/加密模式/填充模式
   */
  private static final String RSA_TRANSFORMATION = "RSA/ECB/PKCS1Padding";
  /**
   * 用来保存公钥的KEY
   */
  private static final String PUBLIC_KEY_NAME = "RSAPublicKey";
  /**
   * 用来保存私钥的KEY
   */
  private static final String PRIVATE_KEY_NAME = "RSAPrivateKey";
  /**
   * Each chunk must fit in one RSA block alongside the 11 bytes of PKCS#1 padding, and 117 bytes
   * fits any key of 1024 bits or more.
   */
  private static final int MAX_ENCRYPT_BLOCK = 117; // 最大加密块大小

  /**
   * 生成密钥
   *
   * @return 包含RSA公钥对象和私钥对象的Map
   * @throws Exception
   */
  public static Map<String, Object> generateKeyPairObjects() throws Exception {
    // Returns the key objects themselves under PUBLIC_KEY_NAME and PRIVATE_KEY_NAME, which
    // getPublicKeyString and getPrivateKeyString read back.
    KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA_ALGORITHM);
    // 生成密钥对字节
    kpg.initialize(2048);
    KeyPair kp = kpg.generateKeyPair();
    RSAPublicKey pub = ((RSAPublicKey) kp.getPublic());
    RSAPrivateKey pri = ((RSAPrivateKey) kp.getPrivate());
    Map<String, Object> keys = new HashMap<String, Object>(2);
    keys.put(PUBLIC_KEY_NAME, pub);
    keys.put(PRIVATE_KEY_NAME, pri);
    return keys;
  }

  /**
   * Generates keys the same way, but the map holds Base64 strings of the X.509 and PKCS#8
   * encodings, ready for the string-key methods below. getPublicKeyString cannot take this map,
   * because it casts the values to Key.
   */
  public static Map<String, Object> generateKeyPairStrings() throws Exception {
    KeyPairGenerator kpg = KeyPairGenerator.getInstance(RSA_ALGORITHM);
    // 生成密钥对字节
    kpg.initialize(2048);
    KeyPair kp = kpg.genKeyPair();
    PublicKey pub = kp.getPublic();
    PrivateKey pri = kp.getPrivate();
    byte[] pubBytes = pub.getEncoded();
    byte[] priBytes = pri.getEncoded();
    String pubStr = Base64Utils.encode(pubBytes);
    String priStr = Base64Utils.encode(priBytes);
    Map<String, Object> keys = new HashMap<String, Object>(2);
    keys.put(PUBLIC_KEY_NAME, pubStr);
    keys.put(PRIVATE_KEY_NAME, priStr);
    return keys;
  }

  /**
   * 取得公钥
   *
   * @param keyMap
   * @return 编码后的公钥字符串
   * @throws Exception
   */
  public static String getPublicKeyString(Map<String, Object> keyMap) throws Exception {
    // Expects a map from generateKeyPairObjects.
    Key key = (Key) keyMap.get(PUBLIC_KEY_NAME);
    return Base64Utils.encode(key.getEncoded());
  }

  /**
   * 获得私钥 字符串
   *
   * @param keyMap
   * @return 编码后的私钥字符串
   * @throws Exception
   */
  public static String getPrivateKeyString(Map<String, Object> keyMap) throws Exception {
    Key key = (Key) keyMap.get(PRIVATE_KEY_NAME);
    return Base64Utils.encode(key.getEncoded());
  }

  /**
   * 利用私钥将字节数组签名
   *
   * @param privateKeyString
   * @return 编码后的签名字符串
   * @throws Exception
   */
  public static String sign(byte[] data, String privateKeyString) throws Exception {
    // 私钥字节使用 PKCS8EncodedKeySpec
    // 签名算法与 Signature.getInstance 中的保持一致
    byte[] privateKey = Base64Utils.decode(privateKeyString);
    // The private key string must be Base64 of PKCS#8 bytes, as produced by getPrivateKeyString or
    // generateKeyPairStrings.
    PKCS8EncodedKeySpec pkcs8EncodedKeySpec5 = new PKCS8EncodedKeySpec(privateKey);
    KeyFactory keyf = KeyFactory.getInstance(RSA_ALGORITHM);
    PrivateKey priKey = keyf.generatePrivate(pkcs8EncodedKeySpec5);
    Signature signature = Signature.getInstance(SIGN_ALGORITHM);
    signature.initSign(priKey);
    signature.update(data);
    // Before Base64, the signature is as long as the modulus, 256 bytes for a 2048-bit key.
    byte[] signBytes = signature.sign();
    String signString = Base64Utils.encode(signBytes);
    return signString;
  }

  /**
   * 利用公钥验证签名
   *
   * @param publicKeyString
   * @param signStr
   * @return
   * @throws Exception
   */
  public static boolean verify(byte[] data, String publicKeyString, String signStr) throws Exception {
    // 公钥字节使用 X509EncodedKeySpec
    // 签名算法与 Signature.getInstance 中的保持一致
    byte[] publicKeyBytes = Base64Utils.decode(publicKeyString);
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
    PublicKey pubKey = keyFactory.generatePublic(keySpec);
    Signature signature = Signature.getInstance(SIGN_ALGORITHM);
    signature.initVerify(pubKey);
    signature.update(data);
    // 验证签名是否正常
    byte[] signBytes = Base64Utils.decode(signStr);
    // A signature that does not match gives false, while a key string that does not decode to a
    // valid key throws.
    return signature.verify(signBytes);
  }

  /**
   * The output is hex, two lowercase characters per byte. decryptWithPrivateKey takes raw bytes,
   * so the hex must first go back through CryptoUtils.hexToBytes.
   */
  public static String encryptWithPublicKeyHex(byte[] data, String publicKeyText) throws Exception {
    // 加密时超过117字节就报错。为此采用分段加密的办法来加密
    byte[] publicKeyBytes = Base64Utils.decode(publicKeyText);
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
    PublicKey pubKey = keyFactory.generatePublic(keySpec);
    Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, pubKey);
    byte[] encryptedBytes = doCipherInBlocks(data, cipher, MAX_ENCRYPT_BLOCK);
    return CryptoUtils.bytesToHex(encryptedBytes);
  }

  public static String encryptWithPublicKeyBase64(byte[] data, String publicKeyText) throws Exception {
    // 加密时超过117字节就报错。为此采用分段加密的办法来加密
    byte[] publicKeyBytes = Base64Utils.decode(publicKeyText);
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
    PublicKey pubKey = keyFactory.generatePublic(keySpec);
    Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, pubKey);
    byte[] encryptedBytes = doCipherInBlocks(data, cipher, MAX_ENCRYPT_BLOCK);
    // Performs the same encryption as encryptWithPublicKeyHex but returns Base64.
    return Base64Utils.encode(encryptedBytes);
  }

  /**
   * 利用私钥解密
   *
   * @param data
   * @param privateKeyString
   * @return
   * @throws Exception
   */
  public static String decryptWithPrivateKey(byte[] data, String privateKeyString) throws Exception {
    // 解密时超过密钥长度就报错。为此采用分段解密的办法来解密
    byte[] privateKeyBytes = Base64Utils.decode(privateKeyString);
    PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
    Key key = keyFactory.generatePrivate(keySpec);
    Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, key);
    // Each decryption chunk is one whole cipher block, so data must be made of full blocks; for
    // example, two blocks under a 2048-bit key are 512 bytes.
    byte[] decryptedBytes = doCipherInBlocks(data, cipher, decryptBlockSize(key));
    // The plaintext is decoded with the platform default charset.
    return new String(decryptedBytes);
  }

  public static String decryptWithPublicKey(byte[] data, String publicKeyString) throws Exception {
    // 解密时超过密钥长度就报错。为此采用分段解密的办法来解密
    byte[] publicKeyBytes = Base64Utils.decode(publicKeyString);
    X509EncodedKeySpec keySpec = new X509EncodedKeySpec(publicKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
    PublicKey pubKey = keyFactory.generatePublic(keySpec);
    Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
    cipher.init(Cipher.DECRYPT_MODE, pubKey);
    byte[] decryptedBytes = doCipherInBlocks(data, cipher, decryptBlockSize(pubKey));
    return new String(decryptedBytes);
  }

  /**
   * Pairs with decryptWithPublicKey, and the hex output must be turned back into bytes before that
   * call.
   */
  public static String encryptWithPrivateKey(byte[] data, String privateKeyString) throws Exception {
    // 加密时超过117字节就报错。为此采用分段加密的办法来加密
    byte[] privateKeyBytes = Base64Utils.decode(privateKeyString);
    PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(privateKeyBytes);
    KeyFactory keyFactory = KeyFactory.getInstance(RSA_ALGORITHM);
    Key key = keyFactory.generatePrivate(keySpec);
    Cipher cipher = Cipher.getInstance(RSA_TRANSFORMATION);
    cipher.init(Cipher.ENCRYPT_MODE, key);
    byte[] encryptedBytes = doCipherInBlocks(data, cipher, MAX_ENCRYPT_BLOCK);
    return CryptoUtils.bytesToHex(encryptedBytes);
  }

  // 最大解密块大小：密钥长度的字节数
  private static int decryptBlockSize(Key key) {
    // Rounds the modulus bit length up to whole bytes, so (2048 + 7) / 8 = 256.
    return (((RSAKey) key).getModulus().bitLength() + 7) / 8;
  }

  /**
   * Each chunk gets its own doFinal call, and the outputs are joined in order. For example, 300
   * bytes with blockSize 117 give chunks at offsets 0, 117 and 234 of 117, 117 and 66 bytes. That
   * yields three cipher blocks, 768 bytes under a 2048-bit key. Empty input skips the loop and
   * returns an empty array.
   */
  public static byte[] doCipherInBlocks(byte[] bytes, Cipher cipher, int blockSize) throws Exception {
    int inputLen = bytes.length;
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    int offSet = 0;
    byte[] cache;
    int i = 0;
    // 对数据分段处理
    while (inputLen - offSet > 0) {
      if (inputLen - offSet > blockSize) {
        cache = cipher.doFinal(bytes, offSet, blockSize);
      } else {
        cache = cipher.doFinal(bytes, offSet, inputLen - offSet);
      }
      out.write(cache, 0, cache.length);
      i++;
      // The offset is recomputed from the chunk count, which matches a running sum because only
      // the last chunk can be short.
      offSet = i * blockSize;
    }
    byte[] plainBytes = out.toByteArray();
    out.close();
    return plainBytes;
  }
}
