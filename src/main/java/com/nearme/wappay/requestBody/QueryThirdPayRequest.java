/*
 * Builds the encrypted body of a query request for a third-party payment. Partner code, partner
 * order and package name come from the passed model, while the system order id and pay type are
 * read from static SessionManager fields, so those must be set before getBody is called. The map
 * is turned into JSON by ParameterUtil and then encrypted by NearMeRsa with a fixed public key
 * string.
 */
package com.nearme.wappay.requestBody;

import com.nearme.wappay.InsideRechargeRequestModel;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.ParameterUtil;

import java.util.HashMap;

public class QueryThirdPayRequest {
	
	/**
	 * 获取封装待发送数据
	 * @param insideRechargeRequestModel
	 */
	public static String getBody(InsideRechargeRequestModel insideRechargeRequestModel) {
		
		//HashMap结构，集合
		HashMap<String, String> requestParams = new HashMap<String, String>();
		//partner_code
		requestParams.put("partner_code", insideRechargeRequestModel.getPartnerId());
		//partner_order
		requestParams.put("partner_order", insideRechargeRequestModel.getOrderNo());
		//system_order
		requestParams.put("system_order", SessionManager.system_request_id);
		//appPackage
		requestParams.put("appPackage", insideRechargeRequestModel.getPackageName());
		//pay_type
		requestParams.put("payType", SessionManager.pay_type + "");
		
		// If conversion or encryption throws, the empty catch block leaves this value unchanged,
		// so an empty string is returned instead of an exception.
		String query_request = "";
		try
		{
			//转程json数据
			query_request = ParameterUtil.mapToJson(requestParams);
			LogUtility.d("com.nearme.pay", "query_request=" + query_request);
			//加密
			query_request = NearMeRsa.encrypt(query_request, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB", true);
		} catch (Exception e) {
		}
		
		// Only the encrypted text is returned; the plain JSON is just logged.
		return query_request;
	}
}
