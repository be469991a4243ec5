/*
 * Stand-in for the UnionPay UPPay SDK's com.unionpay.UPPayAssistEx.
 * Not UnionPay's code: written from this project's callers, with only the member they use.
 */
package com.unionpay;

import android.app.Activity;
import android.content.Intent;

public class UPPayAssistEx {

	/** Request code of the pay screen; UPPayActivity.onActivityResult takes any code. */
	public static final int REQUEST_CODE = 10;

	/** Starts the given pay activity for a result with the order; its result carries "pay_result". */
	public static int startPayByJAR(Activity activity, Class<?> payActivity, String spId, String sysProvider,
			String orderInfo, String mode) {
		Intent intent = new Intent(activity, payActivity);
		intent.putExtra("spId", spId);
		intent.putExtra("sysProvider", sysProvider);
		intent.putExtra("orderInfo", orderInfo);
		intent.putExtra("mode", mode);
		activity.startActivityForResult(intent, REQUEST_CODE);
		return 0;
	}
}
