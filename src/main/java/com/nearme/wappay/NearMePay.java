/*
 * Opens the payment screen on behalf of the caller's activity, but drops any call that comes less
 * than two whole seconds after the previous attempt; the timestamps are static, so this limit
 * applies across all instances.
 */
package com.nearme.wappay;

import android.app.Activity;
import android.content.Intent;

import com.nearme.wappay.activity.BasePayActivity;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.LogUtility;

public class NearMePay {
	/**
	 * Time of the last attempt, accepted or not; starting at zero lets the first call pass.
	 */
	private static long lastCallTime = 0L;
	private static long currentTime = 0L;

	private Activity activity = null;

	private static final Integer LOCK = 1000;

	public NearMePay(Activity activity) {
		this.activity = activity;
		synchronized (LOCK) {
			currentTime = System.currentTimeMillis();
		}
	}

	public synchronized void pay(final PayRequestModel payRequestModel,
			boolean isPort, boolean noSureword, boolean isHelpRecharge) {
		synchronized (LOCK) {
			currentTime = System.currentTimeMillis();
		}
		LogUtility.e("lastTime=" + lastCallTime + "  currTime=" + currentTime
				+ " total diff：" + ((currentTime - lastCallTime) / 1000) + " S");

		// Integer division floors the gap: 1999 ms gives 1 and is rejected, 2000 ms gives 2.
		if (((currentTime - lastCallTime) / 1000) < 2) {
			LogUtility
					.e("wraning: pay()--use too many,small than 2 S,direct exit pay!");
			// Rejected calls also move the mark: attempts at 0, 1.5 and 3 s leave only the first
			// accepted.
			synchronized (LOCK) {
				lastCallTime = currentTime;
			}
			return;
		}

		synchronized (LOCK) {
			lastCallTime = currentTime;
		}

		Intent intent = new Intent(activity, BasePayActivity.class);
		intent.putExtra("payrequestInfo", payRequestModel);
		intent.putExtra("isPort", isPort);
		intent.putExtra("needReconfirm", noSureword);
		intent.putExtra("needRecharge", isHelpRecharge);
		activity.startActivityForResult(intent, Constants.START_PAY_FOR_RESULT_CODE);
	}
}
