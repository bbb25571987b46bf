/*
 * Optional AES encryption of strings: when a key is configured, encrypt hex-decodes it, encrypts
 * the UTF-8 bytes of the data and returns the result as uppercase hex. Without a key, or on any
 * failure, the input comes back unchanged.
 */
package com.lp.lpsdk.util;

import android.text.TextUtils;

import com.lp.lpsdk.bean.LPStatusControllerInfo;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

public class AesUtil {

    public static String toHex(byte[] buf) {
        StringBuffer result = new StringBuffer(2 * buf.length);
        for (int i = 0; i < buf.length; i++) {
            // Masking with 0xFF maps a negative byte into 0..255 before formatting: -1 becomes
            // "ff", then "FF"; 10 becomes "a", padded to "0A".
            String intStr = Integer.toHexString(buf[i] & 0xFF);
            if (intStr.length() == 1) {
                intStr = "0" + intStr;
            }
            result.append(intStr.toUpperCase());
        }
        return result.toString();
    }

    public static byte[] fromHex(String hex) {
        // Empty input gives null; an odd-length string drops its last character because only
        // length/2 pairs are read, and a non-hex character throws NumberFormatException.
        if (hex.length() < 1) {
            return null;
        } else {
            byte[] result = new byte[hex.length() / 2];
            for (int i = 0; i < hex.length() / 2; i++) {
                int high = Integer.parseInt(
                        hex.substring(i * 2, i * 2 + 1), 16);
                int low = Integer.parseInt(
                        hex.substring(i * 2 + 1, i * 2 + 2), 16);
                result[i] = (byte) (high * 16 + low);
            }
            return result;
        }
    }

    private static byte[] encryptAes(String secretKey, String data) throws
            UnsupportedEncodingException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // The key must decode to a valid AES key length, 16, 24 or 32 bytes (32, 48 or 64 hex
        // characters), or init throws and encrypt falls back.
        byte[] keyBytes = fromHex(secretKey);
        SecretKeySpec key = new SecretKeySpec(keyBytes, "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.ENCRYPT_MODE, key);
        byte[] dataBytes = data.getBytes("UTF-8");
        return cipher.doFinal(dataBytes);
    }

    /**
     * 加密
     */
    public static String encrypt(String data) {
        String secretKey = LPStatusControllerInfo.getNcryptionKey();
        if (TextUtils.isEmpty(secretKey)) {
            return data;
        } else {
            try {
                byte[] dataEncrypted = encryptAes(secretKey, data);
                return toHex(dataEncrypted);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // On failure the plaintext is returned, so callers can't assume the result is
            // encrypted.
            return data;
        }
    }
}
