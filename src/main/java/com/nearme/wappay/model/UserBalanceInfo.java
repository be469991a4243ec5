/*
 * Plain holder of a balance reply: a numeric result code and text fields, each with a getter and a
 * setter, and no checks on the values.
 */
package com.nearme.wappay.model;

/**
 * Filled by JsonParser.getBalanceInfoResult. balance is in fen.
 */
public class UserBalanceInfo {

    /**
     * Reads 0 until set.
     */
    private int resultCode;
    private String resultMsg;
    /**
     * A string of fen, so 1200 stands for 12.00. Any conversion happens outside this class.
     */
    private String balance;
    private String userName;
    private String attach;
    private String ssoid;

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

    public String getBalance() {
        return balance;
    }

    public void setBalance(String balance) {
        this.balance = balance;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getAttach() {
        return attach;
    }

    public void setAttach(String attach) {
        this.attach = attach;
    }

    public String getSsoid() {
        return ssoid;
    }

    public void setSsoid(String ssoid) {
        this.ssoid = ssoid;
    }
}
