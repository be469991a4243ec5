/*
 * Plain holder of a numeric code, a message and a signature, with a getter and a setter for each.
 */
package com.nearme.wappay.model;

/**
 * Filled by JsonParser.getQuickPayResult from the keys resultCode, resultMsg and sign.
 */
public class QuickPayResult {

    /**
     * Reads 0 until the parser sets it.
     */
    private int resultCode;
    private String resultMsg;
    private String sign;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getResultMsg() {
        return resultMsg;
    }

    public void setResultMsg(String resultMsg) {
        this.resultMsg = resultMsg;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
