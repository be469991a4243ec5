/*
 * HMAC-MD5 built by hand on a single MessageDigest.
 */
package com.nearme.wappay.util;

import java.security.MessageDigest;

public class YeepayUtils {

    /**
     * Lower-case hex HMAC-MD5 (RFC 2104) of value under key (YeePay's "hmac"). Any key, the empty
     * one included, which javax.crypto's SecretKeySpec refuses.
     */
    public static String hmacSign(String value, String key) throws Exception {
        MessageDigest md5 = MessageDigest.getInstance("MD5");
        byte[] k = key.getBytes("UTF-8");
        // Keys longer than the 64-byte MD5 block are first hashed down to 16 bytes. Shorter keys
        // are padded with zeros in the loop below.
        if (k.length > 64) {
            k = md5.digest(k);
        }
        byte[] ipad = new byte[64];
        byte[] opad = new byte[64];
        for (int i = 0; i < 64; i++) {
            byte b = i < k.length ? k[i] : 0;
            ipad[i] = (byte) (b ^ 0x36);
            opad[i] = (byte) (b ^ 0x5c);
        }
        md5.update(ipad);
        // digest(byte[]) feeds the input, finishes and resets the digest, so the outer hash starts
        // fresh with opad.
        byte[] inner = md5.digest(value.getBytes("UTF-8"));
        md5.update(opad);
        return MD5Util.toHex(md5.digest(inner));
    }
}
