/*
 * The caller's thread only starts the bind and a worker thread; all waiting happens on the worker.
 * The worker blocks on a one-shot latch until the connection callback stores the service proxy,
 * then calls pay and always unbinds. It then posts either the answer or the exception text to the
 * caller's Handler under the given what.
 */
package com.nearme.wappay.alipayPlugin;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;

import com.alipay.android.app.IAlixPay;
import com.nearme.wappay.util.LogUtility;

import java.util.concurrent.CountDownLatch;

/**
 * 绑定支付宝安全支付服务, 在工作线程中调用其支付接口, 并把结果串发给调用者的Handler
 */
public class MobileSecurePayer {

	private static final String ALIPAY_PACKAGE = "com.alipay.android.app";

	private IAlixPay mAlixPay;
	/**
	 * Counted down only once, so after the first connection await returns immediately; one
	 * instance serves one pay call.
	 */
	private final CountDownLatch mConnected = new CountDownLatch(1);

	private ServiceConnection mAlixPayConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			mAlixPay = IAlixPay.Stub.asInterface(service);
			mConnected.countDown();
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			mAlixPay = null;
		}
	};

	/**
	 * 发起支付; 结果以 Message(what, 结果串) 发给 callback
	 */
	public boolean pay(final String orderInfo, final Handler callback, final int what, Activity activity) {
		final Context context = activity.getApplicationContext();
		Intent intent = new Intent(IAlixPay.class.getName());
		intent.setPackage(ALIPAY_PACKAGE);
		final boolean bound = context.bindService(intent, mAlixPayConnection, Context.BIND_AUTO_CREATE);

		new Thread(new Runnable() {
			@Override
			public void run() {
				String result;
				try {
					// A failed bind still produces a message: the exception text becomes the
					// result, so a message is not always an Alipay answer.
					if (!bound) {
						throw new IllegalStateException("can not bind alipay service");
					}
					mConnected.await();
					result = mAlixPay.pay(orderInfo);
				} catch (Exception e) {
					e.printStackTrace();
					result = e.toString();
				} finally {
					context.unbindService(mAlixPayConnection);
				}
				LogUtility.i("com.nearme.wappay", "alipay result=" + result);
				callback.sendMessage(callback.obtainMessage(what, result));
			}
		}).start();
		// Reports only whether the bind started; the payment result always arrives later through
		// callback.
		return bound;
	}
}
