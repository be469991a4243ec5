/*
 * Assembles the encrypted body of a quick-pay request from a PayRequestModel and session state.
 * getBody fills a map with user, goods, device and partner fields, and adds a signature over the
 * string from getSignContent. It then converts the map to JSON and encrypts it with NearMeRsa
 * under a fixed public key. The signed string repeats several body values, including the same
 * price conversion, so a change to any signed field must be made in both methods.
 * SessionManager.user_ssoid and SessionManager.payRequestModel are read here and should be set
 * beforehand.
 */
package com.nearme.wappay.requestBody;

import android.content.Context;

import com.nearme.wappay.AppInfo;
import com.nearme.wappay.PayRequestModel;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.HelpUtil;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.ParameterUtil;
import com.nearme.wappay.util.StringUtil;

import java.util.HashMap;

public class QuickPayRequest {
	
	/**
	 * 获取封装待发送数据
	 * @param context
	 * @param payRequestModel
	 */
	public static String getBody(Context context, PayRequestModel payRequestModel) {
		// A null model yields an empty string before any session field or key is read.
		if (payRequestModel == null){
			return "";
		}		
		//HashMap结构，集合
		HashMap<String, String> requestParams = new HashMap<String, String>();
		
		//ssoid
		String ssoid = SessionManager.user_ssoid;

		requestParams.put("ssoid", ssoid);
		LogUtility.e("ssoid", "ssoid=" + ssoid);
		
		//price
		String price = HelpUtil.formatPrice(HelpUtil.convertYuanToFen(payRequestModel.getGoodsPrice()));
		// getSignContent builds the price with the same conversion and formatting, so the signed
		// and the sent price strings match.
		requestParams.put("price", price);
		LogUtility.e("price", "price=" + price);
		
		//goods_describe
		requestParams.put("productDesc", payRequestModel.getGoodsDescribe());
		LogUtility.e("productDesc", "productDesc=" + payRequestModel.getGoodsDescribe());
		//goods_name
		requestParams.put("productName", payRequestModel.getGoodsName());
		LogUtility.e("productName", "productName=" + payRequestModel.getGoodsName());
		//box_num
		requestParams.put("count", String.valueOf(payRequestModel.getGoodsNum()));
		LogUtility.e("count", "count=" + String.valueOf(payRequestModel.getGoodsNum()));
		//appPackage
		requestParams.put("appPackage", payRequestModel.getPackageName());
		LogUtility.e("appPackage", "appPackage=" + payRequestModel.getPackageName());
		//partnerId
		requestParams.put("partnerId", payRequestModel.getPartner_id());
		LogUtility.e("partnerId", "partnerId=" + payRequestModel.getPartner_id());
		//attach
		requestParams.put("attach", "");
		LogUtility.e("attach", "attach=" + "");
		//sign
		//sign content
		String signStr = getSignContent(payRequestModel);
		LogUtility.e("signStr", "signStr=" + signStr);
		String sign = "";
		// When AppInfo holds no private key, the sign field is still sent, as an empty string,
		// rather than left out.
		if (!StringUtil.isEmpty(AppInfo.RSA_PRIVATE_KEY)){
			sign = NearMeRsa.sign(signStr, AppInfo.RSA_PRIVATE_KEY);
		}
		requestParams.put("sign", sign);
		LogUtility.e("sign", "sign=" + sign);
		//imei
		requestParams.put("imei", MobileInfoUtility.getIMEINOStr(context));
		LogUtility.e("imei", "imei=" + MobileInfoUtility.getIMEINOStr(context));
		//callBackUrl
		String callback = "";
		// The callback URL likewise falls back to an empty string when AppInfo.NOTIFY_URL is
		// empty.
		if (!StringUtil.isEmpty(AppInfo.NOTIFY_URL)){
			callback = AppInfo.NOTIFY_URL;
		}
		requestParams.put("callBackUrl", callback);
		LogUtility.e("callBackUrl", "callBackUrl=" + callback);
		//partner_order
		requestParams.put("partnerOrder", payRequestModel.getGoodsOrderNo());
		LogUtility.e("partnerOrder", "partnerOrder=" + payRequestModel.getGoodsOrderNo());
		//model
		requestParams.put("model", MobileInfoUtility.getMobileModel());
		LogUtility.e("model", "model=" + MobileInfoUtility.getMobileModel());
		//channelID
		requestParams.put("channelId", payRequestModel.getPay_channel());
		LogUtility.e("channelId", "channelId=" + payRequestModel.getPay_channel());
		//interfaceVersion
		requestParams.put("ver", "1.2");
		LogUtility.e("ver", "ver=" + "1.2");
		//source
		requestParams.put("source", SessionManager.payRequestModel.getSource());
		LogUtility.e("source", "source=" + SessionManager.payRequestModel.getSource());
		
		String request = "";
		
		// If a step throws, the stack trace is printed and request keeps whatever it held at that
		// point: empty if mapToJson failed, the plain JSON if encryption failed.
		try
		{
			//转程json数据
			request = ParameterUtil.mapToJson(requestParams);
			LogUtility.e("request", "request=" + request);
			//加密
			request = NearMeRsa.encrypt(request, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB", true);
			
			LogUtility.e("request", "request=" + request);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtility.i("errRequest", "request=" + request);
		
		return request;
	}

	/**
	 * 获取待签名字符串
	 */
	public static String getSignContent(PayRequestModel payRequestModel)
	{
		// Pairs are written as key="value" in a fixed order and joined by '&', with no '&' after
		// count, e.g. ssoid="abc"&appPackage="pkg"&...&count="2"; a null value appears as the text
		// null through string concatenation.
		StringBuilder sb = new StringBuilder();
		
		//ssoid
		String ssoid = SessionManager.user_ssoid;

		sb.append("ssoid=" + "\"" + ssoid + "\"" + "&");
		//app_package
		sb.append("appPackage=" + "\"" + payRequestModel.getPackageName() + "\"" + "&");
		//partner_code
		sb.append("partnerId=" + "\"" + payRequestModel.getPartner_id() + "\"" + "&");
		//partner_order
		sb.append("partnerOrder=" + "\"" + payRequestModel.getGoodsOrderNo() + "\"" + "&");
		//box_name
		sb.append("productName=" + "\"" + payRequestModel.getGoodsName() + "\"" + "&");
		//describe
		sb.append("productDesc=" + "\"" + payRequestModel.getGoodsDescribe() + "\"" + "&");
		//box_price
		sb.append("price=" + "\"" + HelpUtil.formatPrice(HelpUtil.convertYuanToFen(payRequestModel.getGoodsPrice())) + "\"" + "&");
		//box_num
		sb.append("count=" + "\"" + payRequestModel.getGoodsNum() + "\"");
		
		return sb.toString();
	}
}
