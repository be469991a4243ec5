/*
 * English message strings that match the PayCodeUtil codes by constant name. getMsgByCode turns a
 * result code into the text shown or reported. The message for a code is reached only through the
 * switch, so adding a code also needs a new case there.
 */
package com.nearme.wappay.util;

/************************************************************
 * @description : 支付提示消息
 ************************************************************/
public class PayMsgUtil {
    public static final String PAY_SUCCESS = "success";
    public static final String PAY_SIGN_ERR = "sign error";
    public static final String PAY_NEED_PARAM = "need param";
    public static final String PAY_PARTNER_SIGN_UP_STATUS_EXP = "parter sign up execption";

    public static final String PAY_PARTNER_NO_SIGN_UP_EXP = "parter no sign up execption";
    public static final String PAY_SYSTEM_ERR = "system error";
    public static final String PAY_PRICE_ERR = "price error";
    public static final String PAY_BALANCE_NOT_ENOUGH = "balance not enough";
    public static final String PAY_PARAM_EXP = "param execption";
    public static final String PAY_USER_NOT_EXITS = "user not exits";
    public static final String PAY_REPEAT_ORDER = "repeat order";
    // 封装
    public static final String PAY_FAIL = "fail";
    public static final String PAY_CANCEL = "cancel";
    public static final String PAY_NET_ERR = "net error";
    public static final String PAY_PARSE_PARAM_ERR = "parse param error";
    public static final String PAY_SERVER_RETURN_NULL = "server return null";
    
    /**
     * Example: getMsgByCode(5001) gives "price error". PAY_REPEAT_ORDER (5006), the wrapped codes
     * 1002 to 1006 and any unknown value fall to the default and give "fail".
     */
    public static String getMsgByCode(int code) {
        // The "" is always replaced by the time the method returns, because the default branch
        // also assigns msg.
        String msg = "";
        switch (code) {
        case PayCodeUtil.PAY_SUCCESS:
            msg = PAY_SUCCESS;
            break;
        case PayCodeUtil.PAY_SIGN_ERR:
            msg = PAY_SIGN_ERR;
            break;
        case PayCodeUtil.PAY_NEED_PARAM:
            msg = PAY_NEED_PARAM;
            break;
        case PayCodeUtil.PAY_PARTNER_SIGN_UP_STATUS_EXP:
            msg = PAY_PARTNER_SIGN_UP_STATUS_EXP;
            break;
        case PayCodeUtil.PAY_PARTNER_NO_SIGN_UP_EXP:
            msg = PAY_PARTNER_NO_SIGN_UP_EXP;
            break;
        case PayCodeUtil.PAY_SYSTEM_ERR:
            msg = PAY_SYSTEM_ERR;
            break;
        case PayCodeUtil.PAY_PRICE_ERR:
            msg = PAY_PRICE_ERR;
            break;
        case PayCodeUtil.PAY_BALANCE_NOT_ENOUGH:
            msg = PAY_BALANCE_NOT_ENOUGH;
            break;
        case PayCodeUtil.PAY_PARAM_EXP:
            msg = PAY_PARAM_EXP;
            break;
        case PayCodeUtil.PAY_USER_NOT_EXITS:
            msg = PAY_USER_NOT_EXITS;
            break;
        default:
            msg = PAY_FAIL;
            break;
        }
        return msg;
    }
    
}
