/*
 * Stand-in for the Upay SMS-billing SDK's com.upay.pay.upay_sms.UpayService.
 * Not the vendor's code. The stand-in SDK sends no SMS, so its service has nothing to watch.
 */
package com.upay.pay.upay_sms;

import android.app.Service;
import android.content.BroadcastReceiver;

public class UpayService {
	public void createUpayService(Service service, BroadcastReceiver receiver) {
	}

	public void destroyUpayService(Service service, BroadcastReceiver receiver) {
	}
}
