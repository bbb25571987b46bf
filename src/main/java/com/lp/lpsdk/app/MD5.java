/*
 * Computes the MD5 digest of a string or byte array as 32 lowercase hex characters, or returns
 * null if the digest cannot be made.
 */
package com.lp.lpsdk.app;

import java.security.MessageDigest;

public class MD5 {
    public static String getMD5(String input) {
        if (input == null) {
            // A null string is hashed as the empty string, and getBytes uses the platform's
            // default charset.
            input = "";
        }
        return getMD5(input.getBytes());
    }

    public static String getMD5(byte[] bytes) {
        char[] hexDigits =
                { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9',
                        'a', 'b', 'c', 'd', 'e', 'f' };
        try {
            MessageDigest messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.update(bytes);
            byte[] hash = messageDigest.digest();
            char[] hexChars = new char[32];
            int i = 0;
            for (int j = 0; j < 16; j++) {
                int k = hash[j];
                // Writes the high nibble first; >>> on the sign-extended int is masked by 0xF, so
                // byte -1 gives 15 twice, which is "ff".
                hexChars[(i++)] = hexDigits[(k >>> 4 & 0xF)];
                hexChars[(i++)] = hexDigits[(k & 0xF)];
            }
            return new String(hexChars);
        } catch (Exception e) {e.printStackTrace();}
        return null;
    }

}
