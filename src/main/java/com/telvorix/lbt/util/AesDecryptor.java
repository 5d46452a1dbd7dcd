/*
 * Decrypts Base64 AES text with a caller-supplied key string whose UTF-8 bytes are used as the raw
 * key.
 */
package com.telvorix.lbt.util;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES 解密（接入令牌）：AES/ECB/PKCS5Padding，密文 Base64，密钥由调用方给出
 */
public class AesDecryptor {

    public static String decrypt(String data, String key) throws Exception {
        // The key's UTF-8 form must be 16, 24 or 32 bytes long, or init throws; bad Base64,
        // padding or key all surface as the thrown Exception.
        SecretKeySpec keySpec = new SecretKeySpec(key.getBytes("UTF-8"), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec);
        return new String(cipher.doFinal(Base64.decode(data)), "UTF-8");
    }
}
