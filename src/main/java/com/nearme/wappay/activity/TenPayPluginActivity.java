/*
 * Runs a payment through the Tenpay service app on top of BasePluginActivity. onCreate keeps the
 * activity in the static instance, registers a package-removal receiver, reads the param extra and
 * calls continuePay. That path either downloads the service app or parses param into a token and
 * bargainor id and hands them to tenpayServiceHelper.pay. The answer arrives on payHandler, where
 * isPayOK checks the signature and both status codes before the server is asked for the final
 * result or the user is sent to the query page. Every exit sets Constants.isPayFinished before
 * closing.
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.TenPayPluginResult;
import com.nearme.wappay.model.TenpayResultModel;
import com.nearme.wappay.model.UploadErrModel;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.security.MD5Signature;
import com.nearme.wappay.task.UploadErrMsgTask;
import com.nearme.wappay.thread.DownloadApk;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.ParameterUtil;
import com.nearme.wappay.util.PayException;
import com.nearme.wappay.util.UploadErrUtil;
import com.tenpay.android.service.TenpayServiceHelper;

import java.util.HashMap;

/**
 * 财付通插件支付<br>
 * 1、判断是否安装财付通服务，未安装则下载安装包<br>
 * 2、已安装则解析参数并调起财付通服务进行支付<br>
 * 3、校验财付通返回结果的签名及支付状态，成功则查询支付结果，失败则转到查询页面<br>
 * 4、财付通服务被卸载时结束支付
 */
public class TenPayPluginActivity extends BasePluginActivity {
	/**
	 * 财付通插件的的相关参数
	 */
	private static String param;
	/**
	 * Set in onCreate and cleared in onDestroy only while it still points to this activity, so
	 * destroying an older page never wipes a newer one. Dialogs, the service helper and
	 * finishActivity all use it.
	 */
	public static TenPayPluginActivity instance;
	private PackageRemoveReceiver pReceiver;
	/*
	 * 财付通支付进程返回值
	 */
	public static final int TEN_PAY_RESULT = 1000;

	/**
	 * 财付通服务类
	 */
	private TenpayServiceHelper tenpayServiceHelper;
	/**
	 * Parsed from param by getTokenId; it supplies both values handed to the service in pay.
	 */
	private TenpayResultModel tenpayTokenModel;
	private UploadErrModel uploadErrModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		registerReceiver();
		getParam();
		continuePay();
		
	}
	
	private void getParam(){
		 // Param is static, so each new page overwrites what an earlier one read.
		 param = getIntent().getExtras().getString("param");
		 LogUtility.i("param","param="+param);
	}

	public void onDestroy() {
		super.onDestroy();
		if (pReceiver != null) {
			unregisterReceiver(pReceiver);
		}
		if (instance == this) {
			instance = null;
		}
	}

	/**
	 * 当财付通被取消安装后，则会调用BroadcastReceiver
	 */
	private void registerReceiver() {
		// 注册广播
		pReceiver = new PackageRemoveReceiver();
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_REMOVED);// 监听应用卸载广播
		// ACTION_PACKAGE_REMOVED broadcasts carry a package: data URI, and a filter without this
		// scheme would match none of them.
		filter.addDataScheme("package");
		registerReceiver(pReceiver, filter);
	}

	public void continuePay() {
		// The base class runs first, then the service check decides between download and payment.
		super.continuePay();
		// 检测支付插件Tenpay是否存在
		detectTenPayService();
	}
	
	/**
	 * 财付通插件支付成功
	 */
	public void doAfterPaySuccess(PayResult payResult) {
		super.doAfterPaySuccess(payResult);
		Constants.isPayFinished = true;
		finishActivity(instance);
	}
	
	/**
	 * 财付通插件支付失败
	 */
	public void doAfterPayErr(PayResult payResult) {
		super.doAfterPayErr(payResult);
		// A failed server result does not close the page; continueQuery in the base class chooses
		// the next step.
		continueQuery(payResult);
	} 
	
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// 充值出错提示框
		case DIALOG_ERROR: {
			return DialogCreator.createOneBnMsgDialog(instance, id,
					GetResource.getStringResource(instance,"nearmepay_title_pay"), dialog_msg,
					GetResource.getStringResource(instance,"nearmepay_button_ok"), false);
		}
		default:
			return super.onCreateDialog(id);
		}
	}
	
	public void dialogPositiveButtonListener(int dialogCode) {
        switch (dialogCode) {
		case DIALOG_ERROR:
			// Marks the payment finished before finishWhenRechargeError, and super still runs
			// afterwards for every dialog code.
			Constants.isPayFinished = true;
			finishWhenRechargeError();
			break;
		default:
			break;
		}
        super.dialogPositiveButtonListener(dialogCode);
	}
	
	public void dialogNegativeButtonListener(int dialogCode) {
        super.dialogNegativeButtonListener(dialogCode);
	}
	

	/**
	 * 探测是否安装了财付通服务，如果安装了，进行支付操作，如果没有安装进行下载安装<br>
	 */
	private void detectTenPayService() {
		tenpayServiceHelper = new TenpayServiceHelper(instance);
		if (tenpayServiceHelper.isTenpayServiceInstalled()) {
			// 进行支付操作
			getTokenId();
		} else {
			// 如果没有安装，显示进度框并下载安装包
			progress_msg = getString(GetResource.getStringResource(instance,"nearmepay_dialog_download_wait"), "0");
			// The progress text starts at 0. The download thread reports through mProgressHandler
			// and mInstallHandler, both supplied by the base class.
			showMyDialog(DIALOG_DOWNLOAD_WAIT);
			Thread thread = new Thread(new DownloadApk(mContext,
					"http://cl.tenpay.com/clientv1.0/pkg/TenpayService.apk", temp_tenpay_path,
					mInstallHandler, mProgressHandler));
			thread.start();
		}
	}

	/**
	 * 将param转化成相应的payApp的model，tokenId
	 */
	private void getTokenId() {
		try {
			// A parse failure skips pay entirely; the catch reports the error code to the server
			// and closes without any query.
			tenpayTokenModel = JsonParser.getTenpayResult(param);
			pay(tenpayTokenModel);
		} catch (PayException e) {
			// 解析异常
			uploadErrModel = new UploadErrModel(UploadErrUtil.CODE_PARSE_ERR,UploadErrUtil.MSG_PARSE_ERR);
			UploadErrMsgTask uploadErrMsgTask = new UploadErrMsgTask(instance, uploadErrModel);
			uploadErrMsgTask.upload();
			e.printStackTrace();
			Constants.isPayFinished = true;
			finishActivity(instance);
		}
	}

	/**
	 * 进行支付操作
	 * 
	 * @param tenpayTokenModel
	 */
	private void pay(TenpayResultModel tenpayTokenModel) {
		HashMap<String, String> payInfo = new HashMap<String, String>();
		payInfo.put("token_id", tenpayTokenModel.getToken());
		LogUtility.i("token", tenpayTokenModel.getToken());
		payInfo.put("bargainor_id", tenpayTokenModel.getBargainor());
		LogUtility.i("token", tenpayTokenModel.getBargainor());
		// payHandler only acts on messages whose what equals the TEN_PAY_RESULT passed here.
		tenpayServiceHelper.pay(payInfo, payHandler, TEN_PAY_RESULT);

	}

	/**
	 * 处理财付通服务支付返回结果<br>
	 * 如果付款成功，查询支付结果<br>
	 * 如果支付失败，转到查询页面并关闭自身<br>
	 */
	private Handler payHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case TEN_PAY_RESULT: {
				String result = (String) msg.obj;
				LogUtility.i("com.nearme.wappay", "result="+result);
				try {
					TenPayPluginResult tenPayPluginResult = JsonParser
							.getTenPayPluginResult(result);
					// An empty status code is not treated as a failure. The server is queried with
					// payResultExceptionHandler, the same route an unreadable answer takes.
					if (tenPayPluginResult.getStatusCode().equals("")) {
						getResult(payResultExceptionHandler);
					} else if (isPayOK(tenPayPluginResult) == false) {
						/**
						 * 如果用户在财付通上选择取消付款， 或者收银台超时/失败，后者用户长时间停留在收银台没有操作
						 * 对此种情况的处理<br>
						 * 在财付通协议里会返回一个错误代码，不排除有其他错误，我们暂不对其做任何处理
						 */
						SessionManager.payResult = null;
						StartPayActivity.loadQueryPage();
						Constants.isPayFinished = true;
						finishActivity(instance);
						break;
					} else{
						// All three checks passed, so the server is asked for the final result
						// with the base class's default handling.
						getResult();
					}
				} catch (PayException e) {
					e.printStackTrace();
					// An answer that cannot be read may still follow a payment: ask the server once.
					getResult(payResultExceptionHandler);
				}

				break;
			}
			}

		}
	};

	/**
	 * 处理卸载财付通服务结果
	 */
	public class PackageRemoveReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			LogUtility.i("com.nearme.wappay", "action="+intent.getAction());
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_REMOVED)) {
				// 去掉数据串开头的 "package:"
				String packageName = intent.getDataString().substring(8);
				LogUtility.i("com.nearme.wappay", "packageName="+packageName);
				try{
					// Every package removal on the device arrives here. Only the Tenpay service
					// package ends the payment, and the name match ignores case.
					if (packageName.equalsIgnoreCase("com.tenpay.android.service")) {
						Constants.isPayFinished = true;
						finishWhenRechargeError();
					}
				}catch (Exception e){
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 校验财付通返回结果的签名，并判断支付状态是否成功
	 * 
	 * @param tenPayPluginResult
	 * @return boolean
	 * @throws PayException
	 */
	private boolean isPayOK(TenPayPluginResult tenPayPluginResult)
			throws PayException {
		// The signed text is built from the eleven returned fields other than sign itself. Adding
		// or dropping a field changes that text, and verification then fails.
		String statusCode = tenPayPluginResult.getStatusCode();
		String result = tenPayPluginResult.getResult();
		String attach = ParameterUtil.getUrlValue(result, "attach");
		String bank_type = ParameterUtil.getUrlValue(result, "bank_type");
		String bargainor_id = ParameterUtil.getUrlValue(result,
				"bargainor_id");
		String charset = ParameterUtil.getUrlValue(result, "charset");
		String fee_type = ParameterUtil.getUrlValue(result, "fee_type");
		String pay_result = ParameterUtil
				.getUrlValue(result, "pay_result");
		String purchase_alias = ParameterUtil.getUrlValue(result,
				"purchase_alias");
		String sp_billno = ParameterUtil.getUrlValue(result, "sp_billno");
		String time_end = ParameterUtil.getUrlValue(result, "time_end");
		String total_fee = ParameterUtil.getUrlValue(result, "total_fee");
		String transaction_id = ParameterUtil.getUrlValue(result,
				"transaction_id");

		String sign = ParameterUtil.getUrlValue(result, "sign");

		HashMap<String, String> resultMap = new HashMap<String, String>();
		resultMap.put("attach", attach);
		resultMap.put("bank_type", bank_type);
		resultMap.put("bargainor_id", bargainor_id);
		resultMap.put("charset", charset);
		resultMap.put("fee_type", fee_type);
		resultMap.put("pay_result", pay_result);
		resultMap.put("purchase_alias", purchase_alias);
		resultMap.put("sp_billno", sp_billno);
		resultMap.put("time_end", time_end);
		resultMap.put("total_fee", total_fee);
		resultMap.put("transaction_id", transaction_id);

		// getSignData turns the map into the text to check. A fixed key is appended after &key=,
		// and the received sign is lower-cased so a sign sent in upper case still matches.
		String signData = ParameterUtil.getSignData(resultMap);
		try {
			boolean isOk = MD5Signature.verify(signData
					+ "&key=" + "TENPAY_KEY_PLACEHOLDER" , sign
					.toLowerCase(), "");
			
			LogUtility.i("com.nearme.wappay", isOk+"");
			// All three conditions must hold. For example, a valid sign with statusCode "0" but
			// pay_result "1" still returns false.
			if (isOk && statusCode.equals("0") && pay_result.equals("0")) {
				return true;
			} else {
				return false;
			}
		} catch (Exception e) {
			// Any verification error becomes a PayException, which payHandler treats like an
			// unreadable answer by querying the server once.
			throw new PayException(e);
		}
	}
	
	

	
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the payment and closes without a server query; other keys keep their default
		// behaviour.
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// 返回键结束支付并关闭自身
		Constants.isPayFinished = true;
		finishActivity(instance);
		return true;
	}

	/**
	 * 关闭自身Activity
	 */
	public void doClosedSelf(){
		super.doClosedSelf();
		// Closing from the base class also marks the payment finished so the caller stops waiting.
		Constants.isPayFinished = true;
		finishActivity(instance);
	}
}
