/*
 * Stand-in for the Tenpay SDK's com.tenpay.android.service.TenpayServiceHelper.
 * Not Tenpay's code: written from this project's callers, with only the members they use.
 * It pays nothing: pay() answers like a user who left the Tenpay cashier without paying,
 * unless a test sets nextResult.
 */
package com.tenpay.android.service;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;

import java.util.HashMap;

public class TenpayServiceHelper {

	/** Package of the Tenpay service app. */
	private static final String SERVICE_PACKAGE = "com.tenpay.android.service";

	/** null: ask the PackageManager, as the real check does; true/false: answer that. */
	public static Boolean installed = null;

	/** The JSON that the next pay() posts: {"statusCode":..,"info":..,"result":..}. Unpaid by default. */
	public static String nextResult = "{\"statusCode\":\"1\",\"info\":\"用户取消支付\",\"result\":\"pay_result=1&sign=\"}";

	private Context context;

	public TenpayServiceHelper(Context context) {
		this.context = context;
	}

	public boolean isTenpayServiceInstalled() {
		if (installed != null) {
			return installed;
		}
		try {
			context.getPackageManager().getPackageInfo(SERVICE_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** Posts the pay result to handler as Message(what, JSON string). */
	public boolean pay(HashMap<String, String> payInfo, Handler handler, int what) {
		handler.sendMessage(handler.obtainMessage(what, nextResult));
		return true;
	}
}
