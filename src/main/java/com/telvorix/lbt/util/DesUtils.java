package com.telvorix.lbt.util;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * DES 加解密（保存的登录名、密码）：DES/CBC/PKCS5Padding，向量取密钥前 8 字节，密文 Base64
 */
public class DesUtils {

    private static Cipher getCipher(int mode, String key) throws Exception {
        byte[] keyBytes = key.getBytes("UTF-8");
        SecretKey secretKey = SecretKeyFactory.getInstance("DES").generateSecret(new DESKeySpec(keyBytes));
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(mode, secretKey, new IvParameterSpec(keyBytes, 0, 8));
        return cipher;
    }

    public static String encryptDes(String data, String key) throws Exception {
        return Base64.encode(getCipher(Cipher.ENCRYPT_MODE, key).doFinal(data.getBytes("UTF-8")));
    }

    public static String decryptDes(String data, String key) throws Exception {
        return new String(getCipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(data)), "UTF-8");
    }
}
