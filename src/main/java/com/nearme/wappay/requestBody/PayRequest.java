/*
 * Prepares an encrypted payment body in two steps. getOrderInfo serialises order fields from an
 * InsideRechargeRequestModel, SessionManager and the device into JSON, then strips the outer
 * braces. getBody wraps that fragment, the encrypted payment password and SessionManager.pay_type
 * into one JSON object and encrypts it with NearMeRsa under a fixed public key. getBody therefore
 * expects the output of getOrderInfo, not a full JSON object.
 */
package com.nearme.wappay.requestBody;

import android.content.Context;

import com.nearme.wappay.InsideRechargeRequestModel;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.ParameterUtil;
import com.nearme.wappay.util.TradeNoUtil;

import java.util.HashMap;

public class PayRequest
{
    /**
     * The object is built by string concatenation. orderInfo is inserted as is, while pwdCiper and
     * pay_type go between double quotes without escaping, so none of them may contain an unescaped
     * quote. For orderInfo "a":"1", the result is {"a":"1","payPwd":"…","payType":"…"}. There is
     * no try block, so any exception from encryption reaches the caller.
     */
    public static String getBody(Context context, String pwdCiper, String orderInfo)
    {
        StringBuilder buffer = new StringBuilder();
        buffer.append("{");
        buffer.append(orderInfo);
        buffer.append(",\"payPwd\":\"" + pwdCiper + "\",");
        buffer.append("\"payType\":\"" + SessionManager.pay_type + "\"}");

        String payBody = buffer.toString();
        LogUtility.i("com.nearme.pay", "payBody built");

        String pay_pubkey = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB";

        payBody = NearMeRsa.encrypt(payBody, pay_pubkey, true);

        return payBody;
    }

    /**
     * Returns an empty string for a null model. Unlike CreateOrderRequest.getBody, partnerId and
     * sign are read from the model here rather than from SessionManager.
     */
    public static String getOrderInfo(Context context, InsideRechargeRequestModel rechargeRequestModel)
    {
        String request = "";
        if (rechargeRequestModel == null)
        {
            return request;
        }
        // 商户订单号
        String partner_order = rechargeRequestModel.getOrderNo();
        // 商品名称
        String productName = rechargeRequestModel.getProductName();
        // 商品总价格
        String productTotalFee = String.valueOf(rechargeRequestModel.getProductTotalFee());
        // 商品描述
        String productDescribe = rechargeRequestModel.getProductDes();
        // 商户包名
        String packageName = rechargeRequestModel.getPackageName();
        // 开发者ID
        String partnerId = rechargeRequestModel.getPartnerId();
        // 商户通知地址
        String notify_url = rechargeRequestModel.getNotifyUrl();
        // 操作时间
        String operateTime = TradeNoUtil.getTime();
        // 签名
        String sign = rechargeRequestModel.getSign();
        // 账号ID
        String ssoid = SessionManager.getUid();
        // imei
        String imei = TradeNoUtil.getIMEINO(context);
        // mobileNumber
        String mobileNumber = MobileInfoUtility.getPhoneNo(context);

        // 构建Map
        HashMap<String, String> requestMap = new HashMap<String, String>();
        // 商户订单号
        requestMap.put("partner_order", partner_order);
        // 订单总价格
        requestMap.put("price", productTotalFee);
        // 商品描述
        requestMap.put("product_desc", productDescribe);
        // 商品名称
        requestMap.put("productName", productName);
        // 商品数量.设置为1
        requestMap.put("count", "1");
        // 应用包名
        requestMap.put("appPackage", packageName);
        // 服务商ID
        requestMap.put("partner_code", partnerId);
        // 通知地址
        requestMap.put("notify_url", notify_url);
        // 操作时间
        requestMap.put("operateTime", operateTime);
        // 签名
        requestMap.put("sign", sign);
        // sso
        requestMap.put("ssoid", ssoid);
        // imei
        requestMap.put("imei", imei);
        // mobileNumber
        requestMap.put("mobileNumber", mobileNumber);
        // The system order id comes from the session, so it must be set before this call for the
        // field to carry a value.
        requestMap.put("system_order", SessionManager.system_request_id);
        try
        {
            //将原始的数据打包,由于合并了之后要修改，去掉第一个和最后一个字符
            request = ParameterUtil.mapToJson(requestMap);
            // Drops the first and last characters, which are the outer braces of the serialised
            // object. For example, {"a":"1"} becomes "a":"1", which getBody splices into its own
            // object. If this step throws, request still holds the full JSON, and that is what is
            // returned.
            request = request.substring(1,request.length()-1);
            LogUtility.d("com.nearme.pay","request=" + request);

        }
        catch (Exception e)
        {
            // 出错时返回已处理到的内容
        }
        return request;
    }
}
