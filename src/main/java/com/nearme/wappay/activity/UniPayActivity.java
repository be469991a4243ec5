/*
 * Runs a UniPay VAC payment from a '&'-separated key=value string passed in the launching intent's
 * "param" extra. onCreate stores the string, then continuePay calls pay. pay shows a blocking
 * progress dialog, builds GameBaseBean and PayValueBean from the parsed values and calls
 * UniPay.getInstance().pay with mHandler as the callback. The handler closes the progress dialog
 * and branches on msg.arg1: success goes to result verification, failure to the query page, and
 * cancel simply closes. Each ending sets Constants.isPayFinished before finishActivity(instance).
 */
package com.nearme.wappay.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.ReportLogModel;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.unipay.beans.GameBaseBean;
import com.unipay.beans.PayValueBean;
import com.unipay.unipay_sdk.UniPay;

import java.util.HashMap;

public class UniPayActivity extends BasePluginActivity {
	/**
	 * Set in onCreate and used by finishActivity and the dialog builders; a newer instance of this
	 * activity overwrites it.
	 */
	public static UniPayActivity instance;
	/**
	 * Static, filled by getParam and read by pay.
	 */
	private static String param;

	public void continuePay() {
		super.continuePay();
		pay();
	}

	public void doAfterPaySuccess(PayResult payResult) {
		super.doAfterPaySuccess(payResult);
		Constants.isPayFinished = true;
		finishActivity(instance);
	}

	/**
	 * A failed verification goes to continueQuery instead of closing.
	 */
	public void doAfterPayErr(PayResult payResult) {
		super.doAfterPayErr(payResult);
		continueQuery(payResult);
	}

	/**
	 * The progress dialog that is currently showing, or null; only showProgressDialog and
	 * dismissProgressDialog change it.
	 */
	private ProgressDialog dialog = null;

	private void showProgressDialog() {
		// The null check keeps a second call from stacking another dialog. The dialog cannot be
		// cancelled, so it stays up until mHandler gets a result.
		if (dialog == null) {
			dialog = new ProgressDialog(this);
			dialog.setCancelable(false);
			String pd_payying = getResources().getString(
					GetResource.getStringResource(this, "nearmepay_dialog_payying"));
			dialog.setMessage(pd_payying);
			dialog.show();

		}
	}

	private void dismissProgressDialog() {
		if (dialog != null) {
			dialog.dismiss();
			// Resetting to null lets a later pay show a fresh dialog.
			dialog = null;
		}
	}

	/**
	 * Every key, not only back, ends the payment and closes the activity.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Constants.isPayFinished = true;
		finishActivity(instance);
		return true;
	}

	public void doClosedSelf() {
		super.doClosedSelf();
		Constants.isPayFinished = true;
		finishActivity(instance);
	}

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dismissProgressDialog();
			LogUtility.e("沃商店支付结果: " + msg.arg1 + "   " + msg.obj);
			// arg1 values: 1 means paid, 2 means failed with details in msg.obj, 3 means
			// cancelled. Any other value only dismisses the progress dialog and leaves the
			// activity open.
			switch (msg.arg1) {
			case 1:
				// 支付成功,验证商户服务器
				LogUtility.e("UniPay Success Result");
				SessionManager.cur_page = "Wostore-plugin";
				getResult();
				break;
			case 2:
				// 支付失败
				LogUtility.e("UniPay Fail Result :" + msg.obj);
				SessionManager.saveLog(new ReportLogModel("Wostore-plugin", "exception:pay fail" + msg.obj));
				// Clears the stored result before the query page loads.
				SessionManager.payResult = null;
				StartPayActivity.loadQueryPage();
				Constants.isPayFinished = true;
				finishActivity(instance);
				break;
			case 3:
				// 支付取消
				LogUtility.e("UniPay cancel-----");
				SessionManager.saveLog(new ReportLogModel("Wostore-plugin", "cancel"));
				Constants.isPayFinished = true;
				finishActivity(instance);
				break;
			default:
				break;
			}
		}
	};

	private void pay() {
		showProgressDialog();
		// Keys are looked up exactly as written, for example "cpId", "phone" and "oriderid". A key
		// that is absent from param gives null.
		HashMap<String, String> unipayResultModel = StringToMap(param);

		String appid = unipayResultModel.get("appid");
		String cpCode = unipayResultModel.get("cpCode");
		String cpid = unipayResultModel.get("cpId");
		String company = unipayResultModel.get("company");
		String telephone = unipayResultModel.get("phone");
		String game = unipayResultModel.get("game");
		String uid = unipayResultModel.get("uid");
		String channelid = unipayResultModel.get("channelid");
		String vacCode = unipayResultModel.get("vacCode");
		String props = unipayResultModel.get("props");
		String money = unipayResultModel.get("money");
		String orderid = unipayResultModel.get("oriderid");
		
		// Arguments go to the constructors in the order shown, so reordering them changes which
		// field receives which value.
		GameBaseBean codeBean = new GameBaseBean(appid, cpCode, cpid, company,
				telephone, game, uid, channelid);
		PayValueBean valueBean = new PayValueBean(vacCode, props, money, orderid);
		// Returns without a result; the outcome arrives later through mHandler.
		UniPay.getInstance().pay(this, codeBean, valueBean, UniPay.payType.VAC, mHandler);
	}

	
	
	/**
	 * Splits on '&' and then on '='. Only a pair with exactly one '=' keeps its value, so "a",
	 * "a=" and "a=b=c" all map to "". A repeated key keeps its last value.
	 */
	private HashMap<String, String> StringToMap(String param) {
		String[] temp = param.split("&");
		HashMap<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < temp.length; i++) {
			String[] kv = temp[i].split("=");
			result.put(kv[0], kv.length == 2 ? kv[1] : "");
		}
		return result;
	}

	private void getParam() {
		param = this.getIntent().getExtras().getString("param");
		LogUtility.e("param=" + param);
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// getParam must run before continuePay because pay parses param straight away.
		getParam();
		instance = this;
		continuePay();
		SessionManager.saveLog(new ReportLogModel("Wostore-plugin", "in"));
		LogUtility.e("UniPayActivity:onCreate()--------------------");
	}

	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		int title = 0;
		int buttonStr = 0;
		switch (id) {
		case DIALOG_ERROR:
			title = GetResource.getStringResource(instance, "nearmepay_title_pay");
			buttonStr = GetResource.getStringResource(instance, "nearmepay_button_ok");
			// dialog_msg holds the message text, which is inherited rather than set here.
			dialog = DialogCreator.createOneBnMsgDialog(instance, id, title, dialog_msg, buttonStr, false);
			break;
		default:
			dialog = super.onCreateDialog(id);
		}

		return dialog;
	}

	public void dialogPositiveButtonListener(int dialogCode) {
		switch (dialogCode) {
		case DIALOG_ERROR:
			Constants.isPayFinished = true;
			// OK on the error dialog marks the flow finished and calls finishWhenRechargeError
			// before the base handler runs.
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
}
