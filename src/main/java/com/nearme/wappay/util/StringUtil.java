/*
 * Null-safe emptiness checks and UTF-8 decoding of bytes.
 */
package com.nearme.wappay.util;

import java.io.UnsupportedEncodingException;

public class StringUtil {

    public static boolean isEmpty(String str) {
        // Only null and length 0 count as empty; a string of spaces is not empty.
        return str == null || str.length() == 0;
    }

    public static boolean isNotEmpty(String str) {
        return !isEmpty(str);
    }

    /**
     * UTF-8 text of the bytes; null for a null array (ServerClient treats null as no response).
     */
    public static String getUTF8String(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            return null;
        }
    }
}
