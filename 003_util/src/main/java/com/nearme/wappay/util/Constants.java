package com.nearme.wappay.util;

import com.oppo.common.EnvConstants;

import java.util.regex.Pattern;

public class Constants {
    
    public static boolean Debug = false;
    public static final String RECHARGE_RESULT = "RechargeResult";
    public static final String PAY_RESULT = "PayResult";
    public static final String INSIDE_RECHARGE_RESULT = "InsideRechargeResult";
    public static final int START_RECHARGE_FOR_RESULT_CODE = 1;
    public static final int START_PAY_FOR_RESULT_CODE = 2;
    public static final int START_INSIDEPAY_FOR_RESULT_CODE = 3;
    public static final int APPNO = 3001;
    public static final int ENV_DEV = 2;
    public static final int ENV_TEST = 1;
    public static final int ENV_RELEASE = 0;
    public static final int ENV_GAMMA = 3;
    public static final String TAG = "com.nearme.pay";
    public static boolean isPayFinished = false;

    /**
     * Only letters, digits and underscore, 6 to 16 characters long.
     */
    public static final Pattern PWD_PATTERN = Pattern.compile("^^[a-zA-Z0-9\\_]{6,16}$");
    public static final Pattern LOGIN_PWD_PATTERN = Pattern.compile("^[a-zA-Z0-9\\_]{6,16}$");
    /**
     * Payment password must be exactly six digits.
     */
    public static final Pattern PAY_PWD_PATTERN = Pattern.compile("^[0-9]{6}$");
    
    /**
     * Any unlisted environment value falls back to the test host.
     */
    private static String getHost() {
        switch (EnvConstants.ENV) {
        case ENV_RELEASE:
            return "https://pay-release.example";
        case ENV_TEST:
            return "http://test-a.example:8082";
        case ENV_GAMMA:
            return "http://gamma-a.example";
        case ENV_DEV:
            return "http://dev-a.example:8087";
        default:
            return "http://test-a.example:8082";
        }
    }

    /**
     * Dev and gamma share one account host. Unlisted values fall back to the release host, not the
     * test host as in getHost.
     */
    private static String getPayHost() {
        switch (EnvConstants.ENV) {
        case ENV_RELEASE:
            return "http://account-release.example";
        case ENV_TEST:
            return "http://account-test.example:8000";
        case ENV_DEV:
        case ENV_GAMMA:
            return "http://account-gamma.example:8000";
        default:
            return "http://account-release.example";
        }
    }

    /**
     * Only release has a separate notify host. The others build on getHost, and only gamma uses
     * "/opaycenter/".
     */
    private static String getNotifyHost() {
        switch (EnvConstants.ENV) {
        case ENV_RELEASE:
            return "http://notify-release.example/opaycenter/";
        case ENV_TEST:
            return getHost() + "/newopay/";
        case ENV_GAMMA:
            return getHost() + "/opaycenter/";
        case ENV_DEV:
            return getHost() + "/newopay/";
        default:
            return getHost() + "/newopay/";
        }
    }

    /**
     * These fields are computed once, at class initialisation, from EnvConstants.ENV. Changing ENV
     * afterwards does not update them. Fields built from INSIDEHOST must stay declared after it.
     */
    public static final String NOTIFY_HOST = getNotifyHost();
    /**
     * Release gets "/insidepay/" and every other environment gets "/insidepay_wap_new/". The
     * result always ends with a slash, so page names are appended directly.
     */
    public static final String INSIDEHOST = getHost() + (EnvConstants.ENV == ENV_RELEASE ? "/insidepay/" : "/insidepay_wap_new/");
    public static final String INSIDEPAY = "INSIDEPAY";
    public static final String INSIDEPAY_VERNAME = "Ver";
    public static final String INSIDEPAY_LANGUAGE = "language";
    public static final String INSIDEPAY_MODEL = "model";
    public static final String INSIDEPAY_MANUFACTURER = "manufacturer";
    public static final String INTERFACE_VERSION = "1.4";
    public static final String ACTION_LOGIN = "oppo.intent.action.usercenter";
    public static final String CREATE_ORDER_URL =  INSIDEHOST + "PayOrder";
    
    public static final String SPECIAL_HOST_ALIPAY_PLUGIN = "AlipayPlugin";
    public static final String SPECIAL_HOST_TENPAY_PLUGIN = "TenpayPlugin";
    public static final String SPECIAL_HOST_UPOMP_PLUGIN = "UpompPlugin";
    public static final String SPECIAL_HOST_YEEPAY_PLUGIN = "YeepayPlugin";
    public static final String SPECIAL_HOST_UPAYSMS_PLUGIN = "UpaySmsPlugin";
    public static final String SPECIAL_HOST_CAIKESMS_PLUGIN = "caikepay";
    public static final String SPECIAL_HOST_UPPAY_PLUGIN = "upmp";
    public static final String SPECIAL_HOST_UNIPAY_PLUGIN = "unipay";
    public static final String SPECIAL_HOST_DMBILLINGPAY_PLUGIN = "animepay";
    
    /**
     * Same value as SPECIAL_HOST_YEEPAY_PLUGIN.
     */
    public static final String PLUGIN_QUERY_RESULT_PAGE = "YeepayPlugin";
    public static final String LOAD_QUERY_RESULT_PAGE_BROADCAST = "com.nearme.pay.loadquery.broadcast";

    /**
     * For example, INSIDEHOST + "success.jsp?sdkVer=1.4".
     */
    public static final String PAY_SUCCESS_PAGE = INSIDEHOST + "success.jsp?sdkVer=" + INTERFACE_VERSION;
    public static final String PAY_FAIL_PAGE = INSIDEHOST + "fail.jsp?sdkVer=" + INTERFACE_VERSION;
    public static final String PAY_INSIDEHOST = getPayHost() + "/";

}
