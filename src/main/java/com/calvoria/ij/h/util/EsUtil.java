/*
 * Encrypts and decrypts strings with AES-GCM, using a key derived from a key string. The Base64
 * output carries a random 12-byte IV, then the ciphertext, then the 16-byte authentication tag.
 * Decrypt therefore needs nothing besides the same key string.
 */
package com.calvoria.ij.h.util;

import android.util.Base64;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES加解密，密钥由字符串派生，结果为Base64
 */
public class EsUtil {
    private static final int IV_LENGTH = 12;

    public static String encrypt(String plain, String key) throws Exception {
        byte[] iv = new byte[IV_LENGTH];
        // A fresh random IV on each call means encrypting the same text twice gives different
        // outputs.
        new SecureRandom().nextBytes(iv);
        byte[] data = cipher(Cipher.ENCRYPT_MODE, key, iv).doFinal(plain.getBytes(StandardCharsets.UTF_8));
        // Layout is the IV followed by the data. A 5-byte UTF-8 plaintext gives 12 + 5 + 16 = 33
        // bytes before Base64.
        return Base64.encodeToString(ByteBuffer.allocate(iv.length + data.length).put(iv).put(data).array(), Base64.NO_WRAP);
    }

    public static String decrypt(String cipherText, String key) throws Exception {
        byte[] all = Base64.decode(cipherText, Base64.NO_WRAP);
        byte[] iv = Arrays.copyOf(all, IV_LENGTH);
        // GCM verifies the tag here, so a wrong key or altered text throws instead of returning
        // wrong text.
        byte[] data = cipher(Cipher.DECRYPT_MODE, key, iv).doFinal(all, IV_LENGTH, all.length - IV_LENGTH);
        return new String(data, StandardCharsets.UTF_8);
    }

    private static Cipher cipher(int mode, String key, byte[] iv) throws Exception {
        // The AES key is the first 16 bytes of the key string's SHA-256 digest, which gives
        // AES-128.
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new GCMParameterSpec(128, iv));
        return cipher;
    }
}
