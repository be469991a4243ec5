/*
 * Builds, once at class load, a fixed table from integer keys to endpoint strings, each a host
 * prefix constant plus a path. ApkUrlHelper reads key 13 from it, and a key outside 11 to 17
 * yields null from get.
 */
package com.nearme.wappay.base;

import com.nearme.wappay.util.Constants;

import java.util.HashMap;
import java.util.Map;

/**
 * Pay-centre endpoints, keyed by the op number that SessionManager passes to ServerClient.doRequest.
 */
public class UrlMap {

    /**
     * Filled only by the static block below. Keys 11 to 14 use INSIDEHOST or NOTIFY_HOST, and 15
     * to 17 use PAY_INSIDEHOST with a vc/ path.
     */
    public static final Map<Integer, String> URLS = new HashMap<Integer, String>();

    static {
        // 查询第三方支付结果
        URLS.put(11, Constants.INSIDEHOST + "queryThirdPayResult");
        // 易宝插件升级信息
        URLS.put(12, Constants.INSIDEHOST + "yeepayUpgrade");
        // 支付宝插件下载地址
        URLS.put(13, Constants.INSIDEHOST + "alipayApkUrl");
        // 上传客户端错误
        URLS.put(14, Constants.NOTIFY_HOST + "uploadErrMsg");
        // 查询余额
        URLS.put(15, Constants.PAY_INSIDEHOST + "vc/balance");
        // 余额快捷支付
        URLS.put(16, Constants.PAY_INSIDEHOST + "vc/quickPay");
        // 虚拟币下单
        URLS.put(17, Constants.PAY_INSIDEHOST + "vc/createOrder");
    }
}
