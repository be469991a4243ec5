/*
 * Builds a JSON payment result from the request stored in SessionManager.payRequestModel plus the
 * given code, message and sign. getPayResult parses that JSON into a NearMePayResult.
 */
package com.nearme.wappay;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.util.ParameterUtil;

import java.util.HashMap;

/**
 * 支付结果对象，提供各种支付的支付结果的包装
 * 
 */
public class PayResponseModel {

	/**
	 * 设置结果
	 * 
	 * @param resultCode
	 * @param resultMsg
	 * @param sign
	 * @return
	 */
	public static String setResult(int resultCode, String resultMsg, String sign) {
		HashMap<String, String> map = new HashMap<String, String>();
		// If no request is stored, an empty placeholder is saved for later calls and the message
		// is forced to "fail"; resultCode is kept as given.
		if (SessionManager.payRequestModel == null) {
			SessionManager.payRequestModel = new PayRequestModel(null, new GoodsInfo(), null);
			resultMsg = "fail";
		}
		map.put("partner_id", SessionManager.payRequestModel.getPartner_id());
		map.put("package_name", SessionManager.payRequestModel.getPackageName());
		map.put("notify_url", SessionManager.payRequestModel.getNotify_url());
		map.put("pay_resultCode", String.valueOf(resultCode));
		map.put("pay_resultMsg", resultMsg);
		map.put("goods_order", SessionManager.payRequestModel.getGoodsOrderNo());
		map.put("goods_name", SessionManager.payRequestModel.getGoodsName());
		map.put("goods_describe", SessionManager.payRequestModel.getGoodsDescribe());
		map.put("goods_price", SessionManager.payRequestModel.getGoodsPrice());
		map.put("goods_num", String.valueOf(SessionManager.payRequestModel.getGoodsNum()));
		map.put("sign", sign);
		String response = "";
		// Failures in mapToJson are swallowed, which leaves the response as "".
		try{
			response = ParameterUtil.mapToJson(map);
		}catch (Exception exception){

		}
		return response;
	}

	public static NearMePayResult getPayResult(int resultCode, String resultMsg, String sign) {
		// When serialization failed, the parser receives "".
		return JsonParser.getNearMePayResult(setResult(resultCode, resultMsg, sign));
	}
	
	public void setUserId(){
	}
}
