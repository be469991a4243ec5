/*
 * Stand-in for the YeePay SDK's pay screen com.yeepay.android.plugin.YeepayPlugin.
 * Not YeePay's code. It shows nothing and returns at once the result bundle that YeePayActivity
 * reads, echoing the order, with returnCode "1" (not paid) unless a test sets nextResult.
 * It holds no merchant key, so its hmac is not a valid signature.
 */
package com.yeepay.android.plugin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class YeepayPlugin extends Activity {

	/** The bundle the next pay returns; null: the unpaid answer built from the order. */
	public static Bundle nextResult = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle result = nextResult;
		if (result == null) {
			Intent order = getIntent();
			result = new Bundle();
			result.putString("returnCode", "1");
			result.putString("customerNumber", order.getStringExtra("customerNumber"));
			result.putString("requestId", order.getStringExtra("requestId"));
			result.putString("amount", order.getStringExtra("amount"));
			result.putString("appId", "");
			result.putString("errMsg", "not paid");
			result.putString("time", order.getStringExtra("time"));
			result.putString("hmac", "unsigned");
		}
		setResult(RESULT_OK, new Intent().putExtras(result));
		finish();
	}
}
