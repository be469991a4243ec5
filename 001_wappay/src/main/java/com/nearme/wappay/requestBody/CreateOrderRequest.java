package com.nearme.wappay.requestBody;

import android.content.Context;
import android.content.SharedPreferences;

import com.nearme.wappay.InsideRechargeRequestModel;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.ParameterUtil;
import com.nearme.wappay.util.PluginUtil;
import com.nearme.wappay.util.SystemInfoHelpeUtil;
import com.nearme.wappay.util.TradeNoUtil;

import java.net.URLEncoder;
import java.util.HashMap;

/**
 * 创建订单网络请求业务
 */
public class CreateOrderRequest {
    /**
     * 获取创建订单的请求body
     */

    public static String getBody(Context context,
                                           InsideRechargeRequestModel request) {
        LogUtility.e("获取创建订单的请求body");

        // This is read before the null check, so it runs even when the request is null.
        int pluginType = PluginUtil.getPluginType(context);
        HashMap<String, String> requestParam = new HashMap<String, String>();

        // A null request yields an empty body.
        if(request == null)
            return"";

        String partner_order = request.getOrderNo();

        String productName = request.getProductName();
        String productTotalFee = String.valueOf(request.getProductTotalFee());
        String productDescribe = request.getProductDes();

        String payType = request.getPayType();
        String token = request.getToken();
        String tokenSecret = request.getTokenSecret();
        String rate = request.getRate();
        String currencyName = request.getCurrencyName();
        String payAmount = request.getPayAmount();

        String packageName = request.getPackageName();
        String appVersion = request.getAppVersion();

        // Partner id, sign, channel and onlyRecharge come from static SessionManager fields, so
        // they must be set before this call.
        String partnerId = SessionManager.create_vc_partner_id;
        LogUtility.e("partnerId", "partnerId=" + SessionManager.create_vc_partner_id);
        String notify_url = request.getNotifyUrl();
        String operateTime = TradeNoUtil.getTime();
        String sign = SessionManager.start_recharge_plugin_sign;
        LogUtility.e("SessionManager.start_recharge_plugin_sign", "sign=***");
        String ssoid = SessionManager.getUid();
        String imei = TradeNoUtil.getIMEINO(context);
        String mobileNumber = MobileInfoUtility.getPhoneNo(context);


        requestParam.put("partner_order", partner_order);
        requestParam.put("price", productTotalFee);
        requestParam.put("product_desc", productDescribe);
        requestParam.put("productName", productName);


        requestParam.put("payType", payType);
        LogUtility.i("BBB", "payType" + payType);
        requestParam.put("token", token);
        LogUtility.e("BBB", "token=***");
        requestParam.put("tokenSecret", tokenSecret);
        LogUtility.i("BBB", "tokenSecrect***");
        requestParam.put("rate", rate);
        LogUtility.i("BBB", "rate" + rate);
        requestParam.put("currencyName", currencyName);
        LogUtility.i("BBB", "currencyName" + currencyName);
        requestParam.put("payAmount", payAmount);
        LogUtility.i("BBB", "payAmount" + payAmount);
        // Each order is for a single unit and is always marked virtual.
        requestParam.put("count", "1");


        requestParam.put("appPackage", packageName);
        requestParam.put("appVersion", appVersion);


        requestParam.put("partner_code", partnerId);
        requestParam.put("notify_url", notify_url);
        requestParam.put("operateTime", operateTime);
        requestParam.put("sign", sign);
        requestParam.put("ssoid", ssoid);
        requestParam.put("imei", imei);
        requestParam.put("mobileNumber", mobileNumber);
        requestParam.put("plugin", String.valueOf(pluginType));
        requestParam.put("channelId", SessionManager.payChannel);

        requestParam.put("virtual", "1");
        // The boolean flag is sent as "1" or "0".
        if(SessionManager.onlyRecharge){
            requestParam.put("onlyRecharge", "1");
            LogUtility.e("onlyRecharge","onlyRecharge=1");
        }else{
            requestParam.put("onlyRecharge", "0");
            LogUtility.e("onlyRecharge","onlyRecharge=0");
        }

        // This is recorded before encryption, so the order number is stored even when building the
        // body fails.
        SessionManager.partner_request_id = partner_order;

        // Stays empty if the JSON step throws.
        String payRequest = "";

        try {
            // The order of steps is fixed: map to JSON, encrypt with NearMeRsa using the embedded
            // key, then URL-encode so the ciphertext can be placed in a URL or form body.
            payRequest = ParameterUtil.mapToJson(requestParam);
            LogUtility.e("payRequest", "request built");
            payRequest = NearMeRsa.encrypt(payRequest,
                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB",
                    true);
            payRequest = URLEncoder.encode(payRequest);
        } catch (Exception exception) {
            // fall through and return whatever was built so far
        }

        return payRequest;
    }


    /**
     * Common header for the create-order request; interfaceVer is fixed at 1.6.
     */
    public static HashMap<String, String> getHeaderMap(Context context) {

        LogUtility.e("获取创建订单的请求公共head");
        HashMap<String, String> headerMap = new HashMap<String, String>();
        headerMap.put("interfaceVer", "1.6");
        headerMap.put("model", SystemInfoHelpeUtil.getModel());
        headerMap.put("imei", MobileInfoUtility.getIMEINO(context));

        String apnType = MobileInfoUtility.getApnTypeStr(context);
        headerMap.put("apnType", apnType);
        String osVersion = SystemInfoHelpeUtil.getSDKVersionStr();
        headerMap.put("osVersion", osVersion);
        String Manufacture = SystemInfoHelpeUtil.getManufacture();
        headerMap.put("manufacturer", Manufacture);

        //网卡的mac地址
        String macAddress = SystemInfoHelpeUtil.getMacAddress(context);
        headerMap.put("mac", macAddress);

        // These values come from the phone_param preferences. A key that was never stored yields
        // an empty string, and the header is still sent with "".
        SharedPreferences sprefs = context.getSharedPreferences("phone_param", Context.MODE_PRIVATE);
        //插入短信中心号
        headerMap.put("smsCenterNumber", sprefs.getString("centerNumber", ""));

        headerMap.put("simOneimsi", sprefs.getString("imsi0", ""));
        headerMap.put("simTwoimsi", sprefs.getString("imsi1", ""));

        LogUtility.e("短信中心号：smsCenterNumber:" + sprefs.getString("centerNumber", ""));
        LogUtility.e("SIM卡0  simOneimsi:" + sprefs.getString("imsi0", ""));
        LogUtility.e("SIM卡1  simTwoimsi:" + sprefs.getString("imsi1", ""));

        LogUtility.d("header", "interfaceVer="
                + "1.6");
        LogUtility.d("header", "model=" + MobileInfoUtility.getMobileModel());
        LogUtility.d("header", "imei=" + MobileInfoUtility.getIMEINO(context));
        LogUtility.d("header", "apnType=" + apnType);
        LogUtility.d("header", "osVersion=" + osVersion);

        LogUtility.e("获取创建订单的请求公共head：" + headerMap.toString());
        return headerMap;
    }
}
