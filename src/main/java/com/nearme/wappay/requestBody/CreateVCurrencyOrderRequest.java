/*
 * Produces encrypted request bodies for creating a virtual-currency order, with one variant for a
 * PayRequestModel and one for a RechargeRequestModel. Each variant puts its fields into a string
 * map and builds a short signing string from userId, partnerId and appPackage. It signs that
 * string with AppInfo.RSA_PRIVATE_KEY when the key is non-empty and adds the result under "sign".
 * The map is then turned into JSON with ParameterUtil.mapToJson and encrypted with NearMeRsa under
 * a fixed public key. Each signing helper takes the same values its body carries, so the signed
 * and sent fields match.
 */
package com.nearme.wappay.requestBody;

import android.content.Context;

import com.nearme.wappay.AppInfo;
import com.nearme.wappay.PayRequestModel;
import com.nearme.wappay.RechargeRequestModel;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.ParameterUtil;
import com.nearme.wappay.util.StringUtil;

import java.util.HashMap;

public class CreateVCurrencyOrderRequest {

	/**
	 * Besides its argument, this method reads two session fields: userId comes from
	 * SessionManager.user_ssoid and source from SessionManager.payRequestModel. That session model
	 * must therefore be non-null even when a non-null payRequestModel is passed in. The version
	 * field is the fixed string "1.2" in both variants.
	 */
	public static String getPayBody(Context context,
			PayRequestModel payRequestModel) {
		String request = "";
		if (payRequestModel == null) {
			return request;
		}
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("userId", SessionManager.user_ssoid);
		LogUtility.e("userId", "userId=" + SessionManager.user_ssoid);
		// 开发者ID
		requestMap.put("partnerId", payRequestModel.getPartner_id());
		LogUtility.e("partnerId",
				"partnerId=" + payRequestModel.getPartner_id());
		// 商户包名
		requestMap.put("appPackage", payRequestModel.getPackageName());
		LogUtility.e("appPackage",
				"appPackage=" + payRequestModel.getPackageName());

		requestMap.put("channelId", payRequestModel.getPay_channel());
		LogUtility.e("channelId",
				"channelId=" + payRequestModel.getPay_channel());
		// imei
		requestMap.put("imei", MobileInfoUtility.getIMEINOStr(context));
		LogUtility.e("imei", "imei=" +MobileInfoUtility.getIMEINOStr(context));
		// 版本号
		requestMap.put("ver", "1.2");
		LogUtility.e("ver", "ver=1.2");
		// 调用来源
		requestMap.put("source", SessionManager.payRequestModel.getSource());
		LogUtility.e("source",
				"source=" + SessionManager.payRequestModel.getSource());
		// 签名
		String signStr = getPaySignContent(payRequestModel);
		LogUtility.e("signStr", "signStr=" + signStr);
		String sign = "";
		// When StringUtil.isEmpty reports no private key, the body is still built, with an empty
		// sign value.
		if (!StringUtil.isEmpty(AppInfo.RSA_PRIVATE_KEY)) {
			sign = NearMeRsa.sign(signStr, AppInfo.RSA_PRIVATE_KEY);
		}
		requestMap.put("sign", sign);
		LogUtility.e("sign", "sign=" + sign);
		// An exception prints its stack trace, and the method returns the last assigned value: an
		// empty string if mapToJson fails, or the unencrypted JSON if encryption fails.
		try {
			// 将原始的数据打包
			request = ParameterUtil.mapToJson(requestMap);
			LogUtility.e("request", "request=" + request);
			request = NearMeRsa.encrypt(request, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB", true);
			LogUtility.e("request", "request=" + request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtility.i("errRequest", "request=" + request);
		return request;
	}

	/**
	 * The package name comes from the calling Context, not from the model. The same value is
	 * passed to getRechargeSignContent, so the signed and sent appPackage agree.
	 */
	public static String getRechargeBody(Context context,
			RechargeRequestModel rechargeRequestModel) {
		String request = "";
		if (rechargeRequestModel == null) {
			return request;
		}
		HashMap<String, String> requestMap = new HashMap<String, String>();
		requestMap.put("userId", rechargeRequestModel.getUserId());
		LogUtility.e("userId", "userId=" + rechargeRequestModel.getUserId());
		// tokenSecret is sent in the body but is not part of the signed content.
		requestMap.put("tokenSecret",rechargeRequestModel.getTokenSecret());
		LogUtility.e("tokenSecret","VC-order***");
		requestMap.put("partnerId", rechargeRequestModel.getPartnerId());
		LogUtility.e("partnerId",
				"partnerId=" + rechargeRequestModel.getPartnerId());
		// 商户包名
		requestMap.put("appPackage", context.getPackageName());
		LogUtility.e("appPackage", "appPackage=" + context.getPackageName());
		requestMap.put("channelId", rechargeRequestModel.getChannelId());
		LogUtility.e("channelId",
				"channelId=" + rechargeRequestModel.getChannelId());

		// imei
		requestMap.put("imei", MobileInfoUtility.getIMEINOStr(context));
		LogUtility.e("imei", "imei=" + MobileInfoUtility.getIMEINOStr(context));
		// 版本号
		requestMap.put("ver", "1.2");
		LogUtility.e("ver", "ver=1.2");
		requestMap.put("source", rechargeRequestModel.getSource());
		LogUtility.e("source", "source=" + rechargeRequestModel.getSource());
		// 签名
		String signStr = getRechargeSignContent(rechargeRequestModel,
				context.getPackageName());
		LogUtility.e("signStr", "signStr=" + signStr);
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
			request = NearMeRsa.encrypt(request, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB",true);
			LogUtility.e("request", "request=" + request);
		} catch (Exception e) {
			e.printStackTrace();
		}
		LogUtility.i("errRequest", "request=" + request);
		return request;
	}

	/**
	 * Produces key="value" pairs joined by & in the order userId, partnerId, appPackage. For
	 * example, user u1, partner p2 and package com.a give
	 * userId="u1"&partnerId="p2"&appPackage="com.a". The user id here is
	 * SessionManager.user_ssoid, matching getPayBody.
	 */
	public static String getPaySignContent(PayRequestModel payRequestModel) {
		StringBuilder content = new StringBuilder();
		content.append("userId=" + "\"" + SessionManager.user_ssoid + "\"" + "&");
		content.append("partnerId=" + "\"" + payRequestModel.getPartner_id()
				+ "\"" + "&");
		content.append("appPackage=" + "\""
				+ payRequestModel.getPackageName() + "\"");
		return content.toString();
	}

	/**
	 * Uses the same layout as getPaySignContent, but userId and partnerId come from the recharge
	 * model and the package name from the caller.
	 */
	public static String getRechargeSignContent(
			RechargeRequestModel rechargeRequestModel, String packageName) {
		StringBuilder content = new StringBuilder();
		content.append("userId=" + "\"" + rechargeRequestModel.getUserId() + "\""
				+ "&");
		content.append("partnerId=" + "\""
				+ rechargeRequestModel.getPartnerId() + "\"" + "&");
		content.append("appPackage=" + "\"" + packageName + "\"");
		return content.toString();
	}
}
