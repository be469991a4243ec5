/*
 * Plain holder of order parameters. Every field, amount and time included, is a String kept
 * exactly as set, with a getter and a setter and no checks.
 */
package com.nearme.wappay.model;

/**
 * YeePay order parameters, filled by JsonParser.getYeepayResult.
 */
public class YeepayResultModel {

    private String customerNumber;
    private String requestId;
    /**
     * Held as text, so no rounding or change of unit happens here.
     */
    private String amount;
    private String productName;
    private String productDesc;
    private String support;
    /**
     * Also text; no date parsing or time zone applies here.
     */
    private String time;
    /**
     * Stored as given; this class neither computes it nor checks it against the other fields.
     */
    private String hmac;

    public String getCustomerNumber() {
        return customerNumber;
    }

    public void setCustomerNumber(String customerNumber) {
        this.customerNumber = customerNumber;
    }

    public String getRequestId() {
        return requestId;
    }

    public void setRequestId(String requestId) {
        this.requestId = requestId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductDesc() {
        return productDesc;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public String getSupport() {
        return support;
    }

    public void setSupport(String support) {
        this.support = support;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getHmac() {
        return hmac;
    }

    public void setHmac(String hmac) {
        this.hmac = hmac;
    }
}
