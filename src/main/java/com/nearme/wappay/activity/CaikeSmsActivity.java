/*
 * Payment screen that charges through a third-party SMS payment SDK, then confirms the charge
 * through the result query inherited from BasePluginActivity. onCreate parses the intent's param
 * string, sets the static instance and calls initSDK, whose init callback starts pay through
 * continuePay when the result is "0000". pay passes the charge point, the order date and
 * SessionManager.system_request_id to the SDK. A success starts getResult, the listed detail codes
 * close as a cancel, and other failures show a message dialog. Each path here that ends the screen
 * sets Constants.isPayFinished first.
 */
package com.nearme.wappay.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;

import com.ehoo.app.OnInitListener;
import com.ehoo.app.OnPayListener;
import com.ehoo.app.Pay;
import com.ehoo.app.PayOption;
import com.ehoo.app.PaySDK;
import com.ehoo.app.ResultBean;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.CustomUIProxy;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.ReportLogModel;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MD5Util;
import com.nearme.wappay.util.PackageUtil;

import java.util.HashMap;

public class CaikeSmsActivity extends BasePluginActivity {

	/**
	 * Set in onCreate before initSDK, which reads preferences and the package name through it; the
	 * finish calls close this instance.
	 */
	public static CaikeSmsActivity instance;
	/**
	 * Amount list handed to PaySDK.setAmounts.
	 */
	public static final String[] AMOUNTS = new String[] { "2.00", "4.00",
			"6.00", "8.00", "10.00" };
	private boolean paySuccess = false;
	/**
	 * Key/value pairs parsed from the intent extra "param"; getParam fills it before initSDK reads
	 * smsCenterNumber.
	 */
	private HashMap<String, String> param;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtility.e("CaikeSmsActivity:onCreate()");
		LogUtility.e("CaikeSmsActivity:ehoo_vid_title ehoo_vid_content ehoo_vid_progressbar ehoo_vid_button_negative ehoo_vid_button_neutral ehoo_vid_button_positive");

		// Order matters: param and instance must both be set before initSDK uses them.
		getParam();
		instance = this;
		initSDK();
		SessionManager.saveLog(new ReportLogModel("Caike-plugin", "in"));
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtility.e("CaikeSmsActivity:onDestroy()");
	}

	private void initSDK() {
		SharedPreferences spPreferences = instance.getSharedPreferences(
				"phone_param", Context.MODE_PRIVATE);
		LogUtility.e("NearmePay SDK:packname:" + instance.getPackageName()
				+ "  versioncode:" + PackageUtil.getAppVersion(instance));
		LogUtility.e("md5:"
				+ MD5Util.MD5(instance.getPackageName()).toLowerCase());
		// The open app id is the lowercase MD5 of the host package name.
		PaySDK.setOpenAppID(MD5Util.MD5(instance.getPackageName())
				.toLowerCase());
		PaySDK.setMerID("1423");
		PaySDK.setFeetype("0");
		PaySDK.setAmounts(AMOUNTS);
		PaySDK.setUIProxy(new CustomUIProxy());
		// 设置短信中心号码，本地没有时使用服务器下发的号码
		String smsCenterNumber = spPreferences.getString("centerNumber", "");
		LogUtility.e("本地pref获取到的短信中心号为：" + smsCenterNumber);
		if (smsCenterNumber.equalsIgnoreCase("")) {
			smsCenterNumber = param.get("smsCenterNumber");
			LogUtility.e("服务器获取短信中心号为：" + smsCenterNumber);
		}
		if (smsCenterNumber.startsWith("+86")) {
			smsCenterNumber = smsCenterNumber.substring(3);
		}
		// The first argument is the chosen number with a leading +86 removed; the second is the
		// raw stored preference, which may be empty.
		PaySDK.setScnumber(smsCenterNumber, spPreferences.getString(
				"centerNumber", ""));
		// Init reports through the callback; pay starts only on the "0000" result, and any other
		// result closes the screen without charging.
		PaySDK.init(this, new OnInitListener() {
			@Override
			public void onInitResult(String result) {
				if ("0000".equals(result)) {
					LogUtility.e("数据SDK初始化成功");
					// 初始化成功后开始计费
					continuePay();
				} else {
					LogUtility.e("数据SDK初始化失败");
					// 初始化失败结束此Activity
					Constants.isPayFinished = true;
					CaikeSmsActivity.this.finishActivity(instance);
				}
			}
		});
	}

	/*************************************************************************
	 * 通过此方法完成计费
	 * 
	 * @param chargepoint
	 *            计费点id
	 * @param amount
	 *            计费金额
	 ************************************************************************/
	private void pay(String chargepoint, String amount) {
		LogUtility.e("pay（）--------------------");
		Pay pay = new Pay(this);
		PayOption option = new PayOption();
		option.setOpenChargePoint(param.get("chargepoint")); // 传入计费点名
		// 设置订单的创建时间
		option.setOrderDate(param.get("orderdate"));
		// 此处的订单ID值为服务器提供的系统流水号
		LogUtility.e("pay():"+SessionManager.system_request_id);
		option.setOrderID(SessionManager.system_request_id);
		pay.setPayOptions(option);
		LogUtility.e("setPayOptions()");
		// 注册计费事件的监听器
		pay.setOnPayListener(new OnPayListener() {
			@Override
			public boolean onPostPayResult(ResultBean result) {
				// 此处判断计费事件的结果
				LogUtility.e("onPostPayResult():" + result.getDetailCode());
				// Success does not end the screen: getResult queries the server, and the outcome
				// arrives at doAfterPaySuccess or doAfterPayErr.
				if (result != null && result.isSuccess()) {
					paySuccess = true;
					LogUtility.e("支付成功："+result.getDetailCode());
					SessionManager.cur_page = "Caike-plugin";
					getResult();
				} // 这些结果码按取消处理
				else if (result.getDetailCode() == 65794
						|| result.getDetailCode() == 65793
						|| result.getDetailCode() == 65797
						|| result.getDetailCode() == 65799
						|| result.getDetailCode() == 65800
						|| result.getDetailCode() == 65807
						|| result.getDetailCode() == 65802
						|| result.getDetailCode() == 65801
						|| result.getDetailCode() == 65545
						|| result.getDetailCode() == 65550) {
					// These detail codes are handled as a cancel: logged as cancel and closed
					// without showing a message.
					LogUtility.e("支付取消:" + result.getDetailCode());
					SessionManager.saveLog(new ReportLogModel("Caike-plugin",
							"cancel"));
					Constants.isPayFinished = true;
					CaikeSmsActivity.this.finishActivity(instance);
				} else {
					// 支付失败，显示提示
					innerOnPay(instance, result);
					// Returns true after handing the failure to innerOnPay; the cancel and success
					// branches return false.
					return true;
				}
				return false;
			}
		});
		pay.start();
		LogUtility.e("pay():start()");
	}

	/**
	 * 显示支付失败的提示，确认后结束支付流程
	 */
	private void innerOnPay(Context ctx, final ResultBean result) {
		// When result is null or the SDK marks its message hidden, no dialog is shown and this
		// method does nothing.
		if (result != null && !result.isHideMessage()) {
			String message = result.getMessage();
			new AlertDialog.Builder(ctx).setTitle("资费提示")
					.setMessage(message).setCancelable(false)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							LogUtility.e("支付失败："+result.getDetailCode());
							SessionManager.saveLog(new ReportLogModel("Caike-plugin",
									"exception:"+result.getDetailCode()+":"+result.getMessage()));
							// Clears any stored result before loadQueryPage, so the failure is
							// reported without a pay result.
							SessionManager.payResult = null;
							StartPayActivity
									.loadQueryPage();
							Constants.isPayFinished = true;
							CaikeSmsActivity.this.finishActivity(instance);
						}
					}).show();
		}
	}
	
	/**
	 * Splits "k1=v1&k2=v2" into a map: "a=1&b" gives a to "1" and b to ""; a pair with two or more
	 * = signs also gets ""; an empty string yields one entry with an empty key and value; a
	 * repeated key keeps its last value.
	 */
	private HashMap<String, String> stringToMap(String str) {
		String[] temp = str.split("&");
		HashMap<String, String> map = new HashMap<String, String>();
		for (int i = 0; i < temp.length; i++) {
			String[] kv = temp[i].split("=");
			String key = kv[0];
			String value = "";
			if (kv.length == 2) {
				value = kv[1];
			}
			map.put(key, value);
		}
		return map;
	}

	private void getParam() {
		Bundle bundle = this.getIntent().getExtras();
		// The param extra holds the "&"-joined pairs that stringToMap parses.
		String paramstr = bundle.getString("param");
		param = stringToMap(paramstr);
		LogUtility.e("param="+param.toString());
	}

	@Override
	public void continuePay() {
		super.continuePay();
		LogUtility.e("continuePay（）");
		// Reached from the init callback once the SDK reports success.
		pay(param.get("chargepoint"), param.get("amount"));
	}

	@Override
	public void doAfterPaySuccess(PayResult payResult) {
		super.doAfterPaySuccess(payResult);
		// Runs after super removes the query dialog.
		Constants.isPayFinished = true;
		CaikeSmsActivity.this.finishActivity(instance);
	}

	@Override
	public void doAfterPayErr(PayResult payResult) {
		super.doAfterPayErr(payResult);

		// Each non-success reply schedules another query until the limit set by setMaxQueryTimes
		// is reached.
		continueQuery(payResult);
	}

	/*************************************************************************
	 * 作用：弹出对话框
	 * 
	 * @param id
	 *            对话框的id
	 ************************************************************************/
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		// DIALOG_ERROR is built here from dialog_msg; other ids go to BasePluginActivity.
		case DIALOG_ERROR:{
			return DialogCreator.createOneBnMsgDialog(
					instance, id,
					GetResource
							.getStringResource(
									instance,
									"nearmepay_title_pay"),
					dialog_msg,
					GetResource
							.getStringResource(
									instance,
									"nearmepay_button_ok"),
					false);
		}
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	/*************************************************************************
	 * 作用：弹框的响应内容处理
	 ************************************************************************/
	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		// 通过DialogCode来进行提示框类型区分并进行相关操作
		switch (dialogCode) {
		case DIALOG_ERROR: {
			// OK on the error dialog marks the payment finished before finishWhenRechargeError.
			Constants.isPayFinished = true;
			finishWhenRechargeError();
		}
			break;
		default:
			break;
		}
		super.dialogPositiveButtonListener(dialogCode);
	}

	/*************************************************************************
	 * 作用：弹框的响应内容处理
	 ************************************************************************/
	@Override
	public void dialogNegativeButtonListener(int dialogCode) {
		super.dialogNegativeButtonListener(dialogCode);
	}

	/*************************************************************************
	 * 作用：返回键结束支付并关闭界面
	 ************************************************************************/
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back ends the payment, and returning true consumes the event.
		Constants.isPayFinished = true;
		CaikeSmsActivity.this.finishActivity(instance);
		return true;
	}

	/*************************************************************************
	 * 作用：结束支付并关闭界面
	 ************************************************************************/
	@Override
	public void doClosedSelf() {
		// Reached when getResult finds no network or the query fails; super does nothing, so this
		// is where the screen ends.
		super.doClosedSelf();
		Constants.isPayFinished = true;
		CaikeSmsActivity.this.finishActivity(instance);
	}
}
