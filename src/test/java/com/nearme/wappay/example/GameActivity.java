/*
 * Plays the host game for the tests: buy and topUp call NearMePay and NearMeRecharge with fixed
 * player details. onActivityResult stores the parcelled pay or recharge result the SDK hands back,
 * and a one-line summary of it in received.
 */
package com.nearme.wappay.example;

import android.app.Activity;
import android.content.Intent;

import com.nearme.wappay.GoodsInfo;
import com.nearme.wappay.NearMePay;
import com.nearme.wappay.NearMePayResult;
import com.nearme.wappay.NearMeRecharge;
import com.nearme.wappay.NearMeRechargeResult;
import com.nearme.wappay.PayExtraInfo;
import com.nearme.wappay.PayRequestModel;
import com.nearme.wappay.RechargeRequestModel;

/**
 * The README's example: a host game that sells goods and tops up its players' accounts through
 * the SDK, and reads what the SDK hands back in onActivityResult.
 */
public class GameActivity extends Activity {
	public static final String PLAYER = "player1";

	public NearMePayResult payResult;
	public NearMeRechargeResult rechargeResult;
	public String received;

	public void buy(String name, String price, int count) {
		// The order id is "game" plus System.nanoTime(), so repeated purchases get different ids;
		// the description is the name, " x" and the count.
		GoodsInfo goods = new GoodsInfo("game" + System.nanoTime(), name, name + " x" + count, price, count);
		PayExtraInfo extra = new PayExtraInfo("", PLAYER, "secret", "", "", "", "example");
		new NearMePay(this).pay(new PayRequestModel(this, goods, extra), true, true, true);
	}

	public void topUp(String amount) {
		new NearMeRecharge(this).recharge(new RechargeRequestModel(PLAYER, "secret", amount, "-1", "example"), true);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		payResult = data.getParcelableExtra("PayResult");
		rechargeResult = data.getParcelableExtra("RechargeResult");
		// When neither extra is present, both result fields become null while received keeps its
		// earlier value.
		if (payResult != null) {
			received = "pay result " + payResult.getPay_resultCode() + " " + payResult.getPay_resultMsg();
		} else if (rechargeResult != null) {
			received = "recharge result " + rechargeResult.getResultCode() + " " + rechargeResult.getResultMsg()
					+ ", balance " + rechargeResult.getBalance();
		}
	}
}
