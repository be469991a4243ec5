/*
 * Builds the two parts of an in-app recharge order request. getBody collects order fields from an
 * InsideRechargeRequestModel, session values held in SessionManager and device identifiers into a
 * flat string map. It then serialises the map with ParameterUtil.mapToJson, encrypts it with a
 * fixed public key through NearMeRsa and URL-encodes the result. getHeaderMap assembles plain
 * device and SIM details for the request headers. getBody also stores the merchant order number in
 * SessionManager.partner_request_id, so code reading that field depends on getBody having run with
 * a non-null model.
 */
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

public class CreateOrderRequest
{
    public static String getBody(Context context, InsideRechargeRequestModel rechargeRequestModel)
    {
        String request = "";
        // The plugin type is read before the null check, so it is looked up even when the method
        // returns an empty body.
        int plugin = PluginUtil.getPluginType(context);
        if (rechargeRequestModel == null)
        {
            // A null model yields an empty string rather than an exception, and SessionManager is
            // left unchanged.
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
        //payType
        String payType = rechargeRequestModel.getPayType();

        //vc网 token
        String token = rechargeRequestModel.getToken();
        //vc网 tokenSecret
        String tokenSecret = rechargeRequestModel.getTokenSecret();

        //汇率
        String rate = rechargeRequestModel.getRate();
        //货币名称
        String currencyName = rechargeRequestModel.getCurrencyName();
        //实付金额
        String payAmount = rechargeRequestModel.getPayAmount();

        // 商户包名
        String packageName = rechargeRequestModel.getPackageName();
        String appVersion = rechargeRequestModel.getAppVersion();
        // 开发者ID
        String partnerId = SessionManager.create_vc_partner_id;
        // The partner id is taken from SessionManager rather than from the model, so the session
        // field must be set before this method runs; otherwise the map receives whatever that
        // field holds.
        LogUtility.e("partnerId","partnerId="+SessionManager.create_vc_partner_id);
        // 商户通知地址
        String notify_url = rechargeRequestModel.getNotifyUrl();
        // 操作时间
        String operateTime = TradeNoUtil.getTime();
        // 签名
        String sign = SessionManager.start_recharge_plugin_sign;
        // The sign is also a session field rather than a model value, and it goes into the body
        // exactly as stored.
        LogUtility.e("SessionManager.start_recharge_plugin_sign", "sign=***");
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

        //支付方式
        requestMap.put("payType",payType);
        LogUtility.i("BBB","payType"+payType);

        //token
        requestMap.put("token",token);
        LogUtility.e("BBB","token=***");

        //tokenSecret
        requestMap.put("tokenSecret",tokenSecret);
        LogUtility.i("BBB","tokenSecrect***");

        //汇率
        requestMap.put("rate",rate);
        LogUtility.i("BBB","rate"+rate);

        //货币名称
        requestMap.put("currencyName",currencyName);
        LogUtility.i("BBB","currencyName"+currencyName);

        //实付金额
        requestMap.put("payAmount",payAmount);
        LogUtility.i("BBB","payAmount"+payAmount);
        //商品数量.设置为1
        requestMap.put("count", "1");
        // 应用包名
        requestMap.put("appPackage", packageName);
        // 应用版本
        requestMap.put("appVersion", appVersion);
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

        //Plugin
        requestMap.put("plugin",String.valueOf(plugin));

         //选择充值的channelId
        requestMap.put("channelId",SessionManager.payChannel);

        //is virtual
        requestMap.put("virtual","1");
        // onlyRecharge is sent as the text "1" or "0", taken from the session boolean, so the key
        // is present in every body.
        if(SessionManager.onlyRecharge){
        	requestMap.put("onlyRecharge","1");
            LogUtility.e("onlyRecharge","onlyRecharge=1");
        }else{
        	requestMap.put("onlyRecharge","0");
            LogUtility.e("onlyRecharge","onlyRecharge=0");
        }

        //保存请求号
        SessionManager.partner_request_id = partner_order;
        // The order number was saved to the session just before this block, so it is kept even if
        // a later step fails. Each step below replaces request only when it succeeds, so an
        // exception returns the last good stage: an empty string if mapToJson fails, the plain
        // JSON if encryption fails, or the encrypted text if URL encoding fails.
        try
        {
            //将原始的数据打包
            request = ParameterUtil.mapToJson(requestMap);
            // The one-argument URLEncoder.encode further down uses the platform default charset
            // and escapes reserved characters in the encrypted text.
            LogUtility.e("payRequest","request built");
            //对数据进行加密，防止被窃取
            request = NearMeRsa.encrypt(request, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB", true);
            //网络传输需要对数据进行加密的话，先调用这个方法进行一下编码
            request = URLEncoder.encode(request);
        }
        catch (Exception e)
        {
            // 出错时返回已处理到的内容
        }
        return request;
    }

    /**
     * Unlike getBody, this method has no null check: the model's interface version is read first,
     * so a null model throws NullPointerException.
     */
    public static HashMap<String, String> getHeaderMap(Context context, InsideRechargeRequestModel rechargeRequestModel)
    {
        HashMap<String, String> headerMap = new HashMap<String, String>();
        // 接口版本
        headerMap.put("interfaceVer", rechargeRequestModel.getInterfaceVersion());
        // model
        String model = SystemInfoHelpeUtil.getModel();
        headerMap.put("model", model);

        // imei
        String imei = MobileInfoUtility.getIMEINO(context);
        headerMap.put("imei", imei);

        // apnType
        String apnType = MobileInfoUtility.getApnTypeStr(context);
        headerMap.put("apnType", apnType);

        // osVersion
        String osVersion = SystemInfoHelpeUtil.getSDKVersionStr();
        headerMap.put("osVersion", osVersion);

        // manufacturer
        String manufacturer = SystemInfoHelpeUtil.getManufacture();
        headerMap.put("manufacturer", manufacturer);

        //网卡的mac地址
        String macAddress = SystemInfoHelpeUtil.getMacAddress(context);
        headerMap.put("mac", macAddress);

        // The SMS centre and both IMSI values come from the private "phone_param" preferences
        // file; any key missing there is sent as an empty string rather than left out.
        SharedPreferences sprefs = context.getSharedPreferences("phone_param", Context.MODE_PRIVATE);
        //插入短信中心号
        headerMap.put("smsCenterNumber", sprefs.getString("centerNumber", ""));

        headerMap.put("simOneimsi", sprefs.getString("imsi0", ""));
        headerMap.put("simTwoimsi", sprefs.getString("imsi1", ""));

        // These log lines recompute model and imei through MobileInfoUtility instead of reading
        // the map, so the logged model may come from a different source than the header value.
        LogUtility.d("header","interfaceVer="+rechargeRequestModel.getInterfaceVersion());
        LogUtility.d("header","model="+MobileInfoUtility.getMobileModel());
        LogUtility.d("header","imei="+MobileInfoUtility.getIMEINO(context));
        LogUtility.d("header","apnType="+apnType);
        LogUtility.d("header","osVersion="+osVersion);
        return headerMap;
    }
}
