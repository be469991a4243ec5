/*
 * Builds encrypted request bodies for a user balance query, with one variant for a PayRequestModel
 * and one for a RechargeRequestModel. Both put ssoid, tokenSecret, appPackage and partnerId into a
 * map and sign those four values, in a fixed order, with AppInfo.RSA_PRIVATE_KEY when the key is
 * non-empty. The map is then serialised with ParameterUtil.mapToJson and encrypted with NearMeRsa
 * under a fixed public key. Neither variant reads SessionManager, so the result depends only on
 * the model and, for recharge, the Context.
 */
package com.nearme.wappay.requestBody;

import android.content.Context;

import com.nearme.wappay.AppInfo;
import com.nearme.wappay.PayRequestModel;
import com.nearme.wappay.RechargeRequestModel;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.ParameterUtil;
import com.nearme.wappay.util.StringUtil;

import java.util.HashMap;

public class GetUserBalanceInfoRequest {

	/**
	 * 获取查询余额所需要的加密参数
	 */
	public static String getPayBody(Context context,
			PayRequestModel payRequestModel) {
		String request = "";
		if (payRequestModel == null) {
			return request;
		}
		HashMap<String, String> requestMap = new HashMap<String, String>();
		// The ssoid field is filled from the model's token. getPaySignContent uses the same
		// getter, so the signed and sent ssoid stay identical.
		requestMap.put("ssoid", payRequestModel.getToken());
		LogUtility.e("ssoid", "ssoid=" + payRequestModel.getToken());
		requestMap.put("tokenSecret",payRequestModel.getTokenSecret());
		LogUtility.e("tokenSecret", "tokenSecret=***");
		requestMap.put("appPackage", payRequestModel.getPackageName());
		LogUtility.e("appPackage",
				"appPackage=" + payRequestModel.getPackageName());
		requestMap.put("partnerId", payRequestModel.getPartner_id());
		LogUtility.e("partnerId",
				"partnerId=" + payRequestModel.getPartner_id());
		// 签名
		String signStr = getPaySignContent(payRequestModel);
		LogUtility.e("signStr", "signStr built");
		String sign = "";
		if (!StringUtil.isEmpty(AppInfo.RSA_PRIVATE_KEY)) {
			sign = NearMeRsa.sign(signStr, AppInfo.RSA_PRIVATE_KEY);
		}
		requestMap.put("sign", sign);
		LogUtility.e("sign", "sign=" + sign);
		// An exception is printed and not rethrown. The caller gets an empty string if serialising
		// fails, or the plain JSON if encryption fails.
		try {
			// 将原始的数据打包
			request = ParameterUtil.mapToJson(requestMap);
			LogUtility.e("request", "request built");
			request = NearMeRsa.encrypt(request, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB", true);
			LogUtility.e("request", "request=" + request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtility.i("errRequest", "request=" + request);
		return request;
	}

	/**
	 * 获取查询余额所需要的加密参数
	 */
	public static String getRechargeBody(Context context,
			RechargeRequestModel rechargeRequestModel) {
		String request = "";
		if (rechargeRequestModel == null) {
			return request;
		}
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("ssoid", rechargeRequestModel.getUserId());
		LogUtility.e("ssoid", "ssoid=" + rechargeRequestModel.getUserId());
		requestMap.put("tokenSecret",rechargeRequestModel.getTokenSecret());
		LogUtility.e("tokenSecret", "***");
		// The package name comes from the calling Context, and getRechargeSignContent receives the
		// same value, so the body and the signature agree.
		requestMap.put("appPackage", context.getPackageName());
		LogUtility.e("appPackage", "appPackage=" + context.getPackageName());
		requestMap.put("partnerId", rechargeRequestModel.getPartnerId());
		LogUtility.e("partnerId",
				"partnerId=" + rechargeRequestModel.getPartnerId());
		// 签名
		String signStr = getRechargeSignContent(rechargeRequestModel,
				context.getPackageName());
		LogUtility.e("signStr", "signStr built");
		String sign = "";
		if (!StringUtil.isEmpty(AppInfo.RSA_PRIVATE_KEY)) {
			sign = NearMeRsa.sign(signStr, AppInfo.RSA_PRIVATE_KEY);
		}
		requestMap.put("sign", sign);
		LogUtility.e("sign", "sign=" + sign);
		try {
			// 将原始的数据打包
			request = ParameterUtil.mapToJson(requestMap);
			LogUtility.e("request", "request built");
			request = NearMeRsa.encrypt(request, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB", true);
			LogUtility.e("request", "request=" + request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtility.i("errRequest", "request=" + request);
		return request;
	}

	/**
	 * Unlike the order-creation signatures, tokenSecret is part of the signed content here. For
	 * token t, secret s, package com.a and partner p, the result is
	 * ssoid="t"&tokenSecret="s"&appPackage="com.a"&partnerId="p".
	 */
	public static String getPaySignContent(PayRequestModel payRequestModel) {
		StringBuilder content = new StringBuilder();
		content.append("ssoid=" + "\"" + payRequestModel.getToken() + "\"" + "&");
		content.append("tokenSecret=" + "\"" + payRequestModel.getTokenSecret()+ "\"" + "&");
		content.append("appPackage=" + "\"" + payRequestModel.getPackageName()+ "\"" + "&");
		content.append("partnerId="+"\""+payRequestModel.getPartner_id()+"\"");
		return content.toString();
	}

	/**
	 * Uses the same layout as getPaySignContent, with the user id in the ssoid position. The
	 * caller must pass the same package name it puts in the body.
	 */
	public static String getRechargeSignContent(
			RechargeRequestModel rechargeRequestModel, String packageName) {
		StringBuilder content = new StringBuilder();
		content.append("ssoid=" + "\"" + rechargeRequestModel.getUserId() + "\""
				+ "&");
		content.append("tokenSecret=" + "\"" + rechargeRequestModel.getTokenSecret()+ "\"" + "&");
		content.append("appPackage=" + "\"" + packageName + "\"" + "&");
		content.append("partnerId="+"\""+rechargeRequestModel.getPartnerId()+"\"");
		return content.toString();
	}
}
