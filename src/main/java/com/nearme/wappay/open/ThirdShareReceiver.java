/*
 * Forwards every broadcast it receives to the Upay SMS receiver, naming ThirdShareService as the
 * service class, and then to a newly created BootReceiver.
 */
package com.nearme.wappay.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ehoo.sms.receiver.BootReceiver;
import com.nearme.wappay.util.LogUtility;
import com.upay.pay.upay_sms.UpayReceiver;

public class ThirdShareReceiver extends BroadcastReceiver{

	private UpayReceiver mUpayReceiver;
	
	public ThirdShareReceiver(){
		mUpayReceiver = new UpayReceiver();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtility.e("ThirdShareReceiver():onReceive:intent="+intent.getAction());
		mUpayReceiver.createUpaySmsReceiver(context, intent, ThirdShareService.class, "com.nearme.wappay.open.ThirdShareService", this);
		
		BootReceiver bootReceiver = new BootReceiver();
		// A new BootReceiver is built for each broadcast and called directly rather than being
		// registered.
		bootReceiver.onReceive(context, intent);
	}

}
