/*
 * Stand-in for the UnionPay UPPay SDK's pay screen com.unionpay.uppay.PayActivity.
 * Not UnionPay's code. It shows nothing and returns at once with "pay_result" = nextResult,
 * "cancel" by default (a user who did not pay).
 */
package com.unionpay.uppay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayActivity extends Activity {

	/** "success", "fail" or "cancel". */
	public static String nextResult = "cancel";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_OK, new Intent().putExtra("pay_result", nextResult));
		finish();
	}
}
