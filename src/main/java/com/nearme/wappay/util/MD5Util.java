/*
 * MD5 hashing to lower-case hex, for strings and for raw bytes.
 */
package com.nearme.wappay.util;

import java.security.MessageDigest;

public class MD5Util {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes of str.
     */
    public static String MD5(String str) {
        try {
            return MD5(str.getBytes("UTF-8"));
        } catch (Exception e) {
            return "";
        }
    }

    public static String MD5(byte[] data) throws Exception {
        return toHex(MessageDigest.getInstance("MD5").digest(data));
    }

    static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) {
            // Masking with 0xff stops negative bytes from widening to ffffff... The %02x format
            // pads, so 0x0a gives 0a and every byte yields exactly two characters.
            sb.append(String.format("%02x", b & 0xff));
        }
        return sb.toString();
    }
}
