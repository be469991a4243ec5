/*
 * Builds the JSON result string returned to the caller after payment, combining order details from
 * the session's RequestModel with the pay result, status code and a partner signature.
 */
package com.nearme.wappay;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.util.ParameterUtil;

import java.util.HashMap;

public class ResponseModel {
	
	public static String aidl_result = null;
	public static final Integer LOCK = 10000;
	public static String SUCCESS = "success";
	public static String FAIL = "fail";

	public static String setResult(String result, String resultCode, String partner_sign) {
		
		HashMap<String, String> mapObj = new HashMap<String, String>();
		// With no request in the session, a blank placeholder model is stored in SessionManager
		// for later readers and the result is forced to fail, so the JSON still carries every key.
		if(SessionManager.requestModel==null){
			SessionManager.requestModel = new RequestModel(null, new Product(), null);
			result = "fail";
		}
		mapObj.put("partner_id", SessionManager.requestModel.getPartnerId());
		mapObj.put("partner_order", SessionManager.requestModel.getOrderNo());
		mapObj.put("product_name", SessionManager.requestModel.getProductName());
		mapObj.put("product_describe", SessionManager.requestModel.getProductDes());
		mapObj.put("product_totle_fee", SessionManager.requestModel.getProductTotalFee());
		mapObj.put("product_count", "1");
		mapObj.put("packageName", SessionManager.requestModel.getPackageName());
		mapObj.put("notify_url", SessionManager.requestModel.getNotifyUrl());
		
		mapObj.put("pay_result", result);
		mapObj.put("pay_status", resultCode);
		
		mapObj.put("sign", partner_sign);
		String resultStr = "";
		try{
			resultStr = ParameterUtil.mapToJson(mapObj);
			return resultStr;
		}catch(Exception e){
			// If JSON conversion throws, the empty string is returned.
			return resultStr;
		}
	}
	
	public void setUserId(){
		
	}
}
