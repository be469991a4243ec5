/*
 * Plain holder for the reply to an order request. Every field has a getter and a setter, and
 * nothing checks what is stored.
 */
package com.nearme.wappay.model;

/**
 * Filled by JsonParser.getCreateVCurrencyOrderResult.
 */
public class CreateVCurrencyOrderResult {

    /**
     * An int, so it reads 0 until set. CreateVCurrencyOrderTask passes the object on without
     * reading this code.
     */
    private int resultCode;
    private String resultMsg;
    private String systemOrder;
    private String callBackUrl;
    private String currencyName;
    /**
     * Kept as text exactly as received; nothing here parses it into a number.
     */
    private String rate;
    private String partnerId;
    /**
     * Stored as received; this class does not check it against the other fields.
     */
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

    public String getSystemOrder() {
        return systemOrder;
    }

    public void setSystemOrder(String systemOrder) {
        this.systemOrder = systemOrder;
    }

    public String getCallBackUrl() {
        return callBackUrl;
    }

    public void setCallBackUrl(String callBackUrl) {
        this.callBackUrl = callBackUrl;
    }

    public String getCurrencyName() {
        return currencyName;
    }

    public void setCurrencyName(String currencyName) {
        this.currencyName = currencyName;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
