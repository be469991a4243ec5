/*
 * Packs a result code, message and balance into a JSON string and parses that into a
 * NearMeRechargeResult.
 */
package com.nearme.wappay;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.util.ParameterUtil;

import java.util.HashMap;

public class RechargeResponseModel {

	public static String setResult(int resultCode, String resultMsg, String balance) {
		String result = "";
		HashMap<String, String> params = new HashMap<String, String>();
		// Makes sure the session holds a request model, creating a default one with only the
		// partner id.
		if (SessionManager.rechargeRequestModel == null) {
			SessionManager.rechargeRequestModel = new RechargeRequestModel();
		}
		params.put("resultCode", String.valueOf(resultCode));
		params.put("resultMsg", resultMsg);
		params.put("balance", balance);
		// If mapToJson throws, the error is dropped and the empty string is returned for parsing.
		try {
			result = ParameterUtil.mapToJson(params);
		} catch (Exception e) {
		}
		return result;
	}

	public static NearMeRechargeResult getRechargeResult(int resultCode, String resultMsg,
			String balance) {
		return JsonParser.getNearMeRecargeResult(setResult(resultCode, resultMsg, balance));
	}
	
}
