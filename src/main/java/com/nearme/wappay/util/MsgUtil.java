/*
 * Integer message codes that the payment screens send to report whether each background operation
 * succeeded or failed. Most operations have an OK and an ERR code, and the balance, quick-pay and
 * virtual-currency-order operations add a PARSE_ERR code. All values are distinct and run from
 * 10000 to 10031. Anything that switches on these codes depends on that uniqueness.
 */
package com.nearme.wappay.util;

/**
 * 消息码定义
 */
public class MsgUtil {

    public static final int WHAT_GET_CHANNEL_OK = 10000;
    public static final int WHAT_GET_CHANNEL_ERR = 10001;

    public static final int WHAT_CREATE_ORDER_OK = 10002;
    public static final int WHAT_CREATE_ORDER_ERR = 10003;

    public static final int WHAT_GET_USERPAY_INFO_OK = 10004;
    public static final int WHAT_GET_USERPAY_INFO_ERR = 10005;

    public static final int WHAT_CHECK_UPGRADE_OK = 10006;
    public static final int WHAT_CHECK_UPGRADE_ERR = 10007;

    public static final int WHAT_PAY_OK = 10008;
    public static final int WHAT_PAY_TIMEOUT = 10009;
    public static final int WHAT_GET_PAY_RESULT_OK = 10010;
    public static final int WHAT_GET_PAY_ERR = 10011;

    public static final int WHAT_DOWNLOAD_APK_OK = 10012;
    public static final int WHAT_DOWNLOAD_APK_ERR = 10013;

    /**
     * 10014 is not assigned, so the codes skip from 10013 to 10015 here.
     */
    public static final int WHAT_YEEPAY_OK = 10015;
    public static final int WHAT_YEEPAY_ERR = 10016;

    public static final int WHAT_TENPAY_TOKEN_OK = 10017;
    public static final int WHAT_TENPAY_TOKEN_ERR = 10018;

    public static final int WHAT_SZF_NET_OK = 10019;
    public static final int WHAT_SZF_NET_ERR = 10020;

    public static final int WHAT_GET_UPOMP_TOKEN_OK = 10021;
    public static final int WHAT_GET_UPOMP_TOKEN_ERR = 10022;
    
    /**
     * From here on, each operation has three codes in the order OK, PARSE_ERR, ERR.
     */
    public static final int WHAT_GET_USER_BALANCE_RESULT_OK = 10023;
    public static final int WHAT_GET_USER_BALANCE_RESULT_PARSE_ERR = 10024;
    public static final int WHAT_GET_USER_BALANCE_RESULT_ERR = 10025;
    
    public static final int WHAT_QUICK_PAY_RESULT_OK = 10026;
    public static final int WHAT_QUICK_PAY_RESULT_PARSE_ERR = 10027;
    public static final int WHAT_QUICK_PAY_RESULT_ERR = 10028;
    
    public static final int WHAT_CREATE_VCURRENCY_ORDER_RESULT_OK = 10029;
    public static final int WHAT_CREATE_VCURRENCY_ORDER_RESULT_PARSE_ERR = 10030;
    public static final int WHAT_CREATE_VCURRENCY_ORDER_RESULT_ERR = 10031;
}
