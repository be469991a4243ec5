/*
 * Opens the recharge screen on behalf of the caller's activity, ignoring calls made less than two
 * whole seconds after the last attempt, a gap measured through static state shared by every
 * instance.
 */
package com.nearme.wappay;

import android.app.Activity;
import android.content.Intent;

import com.nearme.wappay.activity.BaseRechargeActivity;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.LogUtility;

public class NearMeRecharge {
	/**
	 * Zero until the first call, so that call always passes the gap check.
	 */
	private static long lastCallTime = 0L;
	private static long currentTime = 0L;
	private static final Integer LOCK = 1000;

	private Activity activity = null;

	public NearMeRecharge(Activity activity) {
		LogUtility.e("NearMeRecharge()====Third User use this api now!");
		this.activity = activity;
		synchronized (LOCK) {
			currentTime = System.currentTimeMillis();
		}
	}

	public synchronized void recharge(
			RechargeRequestModel rechargeRequestModel, boolean isPort) {
		synchronized (LOCK) {
			currentTime = System.currentTimeMillis();
		}
		LogUtility.e("lastTime=" + lastCallTime + "  currTime=" + currentTime
				+ " total diff:" + ((currentTime - lastCallTime) / 1000) + " S");
		// A 1500 ms gap gives 1500 / 1000 = 1, below 2, so the request is dropped.
		if (((currentTime - lastCallTime) / 1000) < 2) {
			LogUtility
					.e("warning: recharge()--the api use too many，small than 2S,exit direct!");
			// Stamping refused calls means rapid repeats keep being refused until a full
			// two-second pause.
			synchronized (LOCK) {
				lastCallTime = currentTime;
			}
			return;
		}

		synchronized (LOCK) {
			lastCallTime = currentTime;
		}
		Intent intent = new Intent(activity, BaseRechargeActivity.class);
		intent.putExtra("rechargerequestInfo", rechargeRequestModel);
		intent.putExtra("isPort", isPort);
		// The result comes back to the caller's onActivityResult tagged with
		// START_RECHARGE_FOR_RESULT_CODE.
		activity.startActivityForResult(intent, Constants.START_RECHARGE_FOR_RESULT_CODE);
	}

}
