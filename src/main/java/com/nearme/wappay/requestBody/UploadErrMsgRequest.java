/*
 * Builds the encrypted body used to upload an error report. The error code and message come from
 * the UploadErrModel, the interface version from SessionManager.insideRechargeRequestModel, and
 * the device model, IMEI and APN type from MobileInfoUtility. The map is converted to JSON and
 * encrypted with the same NearMeRsa call and public key as the other request bodies.
 */
package com.nearme.wappay.requestBody;

import android.content.Context;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.model.UploadErrModel;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.ParameterUtil;

import java.util.HashMap;

/**
 * 上传错误信息请求实体
 */
public class UploadErrMsgRequest 
{
	/**
	 * 获取封装待发送数据
	 * @param context
	 * @param errModel
	 */
	public static String getBody(Context context, UploadErrModel errModel) {
		// Unlike QuickPayRequest, a null model returns null rather than an empty string.
		if (errModel == null){
			return null;
		}		
		//HashMap结构，集合
		HashMap<String, String> requestParams = new HashMap<String, String>();
		
		//errCode
		requestParams.put("errCode", errModel.getErrCode());
		//errMsg
		requestParams.put("errMsg", errModel.getErrMsg());
		//interfaceVer
		requestParams.put("interfaceVer", SessionManager.insideRechargeRequestModel.getInterfaceVersion());
		//model
		requestParams.put("model", MobileInfoUtility.getMobileModel());
		//imei
		requestParams.put("imei", MobileInfoUtility.getIMEINO(context));
		//apnType
		String apnType = String.valueOf(MobileInfoUtility.getApnType(context));
		requestParams.put("apnType", apnType);
		
		String request = "";
		
		// On failure the stack trace is printed and the result is empty, or the plain JSON if only
		// encryption failed.
		try
		{
			//转程json数据
			request = ParameterUtil.mapToJson(requestParams);

			//加密
			request = NearMeRsa.encrypt(request, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB", true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		LogUtility.i("errRequest", "request=" + request);
		
		return request;
	}
}
