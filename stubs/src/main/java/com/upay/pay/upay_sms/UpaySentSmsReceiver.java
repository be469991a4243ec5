/*
 * Stand-in for the Upay SMS-billing SDK's com.upay.pay.upay_sms.UpaySentSmsReceiver.
 * Not the vendor's code. The stand-in SDK sends no SMS, so no "sent" report reaches it.
 */
package com.upay.pay.upay_sms;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class UpaySentSmsReceiver {
	public void createUpaySentSmsReceiver(Context context, Intent intent, BroadcastReceiver host) {
	}
}
