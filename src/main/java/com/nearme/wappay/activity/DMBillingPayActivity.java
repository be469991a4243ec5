/*
 * Runs an SMS carrier-billing payment: it sends one text message built from the launching intent's
 * "param" extra and picks a SIM slot on dual-SIM phones. onCreate registers two receivers for send
 * and delivery results, parses the parameters into payparam and prepares a 60-second timeout task.
 * It then calls payRoute, which chooses the slot (from stored IMSIs, the server's simCode, or a
 * selection dialog) and calls continuePay, which calls pay. pay shows progress dialog 20, arms the
 * timeout and sends. The first broadcast to arrive removes that dialog and either requests the
 * result through getResult or records a failure and finishes. Every ending path sets
 * Constants.isPayFinished before finishActivity.
 */
package com.nearme.wappay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.SmsManager;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.dialog.DoubleSimSelectDialog;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.ReportLogModel;
import com.nearme.wappay.smscenter.SimStrategy;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.ToastUtil;
import com.oppo.util.InternalUtils;

import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

public class DMBillingPayActivity extends BasePluginActivity {

	/**
	 * Set in onCreate and used as the context by the handler, the receivers and the dialog
	 * listeners; it points to the most recently created instance.
	 */
	public static DMBillingPayActivity instance = null;

	/**
	 * Both actions carry a random UUID chosen when the class loads, so the receivers match only
	 * intents built from these exact strings.
	 */
	private static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN."
			+ UUID.randomUUID().toString();

	private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION."
			+ UUID.randomUUID().toString();

	private SMSSendReceiver mReceiverSent = null;

	private SMSSendReceiver mReceiverDeliver = null;

	private boolean isDoubleSim = false;

	/**
	 * Zero-based slot index passed to InternalUtils.sendTextMessage: 0 is the first SIM and 1 is
	 * the second.
	 */
	private int wichSIM = 0;

	private Dialog dialog = null;

	private DoubleSimSelectDialog selectdialog = null;

	/**
	 * Static, so each onCreate overwrites the value left by any earlier instance.
	 */
	private static String param;

	private HashMap<String, String> payparam = null;

	private Timer timer = null;

	private final int TIMEOUT = 1;

	private TimerTask task = null;
	/**
	 * Runs on the main thread when the timer posts. It acts only while dialog 20 is still current;
	 * the receiver removes that dialog on any broadcast, so the check passes only when nothing
	 * arrived within 60 seconds.
	 */
	private Handler closehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getCurrentDialog() == 20) {
				removeMyDialog(20);
				ToastUtil.show(DMBillingPayActivity.instance, "发送短信超时");
				LogUtility.e("NativeSmsPay Fail Result:发送短信超时");
				SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
						"exception:发送短信超时"));
				Constants.isPayFinished = true;
				finishActivity(DMBillingPayActivity.instance);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtility.e("DMBillingPayActivity:onCreate()--------------------");
		// Receivers are registered before anything is sent, and getParam must run before payRoute
		// because payRoute and pay read payparam.
		registerReceiver();
		getParam();

		instance = this;
		timer = new Timer();
		// A TimerTask can be scheduled only once, so pay must schedule this task at most once per
		// activity instance.
		task = new TimerTask() {
			public void run() {

				Message msgMessage = closehandler.obtainMessage();

				msgMessage.what = TIMEOUT;
				closehandler.sendMessage(msgMessage);
				LogUtility.e("发送短信计时器60S到，发message取消对话框");
			}
		};

		SessionManager.saveLog(new ReportLogModel("animepay-Plugin", "in"));
		payRoute(instance);

	}

	@SuppressWarnings("unused")
	private void payRoute(Context context) {

		// Branch order: a single-SIM phone goes straight to continuePay. Otherwise the stored
		// IMSIs decide between the user's choice, the server's simCode, a fixed slot, or failure.
		isDoubleSim = SimStrategy.isDoubleSim(context);

		SharedPreferences sp = context.getSharedPreferences("phone_param",
				Activity.MODE_PRIVATE);

		String imsi_0 = sp.getString("imsi0", "");
		String imsi_1 = sp.getString("imsi1", "");

		LogUtility.e("使用哪一个sim卡槽来发短信：" + "imsi_0:" + imsi_0);
		LogUtility.e("使用哪一个sim卡槽来发短信：" + "imsi_1:" + imsi_1);

		// The empty-string defaults make a missing preference count as an absent SIM.
		boolean sim0 = !imsi_0.equalsIgnoreCase("");
		boolean sim1 = !imsi_1.equalsIgnoreCase("");

		LogUtility.e("使用哪一个sim卡槽来发短信：" + "sim0:" + sim0);
		LogUtility.e("使用哪一个sim卡槽来发短信：" + "sim1:" + sim1);

		if (!isDoubleSim) {
			continuePay();
		} else {
			if (sim0 && sim1) { // 两张sim卡
				// When both SIMs belong to the same operator, the user picks the slot. Otherwise
				// the server's simCode is 1-based, so "2" becomes wichSIM 1.
				if (SimStrategy.isTwoSimOpSame(imsi_0, imsi_1, context)) {
					Dialog ad = createSIMSelectDialog();
					ad.show();
				} else {
					if (payparam.containsKey("simCode")) {
						wichSIM = Integer
								.valueOf(payparam.get("simCode")) - 1;
						LogUtility.e("使用哪一个sim卡槽来发短信：simCode:"
								+ payparam.get("simCode") + " 使用sim " + wichSIM);
						continuePay();
					} else {
						ToastUtil.show(context, "服务器参数有误，缺少参数 simCode");
						LogUtility.e("NativeSmsPay Fail Result:服务器参数有误");
						SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
								"exception:服务器参数有误,缺少参数 simCode"));
						Constants.isPayFinished = true;
						finishActivity(DMBillingPayActivity.instance);
					}
				}
			} else if (!sim0 && !sim1) {
				ToastUtil.show(context, "两个SIM卡均不可用");
				LogUtility.e("NativeSmsPay Fail Result:两个SIM卡均不可用");
				SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
						"exception:两个SIM卡均不可用"));
				Constants.isPayFinished = true;
				finishActivity(DMBillingPayActivity.instance);
			} else if (sim0 && !sim1) {
				wichSIM = 0;
				continuePay();
			} else if (!sim0 && sim1) {
				wichSIM = 1;
				continuePay();
			}

		}

	}

	private void registerReceiver() {
		// 注册短信发送广播
		IntentFilter mFilter01;
		mFilter01 = new IntentFilter(SMS_SEND_ACTIOIN);
		mReceiverSent = new SMSSendReceiver();
		registerReceiver(mReceiverSent, mFilter01);
		// 注册短信送达广播
		mFilter01 = new IntentFilter(SMS_DELIVERED_ACTION);
		mReceiverDeliver = new SMSSendReceiver();
		registerReceiver(mReceiverDeliver, mFilter01);

	}

	View.OnClickListener yeslistener = new View.OnClickListener() {

		@SuppressWarnings("deprecation")
		@Override
		public void onClick(View v) {
			wichSIM = selectdialog.getSelectSim();
			dialog.dismiss();
			continuePay();

		}
	};

	View.OnClickListener nolistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			dialog.dismiss();
			LogUtility.e("NativeSmsPay Fail Result:取消选择SIM卡");
			ToastUtil.showShortTime(DMBillingPayActivity.instance, "取消选择SIM卡");
			SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
					"exception:取消选择SIM卡"));
			Constants.isPayFinished = true;
			finishActivity(DMBillingPayActivity.instance);
		}
	};

	protected void onPause() {

		super.onPause();

	}

	protected void onStop() {

		super.onStop();

	}

	public void onDestroy() {

		LogUtility.e("Native sms  onDestroy()");

		// Both receivers are unregistered and the timer is cancelled, so a pending timeout cannot
		// post to the handler after destroy.
		if (mReceiverSent != null) {
			unregisterReceiver(mReceiverSent);
		}

		if (mReceiverDeliver != null) {
			unregisterReceiver(mReceiverDeliver);
		}

		timer.cancel();
		timer = null;
		task.cancel();

		super.onDestroy();

	}

	private void pay() throws IllegalArgumentException, ClassNotFoundException,
			NoSuchMethodException, IllegalAccessException,
			InvocationTargetException {

		LogUtility.e("开始 pay（） ");
		// Both "mobile" and "mes" must be non-empty. If either is missing, the else branch clears
		// SessionManager.payResult, loads the query page and finishes.
		String phone_number = payparam.get("mobile");
		String sms_content = payparam.get("mes");
		LogUtility.e("oK---params::" + payparam.toString());
		if ((phone_number != null) && (!phone_number.equals(""))
				&& (sms_content != null) && (!sms_content.equals(""))) {
			Intent itSend = new Intent(SMS_SEND_ACTIOIN);
			Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
			// setPackage limits delivery of these broadcasts to this app's own package. The two
			// PendingIntents share request code 0 but differ by action, so they stay distinct.
			itSend.setPackage(getPackageName());
			itDeliver.setPackage(getPackageName());

			PendingIntent mSendPI = PendingIntent.getBroadcast(
					getApplicationContext(), 0, itSend, 0);
			PendingIntent mDeliverPI = PendingIntent.getBroadcast(
					getApplicationContext(), 0, itDeliver, 0);

			// On single-SIM phones, sendSMS shows dialog 20 itself. The dual-SIM branch shows it
			// here and then sends through the chosen slot.
			if (!isDoubleSim) {
				timer.schedule(task, 60 * 1000);
				sendSMS(phone_number, sms_content, mSendPI, mDeliverPI);
			} else {

				isDoubleSim = true;

				if (isDoubleSim != false) {
					timer.schedule(task, 60 * 1000);
					LogUtility.e("准备使用MTK双卡解决方案发送计费短信：sim卡" + wichSIM);
					this.showMyDialog(20);
					InternalUtils.sendTextMessage(wichSIM, phone_number, null,
							sms_content, mSendPI, mDeliverPI);
				}

			}

		} else {
			LogUtility.e("DMBillingPay Fail Result:短信发送失败");
			ToastUtil.showShortTime(instance, "支付参数异常");
			SessionManager
					.saveLog(new ReportLogModel("animepay-Plugin", "exception:支付参数异常"));
			SessionManager.payResult = null;
			StartPayActivity.loadQueryPage();
			Constants.isPayFinished = true;
			finishActivity(DMBillingPayActivity.instance);

		}

	}

	public void sendSMS(String phone_number, String sms_content,
			PendingIntent sentintent, PendingIntent deliverintent) {

		LogUtility.e("devuser sms: phone:" + phone_number + "  sms_content:"
				+ sms_content);

		this.showMyDialog(20);
		SmsManager smsManager = SmsManager.getDefault();
		// Content over 70 characters is split by divideMessage. Each part carries the same sent
		// and delivered intents, so the first part's broadcast decides the outcome and removes the
		// dialog.
		if (sms_content.length() > 70) {
			List<String> contents = smsManager.divideMessage(sms_content);
			for (String sms : contents) {
				smsManager.sendTextMessage(phone_number, null, sms, sentintent,
						deliverintent);
			}
		} else {
			smsManager.sendTextMessage(phone_number, null, sms_content,
					sentintent, deliverintent);
		}

	}

	/**
	 * One class serves both actions, and every broadcast first removes dialog 20. On the sent
	 * action, RESULT_OK leads to getResult and any other code fails the payment. On the delivered
	 * action, only the three listed error codes fail; all other codes are ignored because success
	 * was already handled on send.
	 */
	public class SMSSendReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {

			LogUtility.e("明日发送短信状态监听-----------:" + intent.getAction().toString());
			removeMyDialog(20);

			if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {

				switch (getResultCode()) {
				case Activity.RESULT_OK:
					LogUtility.e("DMBillingPay Success Result:短信发送成功");

					SessionManager.cur_page = "Sfyj-Plugin";
					getResult();
					break;
				default:

					LogUtility.e("DMBillingPay Fail Result:短信发送失败");
					SessionManager.saveLog(new ReportLogModel("animepay-Plugin",
							"exception:短信发送失败"));
					SessionManager.payResult = null;
					StartPayActivity.loadQueryPage();
					Constants.isPayFinished = true;
					finishActivity(instance);

					break;
				}

			} else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) {

				switch (getResultCode()) {
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
					LogUtility.e("DMBillingPay Fail Result:短信发送失败");
					SessionManager.saveLog(new ReportLogModel("animepay-Plugin",
							"exception:短信发送失败"));
					SessionManager.payResult = null;
					StartPayActivity.loadQueryPage();
					Constants.isPayFinished = true;
					finishActivity(instance);
					break;
				}
			}

		}
	};

	/**
	 * 解析参数字符串，生成Map结构体（值去掉首尾各一个字符）
	 */

	private HashMap<String, String> StringToMap(final String param) {

		String[] temp = param.split("\\&");
		HashMap<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < temp.length; i++) {
			String[] kv = temp[i].split("\\=");
			String key = kv[0];
			String value = (kv.length == 2) ? kv[1].substring(1,
					kv[1].length() - 1) : "";
			result.put(key, value);
		}
		return result;
	}

	private void getParam() {
		param = getIntent().getExtras().getString("param");
		LogUtility.e("param=" + param);
		payparam = StringToMap(param);
	}

	/**
	 * Called from payRoute and from the SIM dialog's OK button. The reflective exceptions declared
	 * by pay are only printed, so none of them reaches a finish path.
	 */
	@Override
	public void continuePay() {
		super.continuePay();

		try {
			pay();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

	}

	@Override
	public void doAfterPaySuccess(PayResult payResult) {

		super.doAfterPaySuccess(payResult);
		Constants.isPayFinished = true;
		finishActivity(instance);

	}

	@Override
	public void doAfterPayErr(PayResult payResult) {

		super.doAfterPayErr(payResult);
		continueQuery(payResult);

	}

	/**
	 * Dialog 20 is the progress dialog shown while sending and removed by the receiver or the
	 * timeout handler. DIALOG_ERROR shows dialog_msg with a single OK button.
	 */
	protected Dialog onCreateDialog(int id) {

		switch (id) {
		case DIALOG_ERROR:
			return DialogCreator.createOneBnMsgDialog(instance, id,
					GetResource.getStringResource(instance, "nearmepay_title_pay"),
					dialog_msg,
					GetResource.getStringResource(instance, "nearmepay_button_ok"),
					false);
		case 20:
			return DialogCreator.createProgessingDialog(instance,
					20,
					GetResource.getStringResource(instance, "nearmepay_dialog_payying"),
					false);

		}

		return super.onCreateDialog(id);

	}

	/**
	 * Confirming the error dialog marks the payment finished and runs finishWhenRechargeError
	 * before the base class handles the button.
	 */
	public void dialogPositiveButtonListener(int dialogCode) {

		switch (dialogCode) {
		case DIALOG_ERROR:
			Constants.isPayFinished = true;
			finishWhenRechargeError();
			break;

		}
		super.dialogPositiveButtonListener(dialogCode);
	}

	public void dialogNegativeButtonListener(int dialogCode) {
		super.dialogNegativeButtonListener(dialogCode);

	}

	/**
	 * Back ends the payment at any point, even while a message is pending, and consumes the key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}

		Constants.isPayFinished = true;
		finishActivity(instance);

		return true;

	}

	@Override
	public void doClosedSelf() {
		super.doClosedSelf();
		Constants.isPayFinished = true;
		finishActivity(instance);
	}

	/**
	 * Builds a non-cancelable dialog, so only its two buttons close it. The content text is
	 * formatted with payparam's "amount", and the cancel button finishes the payment.
	 */
	private Dialog createSIMSelectDialog() {

		final Dialog dialog = new Dialog(this,
				GetResource.getStyleResource(this,"NearMePayDialogNoTitleBarNotFloat"));

		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(
				GetResource.getLayoutResource(this, "nearmepay_sim_select_dialog"), null);

		TextView title = (TextView) view.findViewById(GetResource
				.getIdResource(this, "title"));
		title.setText(GetResource.getStringResource(this,
				"nearmepay_dialog_sim_select"));

		TextView content = (TextView) view.findViewById(GetResource
				.getIdResource(this, "content"));
		content.setText(getString(
				GetResource.getStringResource(this, "nearmepay_dialog_sim_pay_tip"),
				payparam.get("amount")));

		final RadioGroup radioGroup = (RadioGroup) view.findViewById(GetResource
				.getIdResource(this, "radio"));

		Button ok = (Button) view.findViewById(GetResource.getIdResource(this,
				"dialog_standard_bt_yes"));
		ok.setText(GetResource.getStringResource(this, "nearmepay_button_ok"));
		Button cancel = (Button) view.findViewById(GetResource.getIdResource(
				this, "dialog_standard_bt_no"));
		cancel.setText(GetResource.getStringResource(this,
				"nearmepay_button_cancel"));
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
				LogUtility.e("DMBillingPay Fail Result:取消选择SIM卡");
				SessionManager.saveLog(new ReportLogModel("animepay-Plugin",
						"exception:取消选择SIM卡"));
				Constants.isPayFinished = true;
				finishActivity(DMBillingPayActivity.instance);
			}
		});

		// Radio button ids are 1 and 2, and OK subtracts 1, so id 2 selects wichSIM 1. The first
		// SIM is checked by default.
		for (int i = 0; i < 2; i++) {

			RadioButton radioButton = new RadioButton(this);

			radioButton.setId(i + 1);
			radioButton.setTextColor(Color.parseColor("#363636"));
			radioButton.setText("SIM卡 " + (i + 1));
			radioGroup.addView(radioButton);
			radioButton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					isDoubleSim = true;
					radioGroup.check(v.getId());

				}
			});
		}

		int VID_OFFSET = 1;
		radioGroup.check(VID_OFFSET);

		ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
                
				wichSIM = radioGroup.getCheckedRadioButtonId() - 1;
				isDoubleSim = true;
				LogUtility.e("选择了SIM卡：" + wichSIM);
				continuePay();
				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
		dialog.setContentView(view);

		content.setMovementMethod(ScrollingMovementMethod.getInstance());
		WindowManager mWm = (WindowManager) getSystemService(WINDOW_SERVICE);
		// Content is capped at 7/10 of the display height and sized to 9/10 of its width; a
		// 1080x1920 display gives width 972 and max height 1344.
		int contentHeight = mWm.getDefaultDisplay().getHeight() * 7 / 10;
		content.setMaxHeight(contentHeight);
		content.setWidth(mWm.getDefaultDisplay().getWidth() * 9 / 10);
		content.requestLayout();

		ImageView divider = (ImageView) view.findViewById(GetResource
				.getIdResource(this, "divider"));

		// The same attributes object is written twice: first to apply the dim, then again after
		// its width is set to match the divider.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		lp.width = mWm.getDefaultDisplay().getWidth() * 9 / 10;
		divider.setLayoutParams(new LinearLayout.LayoutParams(lp.width,
				LinearLayout.LayoutParams.WRAP_CONTENT));

		dialog.getWindow().setAttributes(lp);

		return dialog;

	}
}
