/*
 * Stand-in for the China Unicom UniPay SDK's com.unipay.unipay_sdk.UniPay.
 * Not the vendor's code: written from this project's callers, with only the members they use.
 * pay() answers like a user who cancelled, unless a test sets nextResult.
 */
package com.unipay.unipay_sdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;

import com.unipay.beans.GameBaseBean;
import com.unipay.beans.PayValueBean;

public class UniPay {

	public enum payType {
		VAC
	}

	/** msg.arg1 of the next result: 1 success, 2 fail, 3 cancel. */
	public static int nextResult = 3;

	private static UniPay instance;

	public static synchronized UniPay getInstance() {
		if (instance == null) {
			instance = new UniPay();
		}
		return instance;
	}

	/** Posts the result to handler: msg.arg1 = nextResult, msg.obj = a short reason. */
	public void pay(Activity activity, GameBaseBean game, PayValueBean value, payType type, Handler handler) {
		Message msg = handler.obtainMessage();
		msg.arg1 = nextResult;
		msg.obj = nextResult == 1 ? "success" : nextResult == 2 ? "fail" : "cancel";
		handler.sendMessage(msg);
	}
}
