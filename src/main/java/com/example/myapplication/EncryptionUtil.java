/*
 * Decrypts Base64 text with AES in ECB mode with PKCS5 padding, using the UTF-8 bytes of the key
 * string as the raw key.
 */
package com.example.myapplication;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class EncryptionUtil {

    public static String decrypt(String encryptedData, String secretKey) {
        // Null or empty input is returned as is, without touching the key.
        if (encryptedData == null || encryptedData.isEmpty()) return encryptedData;
        try {
            // AES needs a 16, 24 or 32 byte key here; any other length makes init throw.
            SecretKeySpec keySpec = new SecretKeySpec(secretKey.getBytes(StandardCharsets.UTF_8), "AES");
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            byte[] decodedBytes = Base64.decode(encryptedData, Base64.DEFAULT);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return encryptedData;
        }
    }
}
