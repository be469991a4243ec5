/*
 * Public fields with no accessors. Code reads and writes them directly, and all start as null.
 */
package com.nearme.wappay.model;

/**
 * Public fields filled by JsonParser.getPayResult from the keys errCode, errMsg, sign and sign2.
 */
public class PayResult {
    public String result_code;
    public String result_msg;
    public String sign;
    public String sign_partner;
}
