/*
 * Holds shared settings for the payment client. These are result keys and request codes,
 * environment ids, and server hosts chosen from EnvConstants.ENV. It also has endpoint and page
 * URLs built on those hosts, plugin identifiers and password patterns. The static finals are set
 * in the order they appear when the class first loads. Later changes to the environment do not
 * alter NOTIFY_HOST, INSIDEHOST or the URLs built from them. Debug and isPayFinished are mutable
 * static flags that every caller shares.
 */
package com.nearme.wappay.util;

import com.oppo.common.EnvConstants;

import java.util.regex.Pattern;

public class Constants {

    /**
     * 当前是否是调试模式
     */
    public static boolean Debug = false;
    /**
     * 充值完成返回码出参的key
     */
    public static final String RECHARGE_RESULT = "RechargeResult";
    /**
     * 支付完成返回码出参的key
     */
    public static final String PAY_RESULT = "PayResult";
    /**
     * 应用内支付完成返回码出参的key
     */
    public static final String INSIDE_RECHARGE_RESULT = "InsideRechargeResult";
    /**
     * There is one request code per flow. Keep them distinct so each returned result can be
     * matched to the flow that started it.
     */
    public static final int START_RECHARGE_FOR_RESULT_CODE = 1;
    public static final int START_PAY_FOR_RESULT_CODE = 2;
    public static final int START_INSIDEPAY_FOR_RESULT_CODE = 3;
    
    
    /**
     * Android客户端的编号
     */
    public static final int APPNO = 3001;
    
    
    

    /**
     * 开发环境
     */
    public static final int ENV_DEV = 2;
    /**
     * 测试环境
     */
    public static final int ENV_TEST = 1;
    /**
     * 正式环境
     */
    public static final int ENV_RELEASE = 0;

    /**
     * The four environment ids, 0 to 3, are the values that getHost, getPayHost and getNotifyHost
     * switch on.
     */
    public static final int ENV_GAMMA = 3;
    
    /**
     * Log tag, used for example by BranchesUnit.
     */
    public static final String TAG = "com.nearme.pay";
    
    /**
     * Mutable static flag that the whole process shares. It starts as false.
     */
    public static boolean isPayFinished=false;
    
    /**
     * 获取域名
     * @return
     */
    private static String getHost() {
        // Any environment value not listed falls back to the test host.
        switch (EnvConstants.ENV) {
        case ENV_RELEASE:
            return "https://release.paycenter.example";
        case ENV_TEST:
            return "http://test1.paycenter.example:8081";
        case ENV_DEV:
            return "http://dev1.paycenter.example:8087";
        case  ENV_GAMMA:
            return "http://test2.paycenter.example";
        default:
            return "http://test1.paycenter.example:8081";
        }
    }
    
    /**
     * 获取支付域名
     */
    private static String getPayHost() {
        // Dev and gamma share one pay host. An unknown environment falls back to the release pay
        // host, while getHost falls back to test.
        switch (EnvConstants.ENV) {
        case ENV_RELEASE:
            return "https://vc.paycenter.example";
        case ENV_TEST:
            return "http://uc1.paycenter.example:8000";
        case ENV_DEV:
        case  ENV_GAMMA:
            return "http://uc2.paycenter.example:8000";
        default:
            return "https://vc.paycenter.example";
        }
    }
    
    /**
     * 回调接口域名
     * @return
     */
    private static String getNotifyHost() {
        // Only release has its own notify host. The other environments append a path to getHost,
        // and gamma uses the same path segment as release.
        switch (EnvConstants.ENV) {
        case ENV_RELEASE:
            return "https://notify.paycenter.example/opaycenter/";
        case ENV_TEST:
            return getHost() + "/newopay/";
        case ENV_DEV:
            return getHost() + "/newopay/";
        case  ENV_GAMMA:
            return getHost() + "/opaycenter/";
        default:
            return getHost() + "/newopay/";
        }
    }
    
    /**
     * Computed once, when the class is initialized.
     */
    public static final String NOTIFY_HOST = getNotifyHost();
    
    /**
     * 主机Host
     */
    public static final String INSIDEHOST = getHost()+"/insidepay/";
    public static final String INSIDEPAY = "INSIDEPAY";
    public static final String INSIDEPAY_VERNAME = "Ver";
    public static final String INSIDEPAY_LANGUAGE = "language";
    public static final String INSIDEPAY_MODEL = "model";
    public static final String INSIDEPAY_MANUFACTURER = "manufacturer";
    /**
     * Sent as the sdkVer query parameter on the success and fail page URLs.
     */
    public static final String INTERFACE_VERSION = "1.2";

    public static final String ACTION_LOGIN = "oppo.intent.action.usercenter";

    /**
     * INSIDEHOST already ends with a slash, so the name is appended directly.
     */
    public static final String CREATE_ORDER_URL = Constants.INSIDEHOST + "PayOrder";

    public static final String SPECIAL_HOST_ALIPAY_PLUGIN ="AlipayPlugin";
    public static final String SPECIAL_HOST_TENPAY_PLUGIN ="TenpayPlugin";
    public static final String SPECIAL_HOST_UPOMP_PLUGIN = "UpompPlugin";
    public static final String SPECIAL_HOST_YEEPAY_PLUGIN = "YeepayPlugin";
    public static final String SPECIAL_HOST_UPAYSMS_PLUGIN = "UpaySmsPlugin";
    public static final String SPECIAL_HOST_CAIKESMS_PLUGIN = "caikepay";
    public static final String SPECIAL_HOST_UPPAY_PLUGIN = "upmp";
    public static final String SPECIAL_HOST_UNIPAY_PLUGIN = "unipay";
    public static final String SPECIAL_HOST_DMBILLINGPAY_PLUGIN = "animepay";

    /**
     * Has the same value as SPECIAL_HOST_YEEPAY_PLUGIN, so both refer to the same plugin.
     */
    public static final String PLUGIN_QUERY_RESULT_PAGE = "YeepayPlugin";
    
    /**
     * 支付插件用于查询订单的广播
     */
    public static final String LOAD_QUERY_RESULT_PAGE_BROADCAST = "com.nearme.pay.loadquery.broadcast";
    
    /**
     * 待支付完成页面
     */
    public static final String PAY_SUCCESS_PAGE = Constants.INSIDEHOST + "success.jsp?sdkVer=" +  INTERFACE_VERSION;
    /**
     * 支付失败页面
     */
    public static final String PAY_FAIL_PAGE = Constants.INSIDEHOST + "fail.jsp?sdkVer=" + INTERFACE_VERSION;

    /**
     * Ends with a slash, so callers append paths directly.
     */
    public static final String PAY_INSIDEHOST = getPayHost()+"/";

    /*
     * 密码有效性规则,6-16个字符，由字符和数字组成
     */
    public static final Pattern PWD_PATTERN = Pattern
            .compile("^^[a-zA-Z0-9\\_]{6,16}$");
    /*
     * 登陆密码有效性规则,6-16个字符，由字符和数字组成
     */
    public static final Pattern LOGIN_PWD_PATTERN = Pattern
            .compile("^[a-zA-Z0-9\\_]{6,16}$");
    /*
     * 支付密码有效性规则,6个数字
     */
    public static final Pattern PAY_PWD_PATTERN = Pattern
            .compile("^[0-9]{6}$");
}
