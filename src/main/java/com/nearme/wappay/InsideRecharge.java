/*
 * Launches StartPayActivity for an in-plugin recharge, passing the request model and the isPort
 * flag as extras, and refuses calls that come too close together. The timestamps are static, so
 * the throttle spans every instance. The constructor only records the time, and recharge compares
 * the new time with the previous call. Integer division by 1000 counts a 1999 ms gap as 1 second,
 * so that call is refused, while 2000 ms passes.
 */
package com.nearme.wappay;

import android.app.Activity;
import android.content.Intent;

import com.nearme.wappay.activity.StartPayActivity;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.LogUtility;

public class InsideRecharge {
	private static long lastCallTime = 0L;
	private static long currentTime = 0L;
	private static final Integer LOCK = 1000;

	/**
	 * startActivityForResult is called on this activity, so the result comes back to its
	 * onActivityResult.
	 */
	private Activity activity = null;

	public InsideRecharge(Activity activity) {
		this.activity = activity;
		synchronized (LOCK) {
			currentTime = System.currentTimeMillis();
		}
	}

	/**
	 * Starts StartPayActivity with request code 3, unless the call falls within the throttle
	 * window. The result comes back in the "InsideRechargeResult" extra.
	 */
	public synchronized void recharge(
			InsideRechargeRequestModel insideRechargeRequestModel, boolean isPort) {
		synchronized (LOCK) {
			currentTime = System.currentTimeMillis();
		}
		LogUtility.e("lastTime=" + lastCallTime + "  currTime=" + currentTime
				+ " total diff:" + ((currentTime - lastCallTime) / 1000) + " S");
		// Same whole-second throttle as NearMePay and NearMeRecharge; a rejected call still
		// moves lastCallTime forward.
		if (((currentTime - lastCallTime) / 1000) < 2) {
			LogUtility
					.e("warning: recharge()--inside recharge use too many,small than 2 S,exit direct!");
			synchronized (LOCK) {
				lastCallTime = currentTime;
			}
			return;
		}

		synchronized (LOCK) {
			lastCallTime = currentTime;
		}
		Intent intent = new Intent(activity, StartPayActivity.class);
		intent.putExtra("requestInfo", insideRechargeRequestModel);
		intent.putExtra("isPort", isPort);
		activity.startActivityForResult(intent,
				Constants.START_INSIDEPAY_FOR_RESULT_CODE);
	}
}
