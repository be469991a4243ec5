/*
 * Hands an order XML string, taken from the launching intent's param extra, to a payment plugin
 * through PluginHelper and reacts to the XML the plugin sends back. A respCode of 0000 hands over
 * to getResult in the base class; any other reply, a missing reply, Back or a self-close marks
 * Constants.isPayFinished and closes the screen. The static instance and param fields are filled
 * in onCreate before continuePay runs, and the result handlers rely on them.
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.ParameterUtil;
import com.nearme.wappay.util.StringUtil;
import com.unionpay.upomp.lthj.util.PluginHelper;

public class UpompPayActivity extends BasePluginActivity {

	public static final String CMD_PAY_PLUGIN = "cmd_pay_plugin";

	/**
	 * Static handle set in onCreate, used as the context for the plugin launch, dialogs and
	 * finishActivity.
	 */
	public static UpompPayActivity instance;

	private static String param;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getParam();
		continuePay();
	}

	/**
	 * 获取App的到参数
	 */
	private void getParam() {
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		// The launching intent must carry extras with a param string; param is static, so
		// continuePay can resend the same order.
		param = extras.getString("param");
	}

	/**
	 * 应用内,支付
	 */
	@Override
	public void continuePay() {
		super.continuePay();
		pay(param);
	}

	/**
	 * 
	 * function: 银联APP支付
	 * 
	 * @param xmlStr
	 *            (订单信息)
	 */
	private void pay(String xmlStr) {
		Bundle bundle = new Bundle();
		bundle.putByteArray("xml", xmlStr.getBytes());
		bundle.putString("action_cmd", CMD_PAY_PLUGIN);
		
		PluginHelper.LaunchPlugin(instance, bundle);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A null result intent means the plugin returned nothing, so the flow ends without
		// querying.
		if (data != null) {
			Bundle bundle = data.getExtras();
			byte[] xml = bundle.getByteArray("xml");
			try {
				String Sxml = new String(xml, "utf-8");
				if (isPayOK(Sxml)) {// 支付成功
					getResult();
				} else {
					// A non-success reply clears the cached result and opens the query page so the
					// outcome is queried, then closes this screen.
					SessionManager.payResult = null;
					StartPayActivity.loadQueryPage();
					Constants.isPayFinished = true;
					finishActivity(instance);
				}
			} catch (Exception e) {
				// Decoding or parsing errors end through finishWhenRechargeError rather than the
				// query page.
				e.printStackTrace();
				Constants.isPayFinished = true;
				finishWhenRechargeError();

			}
		}else{
			Constants.isPayFinished = true;
			finishActivity(instance);
		}
	}


	//支付成功,则此次请求已经结束,销毁本页面
	@Override
	public void doAfterPaySuccess(PayResult result) {
		super.doAfterPaySuccess(result);
		Constants.isPayFinished = true;
		finishActivity(instance);
	}
	//支付出错时,继续查询支付结果
	@Override
	public void doAfterPayErr(PayResult result) {
		super.doAfterPayErr(result);
		continueQuery(result);
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ERROR:
			// Dialog 4's OK button is handled in dialogPositiveButtonListener, which ends with
			// finishWhenRechargeError().
			return DialogCreator.createOneBnMsgDialog(instance, id,
					GetResource.getStringResource(instance, "nearmepay_title_pay"),
					dialog_msg, GetResource.getStringResource(instance, "nearmepay_button_ok"),
					false);
		default:
			break;
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void dialogPositiveButtonListener(int model) {
		switch (model) {
		case DIALOG_ERROR:
			Constants.isPayFinished = true;
			finishWhenRechargeError();
			break;
		default:
			break;
		}
		// The base listener still runs after the local handling.
		super.dialogPositiveButtonListener(model);
	}

	@Override
	public void dialogNegativeButtonListener(int model) {
		super.dialogNegativeButtonListener(model);
	}

	/**
	 * 根据返回的respCode判断支付是否成功
	 * 
	 * @param xmlStr
	 * @return true:支付成功，false支付失败
	 */
	private boolean isPayOK(String xmlStr) {
		String StatusCode = ParameterUtil.getXmlValue(xmlStr, "respCode");
		if (StringUtil.isNotEmpty(StatusCode)) {
			// Only the exact code 0000 counts as paid; a missing, empty or other code such as 0001
			// returns false.
			if (StatusCode.equals("0000")) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back marks the payment finished and closes. Returning true consumes the key.
		Constants.isPayFinished = true;
		finishActivity(instance);
		return true;
	}

	@Override
	public void doClosedSelf() {
		super.doClosedSelf();
		// Closing from elsewhere also marks the payment finished.
		Constants.isPayFinished = true;
		finishActivity(instance);
	}
}
