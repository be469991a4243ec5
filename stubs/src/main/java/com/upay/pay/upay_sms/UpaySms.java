/*
 * Stand-in for the Upay SMS-billing SDK's com.upay.pay.upay_sms.UpaySms.
 * Not the vendor's code: written from this project's callers, with only the members they use.
 * It sends no SMS: pay answers onFail (not paid) on the main thread, unless a test sets nextSuccess.
 */
package com.upay.pay.upay_sms;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class UpaySms {

	/** When set, the next pay answers onSuccess with it instead of failing. */
	public static JSONObject nextSuccess = null;

	public void pay(Activity activity, HashMap<String, String> params, BroadcastReceiver sentReceiver,
			Class<?> serviceClass, UpaySmsCallback callback) {
		answer(params, callback);
	}

	/** As pay, on the SIM in slot simSlot. */
	public void pay_oppo(int simSlot, Activity activity, HashMap<String, String> params,
			BroadcastReceiver sentReceiver, Class<?> serviceClass, UpaySmsCallback callback) {
		answer(params, callback);
	}

	private void answer(HashMap<String, String> params, final UpaySmsCallback callback) {
		final JSONObject success = nextSuccess;
		final JSONObject error = new JSONObject();
		try {
			error.put("code", "1");
			error.put("msg", "短信未发送，未扣费");
			error.put("point", params.get("point"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				if (success != null) {
					callback.onSuccess(success);
				} else {
					callback.onFail(error);
				}
			}
		});
	}
}
