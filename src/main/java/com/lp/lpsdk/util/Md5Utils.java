/*
 * Turns a string or byte array into the 32-character lowercase hexadecimal form of its MD5 digest.
 */
package com.lp.lpsdk.util;

import java.security.MessageDigest;

/**
 * md5帮助类
 */
public class Md5Utils {

    /**
     * md5加密
     *
     * @param source 源字符串
     * @return md5加密后的字符串
     */
    public static String md5(String source) {
        // 非空判断
        source = source == null ? "" : source;
        // 字节数组实例
        byte[] srcBytes = source.getBytes();
        // md5加密
        return md5Hex(srcBytes);
    }

    /**
     * md5加密
     *
     * @param srcBytes 源字节数组实例
     * @return md5加密后的字符串
     */
    public static String md5Hex(byte[] srcBytes) {
        // 表征数字
        final char hexDigits[] = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'};
        // 最终结果字符串
        String md5Result = null;

        // getInstance can throw NoSuchAlgorithmException; the catch below then leaves the result
        // null, so callers may get null instead of a hex string.
        try {
            // MD5加密
            MessageDigest md5Digest = MessageDigest.getInstance("MD5");
            // 更新摘要数据
            md5Digest.update(srcBytes);
            // 结果字节数组
            byte destBytes[] = md5Digest.digest();

            // 每个字节用两个字符表示,0-f
            // 结果字符数组
            char tempChars[] = new char[32];
            int k = 0;
            for (int i = 0; i < 16; i++) {
                // Example: digest byte 0xAB is -85 as a Java byte. The >>> shift works on its
                // sign-extended int, but the mask keeps only bits 4–7, giving 10 ('a'). The low
                // mask gives 11 ('b'), so the pair is "ab".
                byte digestByte = destBytes[i];
                // 对字节高4位（无符号位）与0xf（0000 1111）求与，取值范围为(0000 0000~0000 1111)0~15
                tempChars[k++] = hexDigits[digestByte >>> 4 & 0xf];
                // 对字节低4位与0xf（0000 1111）求与，取值范围为(0000 0000~0000 1111)0~15
                tempChars[k++] = hexDigits[digestByte & 0xf];
            }
            md5Result = new String(tempChars);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return md5Result;
    }
}
