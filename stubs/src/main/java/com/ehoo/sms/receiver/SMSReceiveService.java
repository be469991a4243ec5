/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's service com.ehoo.sms.receiver.SMSReceiveService.
 * Not the vendor's code. The stand-in SDK sends no billing SMS, so it has no reply to watch for;
 * onCreate and onDestroy are Service's own.
 */
package com.ehoo.sms.receiver;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class SMSReceiveService extends Service {
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
