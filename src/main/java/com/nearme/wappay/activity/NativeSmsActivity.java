/*
 * Runs one SMS payment step. On creation it parses the "param" extra into key/value pairs,
 * registers receivers for send and delivery results, and picks a SIM slot in payRoute from IMSIs
 * stored in the "phone_param" preferences. It then sends directly, sends with the server's
 * simCode, or asks the user through a radio dialog. pay sends through SmsManager or
 * InternalUtils.sendTextMessage with pending intents that carry a per-instance random token, shows
 * dialog 20 and arms a 60-second timer. A successful send hands over to getResult; the failure,
 * timeout and cancel paths shown set Constants.isPayFinished and close the activity.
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
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class NativeSmsActivity extends BasePluginActivity {

	/**
	 * Set in onCreate and passed by the handler, listeners and receiver to toasts and
	 * finishActivity, so it refers to the most recently created instance.
	 */
	public static NativeSmsActivity instance;
	private static String SMS_SEND_ACTIOIN = "SMS_SEND_ACTIOIN"; // 发送短信广播
	private static String SMS_DELIVERED_ACTION = "SMS_DELIVERED_ACTION"; // 接收短信广播
	private static final String EXTRA_RESULT_TOKEN = "result_token";
	/**
	 * Two random longs in hex, up to 32 characters, since toHexString drops leading zeros. The
	 * value rides on both pending intents, and the receiver drops any broadcast whose token
	 * differs, including results meant for another instance.
	 */
	private final String resultToken = Long.toHexString(new SecureRandom().nextLong())
			+ Long.toHexString(new SecureRandom().nextLong());

	private SMSSendReceiver mReceiverSent = null;
	private SMSSendReceiver mReceiverDeliver = null;

	private boolean isDoubleSim = false;
	/**
	 * Slot index for InternalUtils.sendTextMessage. From simCode it is the code minus one, so "2"
	 * gives 1; from the dialog it is the checked radio id minus VID_OFFSET.
	 */
	private int wichSIM = 0;
	private Dialog dialog = null;
	private DoubleSimSelectDialog selectdialog = null;
	/**
	 * Static, so each onCreate overwrites it for every instance.
	 */
	private static String param;
	private HashMap<String, String> payparam = null;
	private Timer timer = null;
	/**
	 * Only tags the timeout message; handleMessage does not read msg.what.
	 */
	private final int TIMEOUT = 1;
	private TimerTask task = null;

	/**
	 * Created in a field initializer, so it handles messages on the thread that builds the
	 * activity. It acts only while getCurrentDialog() returns 20, the id passed to showMyDialog
	 * before sending and to removeMyDialog in the receiver.
	 */
	private Handler closehandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (getCurrentDialog() == 20) {
				removeMyDialog(20);

				ToastUtil.show(instance, "发送短信超时");
				LogUtility.e("NativeSmsPay Fail Result:发送短信超时");
				SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
						"exception:发送短信超时"));

				Constants.isPayFinished = true;
				finishActivity(instance);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtility.e("NativeSmsActivity:onCreate()--------------------");
		// Receivers are registered before any send so that no result broadcast is missed. getParam
		// must run before payRoute, which reads payparam, and instance must be set first because
		// the failure paths finish through it.
		registerReceiver();
		getParam();
		instance = this;

		timer = new Timer();
		// run() executes on the Timer's background thread, so it only posts to closehandler and
		// leaves the dialog and toast work to the handler's thread.
		task = new TimerTask() {
			public void run() {
				Message msgMessage = closehandler.obtainMessage();
				msgMessage.what = TIMEOUT;
				closehandler.sendMessage(msgMessage);
				LogUtility.e("发送短信计时器60S到，发message取消对话框");
			}
		};

		SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin", "in"));

		payRoute(instance);
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Decision table: single SIM sends with slot 0. With two SIMs where both IMSIs are stored and
	 * isTwoSimOpSame is true, it shows the chooser and returns; if both are stored but that check
	 * is false, it uses simCode. If neither is stored it fails and finishes; if only one is
	 * stored, that slot is used.
	 */
	private void payRoute(Context context) {
		boolean sim0 = false;
		boolean sim1 = false;
		String imsi_0 = null, imsi_1 = null;

		isDoubleSim = SimStrategy.isDoubleSim(context);

		SharedPreferences sp = context.getSharedPreferences("phone_param", Context.MODE_PRIVATE);
		// A missing key defaults to "", so a slot counts as usable only when a non-empty IMSI was
		// saved.
		imsi_0 = sp.getString("imsi0", "");
		imsi_1 = sp.getString("imsi1", "");
		LogUtility.e("使用哪一个sim卡槽来发短信：imsi_0:" + imsi_0);
		LogUtility.e("使用哪一个sim卡槽来发短信：imsi_1:" + imsi_1);
		sim0 = !imsi_0.equalsIgnoreCase("");
		sim1 = !imsi_1.equalsIgnoreCase("");

		LogUtility.e("使用哪一个sim卡槽来发短信：sim0:" + sim0);
		LogUtility.e("使用哪一个sim卡槽来发短信：sim1:" + sim1);

		if (!isDoubleSim) // 单卡
		{
			continuePay();
		} else {
			if (sim0 && sim1) // 双卡都可用
			{
				if (SimStrategy.isTwoSimOpSame(imsi_0, imsi_1, context)) {
					createSIMSelectDialog().show();
					return;
				} else {
					if (payparam.containsKey("simCode")) {
						// simCode is one-based, so "1" maps to slot 0 and "2" to slot 1.
						wichSIM = Integer
								.valueOf(payparam.get("simCode")) - 1;
						LogUtility.e("使用哪一个sim卡槽来发短信：simCode:"
								+ payparam.get("simCode") + " 使用sim " + wichSIM);
						continuePay();
					} else {
						ToastUtil.show(context, "服务器参数有误，缺少参数 simCode");
						LogUtility.e("NativeSmsPay Fail Result:服务器参数有误");
						SessionManager.saveLog(new ReportLogModel(
								"Sfyj-Plugin", "exception:服务器参数有误,缺少参数 simCode"));

						Constants.isPayFinished = true;
						finishActivity(instance);
						return;
					}
				}
			} else {
				if (!sim0 && !sim1) // 双卡都不可用
				{
					ToastUtil.show(context, "两个SIM卡均不可用");
					LogUtility.e("NativeSmsPay Fail Result:两个SIM卡均不可用");
					SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
							"exception:两个SIM卡均不可用"));

					Constants.isPayFinished = true;
					finishActivity(instance);
					return;
				} else {
					if (sim0 && !sim1) // sim0可用
					{
						wichSIM = 0;
						continuePay();
					} else if (!sim0 && sim1)// sim1可用
					{
						wichSIM = 1;
						continuePay();
					}

				}
			}

		}

	}

	/**
	 * Both receivers are the same class; each sees only the action in its own filter. Both are
	 * unregistered in onDestroy.
	 */
	private void registerReceiver() {
		IntentFilter mFilter01;
		mFilter01 = new IntentFilter(SMS_SEND_ACTIOIN);

		mReceiverSent = new SMSSendReceiver();
		registerReceiver(mReceiverSent, mFilter01);

		mFilter01 = new IntentFilter(SMS_DELIVERED_ACTION);

		mReceiverDeliver = new SMSSendReceiver();
		registerReceiver(mReceiverDeliver, mFilter01);
	}

	View.OnClickListener yeslistener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Reads the slot from the selectdialog field and closes the dialog field, then
			// continues; createSIMSelectDialog wires its own listeners instead.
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
			ToastUtil.showShortTime(instance, "取消选择SIM卡");
			SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
					"exception:取消选择SIM卡"));

			Constants.isPayFinished = true;
			finishActivity(instance);
		}
	};

	@Override
	public void onDestroy() {
		LogUtility.e("Native sms" + "  onDestroy()");
		if (mReceiverSent != null) {
			unregisterReceiver(mReceiverSent);
		}
		if (mReceiverDeliver != null) {
			unregisterReceiver(mReceiverDeliver);
		}
		// Cancelling the timer and task prevents a pending 60-second timeout from posting after
		// the activity is gone.
		timer.cancel();
		timer = null;
		task.cancel();

		super.onDestroy();
	}

	private void pay() throws IllegalArgumentException,
			ClassNotFoundException, NoSuchMethodException,
			IllegalAccessException, InvocationTargetException {
		LogUtility.e("开始 pay（） ");
		// Both keys come from StringToMap, so quotes around the values have already been stripped.
		String phone_number = payparam.get("mobile");
		String sms_content = payparam.get("mes");
		LogUtility.e("oK---params::" + payparam.toString());
		// A missing or empty number or text clears the pay result, opens the query page and ends
		// the flow without sending.
		if (phone_number == null || phone_number.equals("")
				|| sms_content == null || sms_content.equals("")) {
			LogUtility.e("NativeSmsPay Fail Result:短信发送失败");
			ToastUtil.showShortTime(instance, "支付参数异常");
			SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
					"exception:支付参数异常"));

			SessionManager.payResult = null;

			StartPayActivity.loadQueryPage();

			Constants.isPayFinished = true;
			finishActivity(instance);
			return;
		} else {
			Intent itSend = new Intent(SMS_SEND_ACTIOIN);
			Intent itDeliver = new Intent(SMS_DELIVERED_ACTION);
			// Restricting the intents to this package and tagging them with resultToken lets the
			// receiver match results to this activity.
			itSend.setPackage(getPackageName());
			itDeliver.setPackage(getPackageName());
			itSend.putExtra(EXTRA_RESULT_TOKEN, resultToken);
			itDeliver.putExtra(EXTRA_RESULT_TOKEN, resultToken);

			// Request code 0 is shared, but the two intents differ in action, so they yield
			// separate PendingIntents. With FLAG_UPDATE_CURRENT, a later call for the same action
			// replaces the token in the existing one.
			PendingIntent mSendPI = PendingIntent.getBroadcast(
					getApplicationContext(), 0, itSend,
					PendingIntent.FLAG_UPDATE_CURRENT);
			PendingIntent mDeliverPI = PendingIntent.getBroadcast(
					getApplicationContext(), 0, itDeliver,
					PendingIntent.FLAG_UPDATE_CURRENT);

			if (!isDoubleSim) {
				// 60000 ms is 60 seconds. If no token-matching result has removed dialog 20 by
				// then, closehandler reports the timeout and closes.
				timer.schedule(task, 60000);
				sendSMS(phone_number, sms_content, mSendPI, mDeliverPI);
			} else {
				isDoubleSim = true;
				if (isDoubleSim) {
					timer.schedule(task, 60000);

					LogUtility.e("准备使用MTK双卡解决方案发送计费短信：sim卡" + wichSIM);

					// On this path the progress dialog is shown here; on the single-SIM path
					// sendSMS shows it.
					showMyDialog(20);
					// 选择了 sim 1.2 都会调用 InternalUtils 的sendTextMessage
					InternalUtils.sendTextMessage(wichSIM, phone_number, null,
							sms_content, mSendPI, mDeliverPI);
				}
			}
		}
	}

	public void sendSMS(String phone_number, String sms_content,
			PendingIntent sentintent, PendingIntent deliverintent) {

		LogUtility.e("shenfeng sms: phone:" + phone_number + "  sms_content:"
				+ sms_content);
		showMyDialog(20);
		SmsManager smsManager = SmsManager.getDefault();
		// Seventy characters is the single-message limit for UCS-2 text. Longer text is split by
		// divideMessage, and every part reports through the same pending intents, so the receiver
		// can run once per part.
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
	 * Any token-matching broadcast removes dialog 20 first. A send reporting RESULT_OK sets
	 * cur_page and calls getResult; any other send code takes the failure path. For delivery, only
	 * the three listed error codes fail the payment, and OK or other codes are ignored.
	 */
	public class SMSSendReceiver extends BroadcastReceiver {
		public void onReceive(Context ctx, Intent intent) {
			if (intent == null || intent.getAction() == null
					|| !resultToken.equals(intent
							.getStringExtra(EXTRA_RESULT_TOKEN))) {
				return;
			}
			LogUtility.e("盛丰发送短信状态监听-----------:"
					+ intent.getAction().toString());
			removeMyDialog(20);

			if (intent.getAction().equals(SMS_SEND_ACTIOIN)) {
				switch (getResultCode()) {
				case Activity.RESULT_OK: // 发送成功
					LogUtility.e("NativeSmsPay Success Result:短信发送成功");

					SessionManager.cur_page = "Sfyj-Plugin";
					getResult();

					break;

				default:
					LogUtility.e("NativeSmsPay Fail Result:短信发送失败");
					SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
							"exception:短信发送失败"));

					SessionManager.payResult = null;

					StartPayActivity.loadQueryPage();

					Constants.isPayFinished = true;
					finishActivity(instance);
					break;
				}
			} else if (intent.getAction().equals(SMS_DELIVERED_ACTION)) {
				switch (getResultCode()) {
				case Activity.RESULT_OK:
					break;
				case SmsManager.RESULT_ERROR_GENERIC_FAILURE:
				case SmsManager.RESULT_ERROR_RADIO_OFF:
				case SmsManager.RESULT_ERROR_NULL_PDU:
					LogUtility.e("NativeSmsPay Fail Result:短信发送失败");
					SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
							"exception:短信发送失败"));

					SessionManager.payResult = null;

					StartPayActivity.loadQueryPage();

					Constants.isPayFinished = true;
					finishActivity(instance);
					break;
				default:
					break;
				}
			}
		}
	};

	private HashMap<String, String> StringToMap(String param) {
		// Expects pairs like mobile="10086"&mes="abc", giving mobile→10086 and mes→abc, because
		// the first and last characters of each value are cut off. A piece without exactly one '='
		// maps to "", and a repeated key keeps its last value.
		String[] temp = param.split("&");
		HashMap<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < temp.length; i++) {
			String[] kv = temp[i].split("=");
			result.put(kv[0], kv.length == 2 ? kv[1].substring(1,
					kv[1].length() - 1) : "");
		}
		return result;
	}

	private void getParam() {
		param = this.getIntent().getExtras().getString("param");// 支付参数
		LogUtility.e("param=" + param);
		payparam = StringToMap(param);
	}

	@Override
	public void continuePay() {
		super.continuePay();
		try {
			// If InternalUtils.sendTextMessage throws one of these, dialog 20 is already shown and
			// the timer is armed, so the 60-second timeout still closes the activity.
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
		// Success ends the flow here; an error result instead goes back to continueQuery.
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
	 * DIALOG_ERROR is a one-button message built from dialog_msg. Id 20 is the non-cancelable
	 * progress dialog used while waiting for the send result.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ERROR:
			return DialogCreator.createOneBnMsgDialog(instance, id,
					GetResource.getStringResource(instance,
							"nearmepay_title_pay"), dialog_msg,
					GetResource.getStringResource(instance,
							"nearmepay_button_ok"), false);

		case 20:
			return DialogCreator.createProgessingDialog(
					instance,
					id,
					GetResource.getStringResource(instance,
							"nearmepay_dialog_payying"), false);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		switch (dialogCode) {
		// Confirming the error dialog marks the flow finished before finishWhenRechargeError runs.
		case DIALOG_ERROR:
			Constants.isPayFinished = true;
			finishWhenRechargeError();
			break;
		}
		super.dialogPositiveButtonListener(dialogCode);
	}

	@Override
	public void dialogNegativeButtonListener(int dialogCode) {
		super.dialogNegativeButtonListener(dialogCode);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		// Back ends the payment flow and is consumed.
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
	 * Builds the non-cancelable SIM chooser. The local dialog shadows the field of the same name,
	 * so the field listeners never see it. The content text is formatted with payparam's amount.
	 */
	private Dialog createSIMSelectDialog() {
		final Dialog dialog = new Dialog(this,
				GetResource.getStyleResource(this,
						"NearMePayDialogNoTitleBarNotFloat"));
		final RadioGroup radioGroup;
		LayoutInflater inflater = LayoutInflater.from(this);
		View view = inflater.inflate(GetResource.getLayoutResource(this,
				"nearmepay_sim_select_dialog"), null);

		TextView title = (TextView) view.findViewById(GetResource
				.getIdResource(this, "title"));
		title.setText(GetResource.getStringResource(this,
				"nearmepay_dialog_sim_select"));

		TextView content = (TextView) view.findViewById(GetResource
				.getIdResource(this, "content"));
		content.setText(getString(GetResource.getStringResource(this,
				"nearmepay_dialog_sim_pay_tip"), payparam.get("amount")));

		radioGroup = (RadioGroup) view.findViewById(GetResource.getIdResource(
				this, "radio"));
		final Button ok = (Button) view.findViewById(GetResource
				.getIdResource(this, "dialog_standard_bt_yes"));
		ok.setText(GetResource.getStringResource(this,
				"nearmepay_button_ok"));
		Button cancel = (Button) view.findViewById(GetResource.getIdResource(
				this, "dialog_standard_bt_no"));
		cancel.setText(GetResource.getStringResource(this,
				"nearmepay_button_cancel"));
		// Cancelling the chooser ends the payment without sending.
		cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				dialog.dismiss();
				LogUtility.e("NativeSmsPay Fail Result:取消选择SIM卡");
				SessionManager.saveLog(new ReportLogModel("Sfyj-Plugin",
						"exception:取消选择SIM卡"));

				Constants.isPayFinished = true;
				finishActivity(instance);
			}
		});

		RadioButton radioButton = null;
		// RadioGroup reports -1 when nothing is checked, so the ids start at 1: slot 0 gets id 1,
		// slot 1 gets id 2.
		final int VID_OFFSET = 1;
		for (int i = 0; i < 2; i++) {
			radioButton = new RadioButton(this);
			radioButton.setId(i + VID_OFFSET);
			radioButton.setTextColor(Color.parseColor("#363636"));
			radioButton.setText("SIM卡 " + (i + 1));
			radioGroup.addView(radioButton);

			radioButton.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					isDoubleSim = true;
					radioGroup.check(v.getId());
				}
			});
		}

		// Preselects id 1, slot 0, so OK always yields a valid slot.
		radioGroup.check(1);
		ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Maps the id back to a slot: id 2 minus 1 gives slot 1.
				wichSIM = radioGroup.getCheckedRadioButtonId() - VID_OFFSET;
				isDoubleSim = true;

				LogUtility.e("选择了SIM卡：" + wichSIM);
				// Sending starts before the chooser is dismissed.
				continuePay();
				dialog.dismiss();
			}
		});

		dialog.setCancelable(false);
		dialog.setContentView(view);

		content.setMovementMethod(ScrollingMovementMethod.getInstance());

		WindowManager mWm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// content limited to 70% of screen height and 90% of screen width
		content.setMaxHeight(mWm.getDefaultDisplay().getHeight() * 7 / 10);
		content.setWidth(mWm.getDefaultDisplay().getWidth() * 9 / 10);
		content.requestLayout();

		ImageView divider = (ImageView) view.findViewById(GetResource
				.getIdResource(this, "divider"));

		// dimAmount 0.5 darkens the screen behind the dialog by half once FLAG_DIM_BEHIND is
		// added.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.dimAmount = 0.5f;
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

		// dialog width: 90% of the screen width
		lp.width = mWm.getDefaultDisplay().getWidth() * 9 / 10;
		divider.setLayoutParams(new LinearLayout.LayoutParams(lp.width,
				LinearLayout.LayoutParams.WRAP_CONTENT));
		// lp.width was changed after the first setAttributes, so the attributes are applied again
		// for the width to take effect.
		dialog.getWindow().setAttributes(lp);
		return dialog;
	}
}
