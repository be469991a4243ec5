package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.UploadErrModel;
import com.nearme.wappay.model.YeePayModel;
import com.nearme.wappay.model.YeepayResultModel;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.task.UploadErrMsgTask;
import com.nearme.wappay.task.YeePayUpgradeTask;
import com.nearme.wappay.thread.DownloadApk;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.PackageUtil;
import com.nearme.wappay.util.PayException;
import com.nearme.wappay.util.StringUtil;
import com.nearme.wappay.util.YeepayUtils;
import com.yeepay.android.plugin.YeepayPlugin;

import java.text.DecimalFormat;

public class YeePayActivity extends BasePluginActivity {
	public static YeePayActivity instance;
	/**
	 * 易宝通支付相关参数
	 */
	private static String param;
	private final static int REQUEST_CODE = 1999;
	private static YeepayResultModel yeepayResultModel;
	private UploadErrModel uploadErrModel;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getParam();
		continuePay();
	}
	
	/*
	 * 从Intent中取得支付参数
	 */
	private void getParam(){
		 param = getIntent().getExtras().getString("param");
		 LogUtility.i("param","param="+param);
	}
	
	public void continuePay(){
		// 判断易宝通插件是否存在，如果存在就快速支付,如果不存在就更新
		if (isYeePayExists() == false) {
			getUpgradeUrl();
		} else {
			try{
				try {
					yeepayResultModel = new YeepayResultModel();
					yeepayResultModel = JsonParser.getYeepayResult(param);
					pay(yeepayResultModel);
				} catch (PayException e) {
					// 解析异常
					uploadErrModel = new UploadErrModel("1002","parse error");
					UploadErrMsgTask uploadErrMsgTask = new UploadErrMsgTask(instance, uploadErrModel);
					uploadErrMsgTask.upload();
					e.printStackTrace();
					Constants.isPayFinished = true;
					finishActivity(instance);
				}
			}catch(Exception e){
				e.printStackTrace();
				Constants.isPayFinished = true;
				finishWhenRechargeError();
			}
		}
	}
	
	
	
	
	/**
	 * 易宝插件支付成功
	 */
	public void doAfterPaySuccess(PayResult payResult) {
		super.doAfterPaySuccess(payResult);
		Constants.isPayFinished = true;
		finishActivity(instance);
	}
	
	
	/**
	 * 易宝插件支付失败
	 */
	public void doAfterPayErr(PayResult payResult) {
		super.doAfterPayErr(payResult);
		continueQuery(payResult);
	}
	
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// 取升级地址失败，提示重试
		case 11: {
			return DialogCreator.createTwoBnMsgDialog(instance, id,
					GetResource.getStringResource(instance,"nearmepay_title_pay"), dialog_msg,
					GetResource.getStringResource(instance,"nearmepay_button_retry"), GetResource.getStringResource(instance,"nearmepay_button_cancel"), false);
		}
		default:
			return super.onCreateDialog(id);
		}
	}
	
	public void dialogPositiveButtonListener(int dialogCode) {
        switch (dialogCode) {
		case 11:
			if (!checkNetwork()) {
				return;
			}
			getUpgradeUrl();
			break;
		default:
			break;
		}
        super.dialogPositiveButtonListener(dialogCode);
	}
	
	public void dialogNegativeButtonListener(int dialogCode) {
        switch (dialogCode) {
		case 11:
			finishWhenRechargeError();
			Constants.isPayFinished = true;
			break;
		default:
			break;
		}
        super.dialogNegativeButtonListener(dialogCode);
	}
	
	/**
	 * 判断Wap客户端中是否有易宝通插件存在
	 * 
	 * @return
	 */
	private boolean isYeePayExists() {
		return PackageUtil.isApkInstalled(instance, "com.yeepay.android.service");
	}

	/**
	 * 取得易宝通客户端升级URL
	 */
	private void getUpgradeUrl() {
		progress_msg = getString(GetResource.getStringResource(instance,"nearmepay_dialog_get_apk_url"));
		showMyDialog(10);
		YeePayUpgradeTask yeePayUpgradeTask = new YeePayUpgradeTask(instance,
				upgradeHandler);
		yeePayUpgradeTask.getUpgradeInfo();
	}

	private Handler upgradeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {

			// 取得升级地址，开始下载安装包
			case 10015: {
				progress_msg = getString(GetResource.getStringResource(instance,"nearmepay_dialog_download_wait"),
						"0");
				showMyDialog(10);
				YeePayModel yeePayModel = (YeePayModel) msg.obj;
				String fn = yeePayModel.getFn();
				String download_url = "http://mpay.yeepay.com/mobile-app-server/download/" + fn;
				Thread thread = new Thread(new DownloadApk(mContext,
						download_url, temp_yeepay_path, mInstallHandler,
						mProgressHandler));
				thread.start();
			}
				break;
			// 取升级地址失败
			case 10016: {
				removeMyDialog(10);
				dialog_msg = mContext
						.getString(GetResource.getStringResource(instance,"nearmepay_dialog_net_error_retry"),
								(String) msg.obj);
				showMyDialog(11);
			}
				break;
			}

		}
	};
	
	private String formatAmount(String amount){
		
		if(amount == null)
			return null;
		
		double total_fee = 0.00;
		try{
			total_fee = Double.parseDouble(amount);
		}catch(Exception e){
			e.printStackTrace();
		}
		
		DecimalFormat  df  = new  DecimalFormat("0.00"); 
		return df.format(total_fee);
	}

	/**
	 * 初始化易宝通插件，将相关参数传递到易宝通客户端
	 * 
	 * @param yeepayResultModel
	 */
	private void pay(YeepayResultModel yeepayResultModel) throws Exception {
		/**
		 * 从易宝得到的相关数据
		 */
		String time = yeepayResultModel.getTime();
		String customer_number = yeepayResultModel.getCustomerNumber();
		String requestId = yeepayResultModel.getRequestId();
		//易宝要求amount是购话费XX元，如一元 则为“1.00”
		String amount = yeepayResultModel.getAmount();
		amount = formatAmount(amount);
		String productName = yeepayResultModel.getProductName();
		String productDesc = yeepayResultModel.getProductDesc();
		String support = yeepayResultModel.getSupport();
		String hmac = yeepayResultModel.getHmac();
		LogUtility.i("com.nearme.wappay", "time="+time);
		LogUtility.i("com.nearme.wappay", "customer_number="+customer_number);
		LogUtility.i("com.nearme.wappay", "requestId="+requestId);
		LogUtility.i("com.nearme.wappay", "amount="+amount);
		LogUtility.i("com.nearme.wappay", "productName="+productName);
		LogUtility.i("com.nearme.wappay", "productDesc="+productDesc);
		LogUtility.i("com.nearme.wappay", "support="+support);
		LogUtility.i("com.nearme.wappay", "hmac="+hmac);
		
		Intent intent = new Intent(instance, YeepayPlugin.class);
		intent.putExtra("customerNumber", customer_number);
		intent.putExtra("requestId", requestId);
		intent.putExtra("amount", amount);
		intent.putExtra("productName", productName);
		intent.putExtra("productDesc", productDesc);
		intent.putExtra("support", support);
		intent.putExtra("time", time);
		intent.putExtra("hmac", hmac);
		startActivityForResult(intent, REQUEST_CODE);

	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtility.i("com.nearme.wappay", "resultCode="+resultCode);
		if (data != null) {
			LogUtility.i("datadata", "datadata="+data);
			Bundle params = data.getExtras();
			if (params != null) {
				try {
					resultChecker(params);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("", "err");
					Constants.isPayFinished = true;
					finishWhenRechargeError();
				}
			} 
			
		}else{
			Log.i("datadata", "datadata="+data);
			Constants.isPayFinished = true;
			finishActivity(instance);
		}
		
	}

	private void resultChecker(Bundle bundle) throws Exception {
		String hmac;
		hmac = bundle.getString("hmac");
		if (StringUtil.isEmpty(hmac)) {
			Constants.isPayFinished = true;
			finishActivity(instance);
		} else {
			String returnCode = bundle.getString("returnCode");
			String customerNumber = bundle.getString("customerNumber");
			String requestId = bundle.getString("requestId");
			String amount = bundle.getString("amount");
			String appId = bundle.getString("appId");
			String errMsg = bundle.getString("errMsg");
			String time = bundle.getString("time");
			LogUtility.i("com.nearme.wappay","returnCode="+ returnCode);
			LogUtility.i("com.nearme.wappay","customerNumber="+ customerNumber);
			LogUtility.i("com.nearme.wappay","requestId="+ requestId);
			LogUtility.i("com.nearme.wappay","amount="+ amount);
			LogUtility.i("com.nearme.wappay","appid="+ appId);
			LogUtility.i("com.nearme.wappay","errmsg="+ errMsg);

			if (errMsg == null)
				errMsg = "";
			StringBuilder sbValue = new StringBuilder();
			sbValue.append(returnCode).append("$").append(customerNumber)
					.append("$").append(requestId).append("$").append(amount)
					.append("$").append(appId).append("$").append(errMsg)
					.append("$").append(time);
			String result = YeepayUtils.hmacSign(sbValue.toString(),
					"");
			Log.i("com.nearme.wappay", "hmac="+hmac + " result=" + result);

			if (hmac.equals(result)) {
				if (returnCode.equals("0") && requestId.equals(SessionManager.system_request_id)) {
					getResult();
				} else {
					SessionManager.payResult = null;
					StartPayActivity.loadQueryPage();
					Constants.isPayFinished = true;
					finishActivity(instance);
				}
			} else {
				SessionManager.payResult = null;
				StartPayActivity.loadQueryPage();
				Constants.isPayFinished = true;
				finishActivity(instance);
			}
		}

	}


	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 任何按键都结束支付并关闭自身
		Constants.isPayFinished = true;
		finishActivity(instance);
		return true;
	}

	/**
	 * 关闭自身Activity
	 */
	public void doClosedSelf(){
		super.doClosedSelf();
		Constants.isPayFinished = true;
		finishActivity(instance);
	}
}
