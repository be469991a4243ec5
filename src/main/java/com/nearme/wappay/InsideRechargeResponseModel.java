/*
 * Builds the JSON result string for an inside recharge from the request stored in
 * SessionManager.insideRechargeRequestModel plus the given result, status and sign.
 */
package com.nearme.wappay;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.util.ParameterUtil;

import java.util.HashMap;

/**
 * 
 * 类名称：InsideRechargeResponseModel 类描述： 插件充值结果
 */

public class InsideRechargeResponseModel {

	public static String SUCCESS = "success";
	public static String FAIL = "fail";

	public static String setResult(String payResult,String payStatus,String sign) {
		HashMap<String, String> map = new HashMap<String, String>();
		// If no request is stored, a placeholder with empty order fields and a null package is
		// saved in SessionManager for later calls, and the result is forced to "fail".
		if (SessionManager.insideRechargeRequestModel == null) {
			//初始化
			SessionManager.insideRechargeRequestModel = new InsideRechargeRequestModel(null, new Product(), null);
			payResult = "fail";
		}
		map.put("partner_id", SessionManager.insideRechargeRequestModel.getPartnerId());
		map.put("partner_order", SessionManager.insideRechargeRequestModel.getOrderNo());
		map.put("product_name", SessionManager.insideRechargeRequestModel.getProductName());
		map.put("product_describe", SessionManager.insideRechargeRequestModel.getProductDes());
		map.put("product_totle_fee", SessionManager.insideRechargeRequestModel.getProductTotalFee());
		// product_count is always "1", matching the fixed count in the request's signed content.
		map.put("product_count", "1");
		map.put("packageName", SessionManager.insideRechargeRequestModel.getPackageName());
		map.put("notify_url", SessionManager.insideRechargeRequestModel.getNotifyUrl());
		map.put("pay_result", payResult);
		map.put("pay_status", payStatus);
		map.put("sign", sign);
		String response = "";
		// Any exception from mapToJson is swallowed, and the caller then gets "".
		try{
			response = ParameterUtil.mapToJson(map);
		}catch (Exception exception){

		}
		return response;
	}

	public static String getInsideRechargeResult(String payResult,String payStatus,String sign) {
		return setResult(payResult,payStatus,sign);
	}
	
	public void setUserId(){
	}

}
