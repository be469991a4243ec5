/*
 * Hashes the content with MD5Util and compares the hex strings.
 */
package com.nearme.wappay.security;

import com.nearme.wappay.util.MD5Util;

/**
 * MD5 signature check (Tenpay results).
 */
public class MD5Signature {

    /**
     * True when the lower-case MD5 hex of content, in charset (UTF-8 when empty), equals sign.
     */
    public static boolean verify(String content, String sign, String charset) throws Exception {
        String name = (charset == null || charset.length() == 0) ? "UTF-8" : charset;
        // equals is case-sensitive, so a sign in upper-case hex never matches. An unknown charset
        // name throws UnsupportedEncodingException to the caller.
        return MD5Util.MD5(content.getBytes(name)).equals(sign);
    }
}
