/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's receiver com.ehoo.sms.receiver.BootReceiver.
 * Not the vendor's code. The stand-in SDK sends no billing SMS, so it has no broadcast to act on.
 */
package com.ehoo.sms.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
