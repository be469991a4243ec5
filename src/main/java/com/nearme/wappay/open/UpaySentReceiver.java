/*
 * Hands every broadcast it receives, together with itself, to the single UpaySentSmsReceiver
 * created in its constructor.
 */
package com.nearme.wappay.open;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.nearme.wappay.util.LogUtility;
import com.upay.pay.upay_sms.UpaySentSmsReceiver;

public class UpaySentReceiver extends BroadcastReceiver{

	private UpaySentSmsReceiver mUpaySentSmsReceiver;
	
	public UpaySentReceiver(){
		mUpaySentSmsReceiver = new UpaySentSmsReceiver();
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtility.e("UpaySentReceiver===Upay自己的广播接收器====onReceive()");
		mUpaySentSmsReceiver.createUpaySentSmsReceiver(context, intent, this);
	}

}
