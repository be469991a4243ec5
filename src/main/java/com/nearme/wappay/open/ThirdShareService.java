/*
 * Hosts the Upay SMS service and an SMSReceiveService inside one started service. onCreate starts
 * both, onDestroy tears both down, and onBind returns null, so clients cannot bind to it.
 */
package com.nearme.wappay.open;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ehoo.sms.receiver.SMSReceiveService;
import com.nearme.wappay.util.LogUtility;
import com.upay.pay.upay_sms.UpayService;

public class ThirdShareService extends Service{

	private UpayService mUpayService;
	
	public ThirdShareService(){
		mUpayService = new UpayService();
	}
	@Override
	public void onCreate() {
		super.onCreate();
		LogUtility.e("ThirdShareService:onCreate()");
		// Each lifecycle call hands Upay a newly built ThirdShareReceiver and a newly built
		// SMSReceiveService, so onDestroy works on different instances than onCreate.
		mUpayService.createUpayService(this, new ThirdShareReceiver());
		SMSReceiveService smsReceiverService = new SMSReceiveService();
		smsReceiverService.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtility.e("ThirdShareService:onDestrory()");
		mUpayService.destroyUpayService(this, new ThirdShareReceiver());
		SMSReceiveService smsReceiverService = new SMSReceiveService();
		smsReceiverService.onDestroy();
	}
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
