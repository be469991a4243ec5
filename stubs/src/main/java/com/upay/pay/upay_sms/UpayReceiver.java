/*
 * Stand-in for the Upay SMS-billing SDK's com.upay.pay.upay_sms.UpayReceiver.
 * Not the vendor's code. The stand-in SDK sends no SMS, so it has no broadcast to act on.
 */
package com.upay.pay.upay_sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpayReceiver {
	public void createUpaySmsReceiver(Context context, Intent intent, Class<?> serviceClass,
			String serviceClassName, BroadcastReceiver host) {
	}
}
