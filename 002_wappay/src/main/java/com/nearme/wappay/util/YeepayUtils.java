package com.nearme.wappay.util;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class YeepayUtils {

    /**
     * Lower-case hex HMAC-MD5 of value under key (YeePay's "hmac"). An empty key throws.
     */
    public static String hmacSign(String value, String key) throws Exception {
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(new SecretKeySpec(key.getBytes("UTF-8"), "HmacMD5"));
        return MD5Util.toHex(mac.doFinal(value.getBytes("UTF-8")));
    }
}
