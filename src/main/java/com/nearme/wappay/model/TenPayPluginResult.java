/*
 * Holds a status code, an info text and the result query, all as strings.
 */
package com.nearme.wappay.model;

/**
 * Filled by JsonParser.getTenPayPluginResult. result is a URL query (attach=..&sign=..).
 */
public class TenPayPluginResult {

    private String statusCode;
    private String info;
    /**
     * Stored as one raw string; this class does not split it into attach and sign.
     */
    private String result;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }
}
