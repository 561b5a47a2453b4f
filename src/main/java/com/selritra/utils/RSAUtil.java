/*
 * Encrypts text with the built-in public key. It splits the UTF-8 bytes into blocks, encrypts each
 * with RSA/ECB/PKCS1Padding and Base64-encodes each result. The key is decoded and the cipher
 * rebuilt on every call, so nothing is shared between calls.
 */
package com.selritra.utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;

/**
 * RSA encryption with the app's public key (2048 bit). The server holds the private half.
 */
public class RSAUtil {

    /**
     * Base64 text of an X.509 SubjectPublicKeyInfo structure, the form X509EncodedKeySpec expects.
     */
    private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkw9xK16o5pzB7eVZrHWyit1RHXKcBq7wp8DxbRuCyoYgnCT/ZU5lOqFv14nZbdH1EcAPBY9C4RQb/SFTUl4GDtzNW5GeW7FIDI36455m1GYDlX/67iDT7HwBxeFa8KcaJoqALB/jG3sHh5lBvnVZ3uNX8ZzQBcC6+C4tKDh6XnHwxK3Da84TYptm0ZZb09D2h97gqRGpdaDzVwxPf2jcBv+OUBZDmhbePTmoiWK/70UVghR7UyOwRvRjiQabT2nCndAb+yHOrfHyG9Go/n9mnUrg7+kKjvFTat8XJBVsI2/YZqJKzwpoHcbDz5s3QD3dxZxWBqTnE9L3pcjbgsGIOwIDAQAB";

    // 2048 位密钥，PKCS#1 填充每块最多 256 - 11 字节
    private static final int MAX_BLOCK = 245;

    /**
     * Splits the UTF-8 bytes of text into blocks of at most 245 bytes and encrypts each one.
     *
     * @return 每块密文的 Base64（NO_WRAP），按原文顺序
     */
    public static String[] encrypt(String text) {
        try {
            PublicKey key = KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(PUBLIC_KEY, Base64.DEFAULT)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            // Ceiling division with at least one block: 0 bytes gives 1 empty block, 245 gives 1,
            // 246 gives 2 and 500 gives 3.
            String[] blocks = new String[Math.max(1, (data.length + MAX_BLOCK - 1) / MAX_BLOCK)];
            for (int i = 0; i < blocks.length; i++) {
                // Only the last block can be shorter: for 500 bytes the ranges are 0–245, 245–490
                // and 490–500.
                byte[] block = Arrays.copyOfRange(data, i * MAX_BLOCK, Math.min(data.length, (i + 1) * MAX_BLOCK));
                // doFinal returns the cipher to its initialised state, so the same instance
                // encrypts each block in turn.
                blocks[i] = Base64.encodeToString(cipher.doFinal(block), Base64.NO_WRAP);
            }
            return blocks;
        } catch (Exception e) {
            // Any failure becomes an unchecked exception, so a caller never receives a partial
            // array.
            throw new IllegalStateException("RSA encrypt failed", e);
        }
    }
}
