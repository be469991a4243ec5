/*
 * Runs a UnionPay payment from a parameter string passed in the launching intent's "param" extra.
 * onCreate stores that string in the static param, then continuePay calls pay, which parses it
 * into a map and, if the server accepted the order, hands its msg value to
 * UPPayAssistEx.startPayByJAR. The outcome comes back in onActivityResult as the "pay_result"
 * extra and is sent on to result verification, the query page or a plain close. Every path that
 * ends the flow sets Constants.isPayFinished before finishActivity(instance).
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.ReportLogModel;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.HashMap;

public class UPPayActivity extends BasePluginActivity {
	/**
	 * Set in onCreate and passed to finishActivity, the UnionPay launcher and the dialog builders;
	 * a newer instance of this activity overwrites it.
	 */
	public static UPPayActivity instance;
	/**
	 * Static, filled by getParam and read by pay, so getParam must run before continuePay.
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
	 * A failed verification is handed to continueQuery instead of closing the activity.
	 */
	public void doAfterPayErr(PayResult payResult) {
		super.doAfterPayErr(payResult);
		continueQuery(payResult);
	}

	/**
	 * Back ends the payment at once; all other keys keep the base behaviour.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Constants.isPayFinished = true;
		finishActivity(instance);
		return true;
	}

	public void doClosedSelf() {
		super.doClosedSelf();

		Constants.isPayFinished = true;
		finishActivity(instance);
	}

	private void pay() {
		HashMap<String, String> uppayResultModel = StringToMap(param);
		String msg = uppayResultModel.get("msg");
		String code = uppayResultModel.get("code");
		LogUtility.e("UPPay params:  msg=" + msg + "  code:" + code);
		// The SDK is started only when code is "00" and msg is non-empty. For example,
		// "code=00&msg=abc&type=1" starts payment with "abc" in release mode, while
		// "code=05&msg=denied" shows "denied" as a toast and closes.
		if (msg != null && (!msg.equals("")) && code.equals("00")) {
			UPPayAssistEx
					.startPayByJAR(instance, PayActivity.class, null, null, msg, getPayEnv(uppayResultModel.get("type")));
		} else {
			String errmsg = msg;
			Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();

			Constants.isPayFinished = true;
			finishActivity(instance);

		}
	}

	private final String MODE_RELEASE = "00";
	private final String MODE_TEST = "01";

	/**
	 * "1" selects MODE_RELEASE ("00"); any other string, including "" for a key with no value,
	 * selects MODE_TEST ("01").
	 */
	private String getPayEnv(String type) {
		return (type.equals("1")) ? MODE_RELEASE : MODE_TEST;
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// No result intent is reported as a generic server error, and the activity closes.
		if (data == null) {
			String errmsg = mContext.getString(GetResource.getStringResource(mContext, "nearmepay_error_server"));
			Toast.makeText(mContext, errmsg, Toast.LENGTH_SHORT).show();

			Constants.isPayFinished = true;
			finishActivity(instance);
			return;
		}
		// Matching is case-insensitive; a value other than success, fail or cancel takes no action
		// and leaves the activity open.
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			LogUtility.e("UPPay Success Result");
			SessionManager.cur_page = "Uppay-plugin";
			getResult();
		}

		else if (str.equalsIgnoreCase("fail")) {
			LogUtility.e("UPPay Fail Result");
			SessionManager.saveLog(new ReportLogModel("Uppay-plugin", "exception:pay fail"));
			// Clears the stored result before the query page loads, so the page does not reuse it.
			SessionManager.payResult = null;
			StartPayActivity.loadQueryPage();

			Constants.isPayFinished = true;
			finishActivity(instance);
		}

		else if (str.equalsIgnoreCase("cancel")) {
			LogUtility.e("UPPay cancel-----");
			SessionManager.saveLog(new ReportLogModel("Uppay-plugin", "cancel"));

			Constants.isPayFinished = true;
			finishActivity(instance);
		}
	}

	/**
	 * Splits on '&' and then on '='. A pair with exactly one '=' keeps its value. "a", "a=" and
	 * "a=b=c" all map to "". A repeated key keeps its last value.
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
		// instance is assigned before continuePay because pay passes instance to the SDK and to
		// finishActivity.
		getParam();
		instance = this;
		continuePay();
		SessionManager.saveLog(new ReportLogModel("Uppay-plugin", "in"));
		LogUtility.e("UPPayActivity:onCreate()--------------------");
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
