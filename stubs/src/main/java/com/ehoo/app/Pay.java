/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's com.ehoo.app.Pay (one charge).
 * Not the vendor's code: written from this project's callers, with only the members they use.
 * start() shows the confirm dialog through the DialogProxy given to PaySDK.setUIProxy. It sends no
 * SMS: "confirm" answers nextResult (by default a failure, not paid) and "cancel" a cancel.
 */
package com.ehoo.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;

import java.util.HashMap;

public class Pay {

	/** The answer to the next confirm; by default a failed charge. */
	public static ResultBean nextResult = new ResultBean(false, 65281, "计费失败，未扣费", false);

	/** Detail code that CaikeSmsActivity handles as a cancel. */
	static final int CANCEL_CODE = 65793;

	private Activity activity;
	private PayOption option;
	private OnPayListener listener;

	public Pay(Activity activity) {
		this.activity = activity;
	}

	public void setPayOptions(PayOption option) {
		this.option = option;
	}

	public void setOnPayListener(OnPayListener listener) {
		this.listener = listener;
	}

	/** The proxy's dialog closes itself on a click (CustomUIProxy passes no DialogInterface). */
	public void start() {
		HashMap<String, DialogInterface.OnClickListener> btns = new HashMap<String, DialogInterface.OnClickListener>();
		btns.put("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onPostPayResult(nextResult);
			}
		});
		btns.put("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				listener.onPostPayResult(new ResultBean(false, CANCEL_CODE, "用户取消", true));
			}
		});
		HashMap<String, Object> msg = new HashMap<String, Object>();
		msg.put("title", "资费提示");
		msg.put("content", "计费点" + option.openChargePoint + "，订单" + option.orderID + "，确认发送短信支付？");
		msg.put("btns", btns);
		Dialog dialog = PaySDK.uiProxy.create(activity, msg);
		dialog.show();
	}
}
