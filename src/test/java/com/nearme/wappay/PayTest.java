/*
 * Exercises the SDK's pay, recharge and result-check entry points end to end under Robolectric.
 * JUnit builds a new instance per test, so the field initializers give every test a fresh
 * pay-centre stub and a new GameActivity. Each test sets the stub's answers, drives the screens
 * through Host, then checks what the game received and the op numbers the stub saw, in order.
 */
package com.nearme.wappay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.util.Base64;

import com.nearme.paycenter.PayCenterStub;
import com.nearme.wappay.activity.BaseRechargeActivity;
import com.nearme.wappay.client.ServerClient;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.example.GameActivity;
import com.nearme.wappay.task.BaseTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The game's three calls: pay from the balance (J1), recharge (J3, up to its checkout) and the result check (J18),
 * and the pay centre's client when the server cannot be reached. */
@RunWith(RobolectricTestRunner.class)
public class PayTest {

	/**
	 * Field initializers run in textual order, so freshStart clears the SDK's static state before
	 * the game is built.
	 */
	private final PayCenterStub stub = Host.freshStart();
	private final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

	@Test
	public void payFromBalanceHandsTheGameTheQuickPayAnswer() {
		stub.setBalance(500);
		// The stub's quick-pay answer is what the game must receive as its pay result code.
		stub.setQuickPayResultCode(1001);
		game.buy("Sword", "1.50", 2);
		Activity sdk = Host.next(game);
		Host.waitForDialog("dialog_reconfirm_sure_bn");
		assertEquals("Sword", Host.text("dialog_reconfirm_goods_name_tv"));
		Host.click("dialog_reconfirm_sure_bn");
		Host.waitUntil("the pay result", sdk::isFinishing);
		// giveBack runs the game's onActivityResult with the finished SDK screen's result, which
		// fills payResult.
		Host.giveBack(sdk, game);

		// Exactly two pay-centre calls, in this order; the price then comes back as the same
		// string "1.50" the game sent.
		assertEquals(Arrays.asList(15, 16), stub.ops());
		assertEquals("1001", game.payResult.getPay_resultCode());
		assertEquals("1.50", game.payResult.getGoods_price());
		assertEquals("2", game.payResult.getGoods_num());
	}

	@Test
	public void aShortBalanceOffersTheTopUpAndCancelMeans1003() {
		// No balance is set on the stub, so the SDK shows the short-balance dialog whose close
		// button the test presses.
		game.buy("Sword", "1.00", 1);
		Activity sdk = Host.next(game);
		Host.waitForDialog("dialog_reconfirm_close_bn");
		Host.click("dialog_reconfirm_close_bn");
		Host.giveBack(sdk, game);
		assertEquals("1003", game.payResult.getPay_resultCode());
	}

	@Test
	public void aPriceWithThreeDecimalsEndsIn5001() {
		// "1.005" has three decimals; besides the 5001, the empty op list shows the SDK refused it
		// before any pay-centre call.
		game.buy("Sword", "1.005", 1);
		Activity sdk = Host.next(game);
		Host.waitForDialog("dialog_standard_bt_yes");
		Host.click("dialog_standard_bt_yes");
		Host.giveBack(sdk, game);
		assertEquals("5001", game.payResult.getPay_resultCode());
		assertTrue(stub.ops().isEmpty());
	}

	/** On Robolectric's mobile network, which names no APN, the checkout asks for its order page as "other". */
	@Test
	public void rechargeOpensTheCheckoutAndAResultMissingAKeyIsAFail1002() {
		game.topUp("10");
		Activity sdk = Host.next(game);
		assertTrue(sdk instanceof BaseRechargeActivity);
		Host.checkout(sdk);
		// No Wi-Fi is set here, unlike Host.checkout(GameActivity), so Robolectric's default
		// mobile network applies.
		assertEquals("other", shadowOf(Host.webView()).getLastAdditionalHttpHeaders().get("apnType"));
		assertEquals(Arrays.asList(17), stub.ops());

		// Hands the recharge screen a checkout result whose JSON holds only pay_result and
		// pay_status; despite "success" the game must get 1002, and the unchanged op list shows no
		// further call was made.
		shadowOf(sdk).receiveResult(shadowOf(sdk).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().putExtra("InsideRechargeResult", "{\"pay_result\":\"success\",\"pay_status\":\"8888\"}"));
		Host.waitUntil("the recharge result", sdk::isFinishing);
		Host.giveBack(sdk, game);
		assertEquals("1002", game.rechargeResult.getResultCode());
		assertEquals(Arrays.asList(17), stub.ops());
	}

	/** A game keeps one NearMePay and one NearMeRecharge: a call within 2 s of the last is dropped, a later one runs. */
	@Test
	public void theSameInstanceCallsAgainOnceTheTwoSecondWindowHasPassed() throws Exception {
		// lastCallTime is kept per class, so pay and recharge have separate windows: each second
		// call is dropped, while the first recharge is not blocked by the pay just before it.
		NearMePay pay = new NearMePay(game);
		NearMeRecharge recharge = new NearMeRecharge(game);
		PayRequestModel goods = new PayRequestModel(game, new GoodsInfo("o1", "Sword", "Sword", "1.00", 1),
				new PayExtraInfo("", GameActivity.PLAYER, "secret", "", "", "", "example"));
		RechargeRequestModel topUp = new RechargeRequestModel(GameActivity.PLAYER, "secret", "10", "-1", "example");
		pay.pay(goods, true, true, true);
		recharge.recharge(topUp, true);
		pay.pay(goods, true, true, true);
		recharge.recharge(topUp, true);
		// Request code 1 is the pay screen and 2 the recharge screen; a third entry would mean a
		// repeated call got through the window.
		assertEquals(1, shadowOf(game).getNextStartedActivityForResult().requestCode);
		assertEquals(2, shadowOf(game).getNextStartedActivityForResult().requestCode);
		assertNull(shadowOf(game).getNextStartedActivityForResult());

		// Two seconds of wall-clock sleep move past the window, after which the same instances
		// start both screens again.
		Thread.sleep(2000);
		pay.pay(goods, true, true, true);
		recharge.recharge(topUp, true);
		assertEquals(1, shadowOf(game).getNextStartedActivityForResult().requestCode);
		assertEquals(2, shadowOf(game).getNextStartedActivityForResult().requestCode);
	}

	/** A request the pay centre cannot answer reports its failure once, on the main thread. */
	@Test
	public void aRequestThatCannotReachThePayCentreFailsOnceOnTheMainThread() throws Exception {
		PayCenterStub.stop();
		// A copy-on-write list, because the callback may run on another thread while the test
		// thread reads the list.
		List<Thread> failures = new CopyOnWriteArrayList<Thread>();
		SessionManager.getYeePayUpgrade(game, new BaseTask() {
			@Override
			public void clientDidFailWithError(ServerClient client, int op, int status, String errorInfo) {
				failures.add(Thread.currentThread());
			}
		});
		Host.waitUntil("the failure", () -> !failures.isEmpty());
		// After the first failure the test waits and idles once more, so a second report would
		// reach the list before the check that it holds the main thread exactly once.
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList(Looper.getMainLooper().getThread()), failures);
	}

	@Test
	public void payResultCheckerAcceptsOnlyTheSignedText() throws Exception {
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		NearMePayResult result = new NearMePayResult();
		result.setPartner_id("p1");
		result.setPackage_name("com.game");
		result.setNotify_url("http://notify");
		result.setPay_resultCode("1001");
		result.setPay_resultMsg("success");
		result.setGoods_order("o1");
		result.setGoods_name("Sword");
		result.setGoods_describe("Sword x2");
		result.setGoods_price("1.50");
		result.setGoods_num("2");
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		// The signed text uses the checker's field names and order with each value quoted; the
		// price appears as 150 for goods price 1.50, so verification passes only if the checker
		// builds it in that form.
		signer.update(("partnerId=\"p1\"&appPackage=\"com.game\"&callBackUrl=\"http://notify\"&resultCode=\"1001\""
				+ "&resultMsg=\"success\"&partnerOrder=\"o1\"&productName=\"Sword\"&productDesc=\"Sword x2\""
				+ "&price=\"150\"&count=\"2\"").getBytes("UTF-8"));
		// NO_WRAP keeps line breaks out of the Base64 signature and key.
		result.setSign(Base64.encodeToString(signer.sign(), Base64.NO_WRAP));
		String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

		assertTrue(PayResultChecker.isPayOK(result, publicKey));
		result.setGoods_num("3");
		// Count 3 changes the text the checker builds, so the signature made over count 2 no
		// longer matches.
		assertFalse(PayResultChecker.isPayOK(result, publicKey));
	}
}
