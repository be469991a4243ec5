/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's global set-up com.ehoo.app.PaySDK.
 * Not the vendor's code: written from this project's callers, with only the members they use.
 */
package com.ehoo.app;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public class PaySDK {
	static String openAppID;
	static String merID;
	static String feetype;
	static String[] amounts;
	static DialogProxy uiProxy;
	static String scnumber;
	static String localScnumber;

	public static void setOpenAppID(String id) {
		openAppID = id;
	}

	public static void setMerID(String id) {
		merID = id;
	}

	public static void setFeetype(String type) {
		feetype = type;
	}

	public static void setAmounts(String[] values) {
		amounts = values;
	}

	/** The proxy through which Pay.start() shows its confirm dialog. */
	public static void setUIProxy(DialogProxy proxy) {
		uiProxy = proxy;
	}

	public static void setScnumber(String smsCenter, String localSmsCenter) {
		scnumber = smsCenter;
		localScnumber = localSmsCenter;
	}

	/** Answers "0000" (ready) on the main thread once the caller's onCreate is done. */
	public static void init(Activity activity, final OnInitListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				listener.onInitResult("0000");
			}
		});
	}
}
