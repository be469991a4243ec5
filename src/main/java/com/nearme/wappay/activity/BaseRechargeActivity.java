/*
 * Runs a recharge whose request arrives in the launching intent, and reports every outcome through
 * returnRechargeResult with a PayCodeUtil code. onCreate reads and checks the request, then asks
 * the server to create a virtual-currency order. On success, the order's partner id, sign and
 * callback URL go into static SessionManager fields, and the order is handed to InsideRecharge.
 * When that screen returns through onActivityResult, its JSON is parsed; on success the user
 * balance is fetched and returned with the result. The static instance and SessionManager fields
 * are the state shared across these steps.
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.nearme.wappay.AppInfo;
import com.nearme.wappay.InsideRecharge;
import com.nearme.wappay.InsideRechargeExtraInfo;
import com.nearme.wappay.InsideRechargeRequestModel;
import com.nearme.wappay.Product;
import com.nearme.wappay.RechargeRequestModel;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.CreateVCurrencyOrderResult;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.RechargeResult;
import com.nearme.wappay.model.UserBalanceInfo;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.task.CreateVCurrencyOrderTask;
import com.nearme.wappay.task.GetUserBalanceInfoTask;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.HelpUtil;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PayCodeUtil;
import com.nearme.wappay.util.PayMsgUtil;

public class BaseRechargeActivity extends BasePluginActivity {

	/**
	 * Set in onCreate and used as the Context for tasks, dialogs and results; a newer activity
	 * overwrites it.
	 */
	public static BaseRechargeActivity instance;

	/**
	 * Parcelled in the intent under "rechargerequestInfo"; null means the request is invalid.
	 */
	private RechargeRequestModel rechargeRequestModel;

	@Override
	public void finish() {

		super.finish();

		if (Constants.Debug) {
			Log.e("wappay", "BaseRechargeActivity == onFinish()");
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		if (Constants.Debug) {
			Log.e("wappay", "BaseRechargeActivity == onCreate()");
		}

		// Must be assigned before initData, which resolves a string resource through instance.
		instance = this;

		// getIntentParam fills the model that checkParam tests, and initData sets dialog_msg,
		// which DIALOG_WAIT shows, so both run before any request starts.
		getIntentParam();
		initData();

		// A missing request gives PAY_PARAM_EXP, no network gives PAY_NET_ERR, and otherwise order
		// creation begins.
		if (checkParam()) {
			if (MobileInfoUtility.checkNetWork(instance)) {
				quickRecharge();
			} else {
				returnRechargeResult(instance,
						PayCodeUtil.PAY_NET_ERR, "net error", "");
			}
		} else {
			returnRechargeResult(instance,
					PayCodeUtil.PAY_PARAM_EXP,
					"param execption", "");
		}

	}

	private void getIntentParam() {

		rechargeRequestModel = (RechargeRequestModel) this.getIntent()
				.getParcelableExtra("rechargerequestInfo");
		// Copied to SessionManager so initRechargeData can later read the user id, token secret
		// and pay amount from it.
		SessionManager.rechargeRequestModel = rechargeRequestModel;

		// Defaults to portrait when the extra is absent.
		boolean isPort = getIntent().getBooleanExtra("isPort", true);

		Log.e("isPort", "isPort=" + isPort);

		setOritation(isPort);

	}

	private void initData() {
		// dialog_msg is an inherited field; the resource is looked up by name, not by a generated
		// id.
		dialog_msg = getString(GetResource.getStringResource(instance,
				"nearmepay_dialog_recharge_loading"));
	}

	private boolean checkParam() {
		boolean result = false;

		if (rechargeRequestModel != null) {
			result = true;
		}
		return result;
	}

	/**
	 * Runs after a successful recharge, under the same wait dialog and onlyRecharge flag as order
	 * creation.
	 */
	private void getUserBalanceInfo() {

		showMyDialog(DIALOG_WAIT);

		SessionManager.onlyRecharge = true;

		reqUserBalanceInfoTask();
	}

	private void quickRecharge() {
		// This wait dialog is removed in rechargeVCurrency once the inside recharge has been
		// started.
		showMyDialog(DIALOG_WAIT);
		SessionManager.onlyRecharge = true;
		reqCreateVCurrencyOrderTask();
	}

	private void reqUserBalanceInfoTask() {
		// The task reports back through getUserBalanceInfoHandler, using the MsgUtil balance codes
		// in msg.what.
		GetUserBalanceInfoTask task = new GetUserBalanceInfoTask(instance,
				getUserBalanceInfoHandler);

		task.doRequest();
	}

	private void reqCreateVCurrencyOrderTask() {
		// The task reports back through createVCurrencyOrderHandler, using the MsgUtil order codes
		// in msg.what.
		CreateVCurrencyOrderTask task = new CreateVCurrencyOrderTask(instance,
				createVCurrencyOrderHandler);

		task.doRequest();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_WAIT is built here; other ids fall through to the base class.
		switch (id) {
		case DIALOG_WAIT:
			return DialogCreator.createProgessingDialog(instance, id,
					dialog_msg, false);

		}
		return super.onCreateDialog(id);
	}

	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		super.dialogPositiveButtonListener(dialogCode);
	}

	@Override
	public void dialogNegativeButtonListener(int dialogCode) {
		super.dialogNegativeButtonListener(dialogCode);
	}

	@Override
	public void doAfterPaySuccess(PayResult payResult) {
		super.doAfterPaySuccess(payResult);
	}

	@Override
	public void doAfterPayErr(PayResult payResult) {
		super.doAfterPayErr(payResult);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back reports PAY_CANCEL to the caller.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:

			returnRechargeResult(instance, PayCodeUtil.PAY_CANCEL,
					"cancel", "");
			break;
		}
		// Returning true for every key keeps all keys, Back included, from the default activity
		// handling.
		return true;
	}

	@Override
	public void doClosedSelf() {
		super.doClosedSelf();
	}

	/**
	 * Handles the balance query that follows a successful recharge; the wait dialog is removed
	 * before any branch.
	 */
	private Handler getUserBalanceInfoHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			removeMyDialog(DIALOG_WAIT);

			switch (msg.what) {
			case MsgUtil.WHAT_GET_USER_BALANCE_RESULT_OK:
				UserBalanceInfo userBalanceInfo = (UserBalanceInfo) msg.obj;
				if (userBalanceInfo != null) {
					switch (userBalanceInfo.getResultCode()) {
					// On success, the result code and message pass through unchanged, and the
					// balance goes through HelpUtil.convertFenToYuan as the fourth argument.
					case PayCodeUtil.PAY_SUCCESS:

						if (Constants.Debug) {
							Log.e("wappay", "pay sucess--->getbalance");

							Log.e("wappay", "getbalance:resultcode="
									+ userBalanceInfo.getResultCode()
									+ ";resultMsg:"
									+ userBalanceInfo.getResultMsg());
						}

						returnRechargeResult(instance,
								userBalanceInfo.getResultCode(),
								userBalanceInfo.getResultMsg(),
								HelpUtil.convertFenToYuan(userBalanceInfo
										.getBalance()));

						break;

					// For any other code, the server message is replaced by the PayMsgUtil text
					// for that code, and the balance is empty.
					default:

						if (Constants.Debug) {
							Log.e("wappay",
									"pay sucess--->getbalance--->default:");

							Log.e("wappay", "getbalance:resultcode="
									+ userBalanceInfo.getResultCode()
									+ ";resultMsg:"
									+ userBalanceInfo.getResultMsg());
						}

						returnRechargeResult(instance,
								userBalanceInfo.getResultCode(),
								PayMsgUtil.getMsgByCode(userBalanceInfo
										.getResultCode()), "");

						break;
					}
				}
				break;

			// A response that could not be parsed maps to PAY_PARSE_PARAM_ERR.
			case MsgUtil.WHAT_GET_USER_BALANCE_RESULT_PARSE_ERR:
				returnRechargeResult(instance,
						PayCodeUtil.PAY_PARSE_PARAM_ERR,
						"parse param error", "");
				break;

			// A failed or empty response maps to PAY_SERVER_RETURN_NULL.
			case MsgUtil.WHAT_GET_USER_BALANCE_RESULT_ERR:
				returnRechargeResult(instance,
						PayCodeUtil.PAY_SERVER_RETURN_NULL,
						"server return null", "");
				break;
			}
		}
	};

	/**
	 * Unlike the balance handler, this one leaves the wait dialog up; only rechargeVCurrency
	 * removes it.
	 */
	private Handler createVCurrencyOrderHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {


			switch (msg.what) {
			case MsgUtil.WHAT_CREATE_VCURRENCY_ORDER_RESULT_OK:
				CreateVCurrencyOrderResult createVCurrencyOrderResult = (CreateVCurrencyOrderResult) msg.obj;
				if (createVCurrencyOrderResult != null) {
					switch (createVCurrencyOrderResult.getResultCode()) {
					case PayCodeUtil.PAY_SUCCESS:

						// Partner id and sign are kept in static SessionManager fields so that
						// later recharge steps can read them.
						SessionManager.create_vc_partner_id = createVCurrencyOrderResult
								.getPartnerId();

						Log.e("create_vc_partner_id", "create_vc_partner_id="
								+ SessionManager.create_vc_partner_id);

						SessionManager.start_recharge_plugin_sign = createVCurrencyOrderResult
								.getSign();

						// The network is checked again because time has passed since onCreate's
						// check.
						if (MobileInfoUtility.checkNetWork(instance)) {
							rechargeVCurrency(createVCurrencyOrderResult);
						} else {
							returnRechargeResult(instance,
									PayCodeUtil.PAY_NET_ERR,
									"net error", "");
						}

						break;

					// Server-side failure codes pass through, with the text from PayMsgUtil.
					default:
						returnRechargeResult(instance,
								createVCurrencyOrderResult.getResultCode(),
								PayMsgUtil.getMsgByCode(createVCurrencyOrderResult
										.getResultCode()), "");
						break;
					}
				}
				break;

			case MsgUtil.WHAT_CREATE_VCURRENCY_ORDER_RESULT_PARSE_ERR:
				returnRechargeResult(instance,
						PayCodeUtil.PAY_PARSE_PARAM_ERR,
						"parse param error", "");
				break;

			case MsgUtil.WHAT_CREATE_VCURRENCY_ORDER_RESULT_ERR:
				returnRechargeResult(instance,
						PayCodeUtil.PAY_SERVER_RETURN_NULL,
						"server return null", "");
				break;
			}
		}
	};

	private void rechargeVCurrency(
			CreateVCurrencyOrderResult createVCurrencyOrderResult) {
		
		// The recharge result does not come back here but through onActivityResult.
		InsideRecharge insideRecharge = new InsideRecharge(instance);

		insideRecharge.recharge(initRechargeData(createVCurrencyOrderResult),
				true);

		removeMyDialog(DIALOG_WAIT);
	}

	private InsideRechargeRequestModel initRechargeData(
			CreateVCurrencyOrderResult createVCurrencyOrderResult) {

		Log.e("pay", "AppInfo.NOTIFY_URL createVCurrencyOrderResult.getCallBackUrl() = "
				+ AppInfo.NOTIFY_URL);

		// The order's callback URL becomes the notify URL for this session.
		SessionManager.pay_notify_url = createVCurrencyOrderResult
				.getCallBackUrl();

		Log.e("pay", "SessionManager.pay_notify_url  = "
				+ SessionManager.pay_notify_url);

		// The product carries only the system order number; its other three fields are empty
		// strings.
		Product product = new Product(
				createVCurrencyOrderResult.getSystemOrder(), "", "", "");

		// Combines the caller's user id, token secret and pay amount with the order's rate and
		// currency name; the first field is empty.
		InsideRechargeExtraInfo insideRechargeExtraInfo = new InsideRechargeExtraInfo(
				"", SessionManager.rechargeRequestModel.getUserId(),
				SessionManager.rechargeRequestModel.getTokenSecret(),
				createVCurrencyOrderResult.getRate(),
				createVCurrencyOrderResult.getCurrencyName(),
				SessionManager.rechargeRequestModel.getPayAmount());

		InsideRechargeRequestModel insideRechargeRequestModel = new InsideRechargeRequestModel(
				instance, product, insideRechargeExtraInfo);

		return insideRechargeRequestModel;
	}

	private Handler quickRechargeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			removeMyDialog(DIALOG_WAIT);

			String response = (String) msg.obj;

			try {
				RechargeResult rechargeResult = JsonParser
						.getRechargeResult(response);
				if (rechargeResult == null) {
					returnRechargeResult(instance,
							PayCodeUtil.PAY_FAIL, "fail", "");
				} else {

					if (MobileInfoUtility.checkNetWork(instance)) {
						getUserBalanceInfo();
					} else {
						returnRechargeResult(instance,
								PayCodeUtil.PAY_NET_ERR,
								"net error", "");
					}

				}
			} catch (Exception e) {
				e.printStackTrace();

				returnRechargeResult(instance, PayCodeUtil.PAY_FAIL,
						"fail", "");
			}
		}
	};

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// These two lines log whatever the Debug flag is; the block below logs again under the
		// "wappay" tag.
		LogUtility.e("onActivityResult", "inside requestCode=" + requestCode);
		LogUtility.e("onActivityResult", "inside resultCode=" + resultCode);

		if (Constants.Debug) {
			LogUtility.e("wappay", "onActivityResult:inside requestCode="
					+ requestCode);
			LogUtility.e("wappay", "onActivityResult:inside resultCode="
					+ resultCode);
		}

		switch (requestCode) {

		// Only request code 3 is handled; results for any other request code are ignored.
		case 3:
			switch (resultCode) {
			// -1 is Activity.RESULT_OK; the recharge screen's JSON is read from the
			// "InsideRechargeResult" extra.
			case -1:

				String response = data
						.getStringExtra("InsideRechargeResult");

				try {
					RechargeResult rechargeResult = JsonParser
							.getRechargeResult(response);
					// Only null is checked, so any parsed result leads to the balance query when
					// the network is up.
					if (rechargeResult == null) {

						if (Constants.Debug) {
							Log.e("wappay", "rechargeResult == null---pay fail");
						}

						returnRechargeResult(instance,
								PayCodeUtil.PAY_FAIL, "fail", "");
					} else {

						if (MobileInfoUtility.checkNetWork(instance)) {

							if (Constants.Debug) {
								Log.e("wappay", "recharge success !");
							}

							getUserBalanceInfo();
						} else {
							returnRechargeResult(instance,
									PayCodeUtil.PAY_NET_ERR,
									"net error", "");
						}

					}
				} catch (Exception e) {
					e.printStackTrace();

					if (Constants.Debug) {
						Log.e("wappay", "Exception---pay fail");
					}

					returnRechargeResult(instance,
							PayCodeUtil.PAY_FAIL, "fail", "");
				}
				break;
			// 0 is Activity.RESULT_CANCELED; it is reported as PAY_FAIL, not PAY_CANCEL as the
			// Back key is.
			case 0:

				if (Constants.Debug) {
					Log.e("wappay", "result_canceld---pay fail");
				}

				returnRechargeResult(instance, PayCodeUtil.PAY_FAIL,
						"fail", "");
				break;

			}
			break;
		}
	}

}
