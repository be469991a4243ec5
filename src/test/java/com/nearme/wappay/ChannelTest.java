/*
 * Drives three outside payment channels through the checkout under Robolectric. Each channel's pay
 * screen is replaced by a class whose static field sets its next answer. Each test pays once while
 * unpaid and checks that the fail page loads and no operation 11 went out. It then flips the
 * static answer, pays again and waits for that operation.
 */
package com.nearme.wappay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.nearme.paycenter.PayCenterStub;
import com.nearme.wappay.activity.StartPayActivity;
import com.nearme.wappay.example.GameActivity;
import com.nearme.wappay.util.Constants;
import com.unionpay.upomp.lthj.util.PluginActivity;
import com.unionpay.uppay.PayActivity;
import com.unipay.unipay_sdk.UniPay;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * UnionPay UPPay (J11) and Upomp (J12) and UniPay (J13), each started from the checkout's bridge with
 * its own param: an unpaid answer ends on the fail page, a paid one leads to the result query (J5).
 */
@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

	/**
	 * JUnit builds a new instance per test, so each test gets a fresh stub and a fresh checkout
	 * opened from a new GameActivity.
	 */
	private final PayCenterStub stub = Host.freshStart();
	private final StartPayActivity checkout = Host.checkout(Robolectric.buildActivity(GameActivity.class).setup().get());

	@After
	public void unpaidAgain() {
		PayActivity.nextResult = "cancel";
		PluginActivity.nextRespCode = "9999";
		UniPay.nextResult = 3;
	}

	/** Starts the channel, lets its outside pay screen answer, and hands that answer back. */
	private void pay(String type, String param) {
		Activity channel = Host.startByPayType(checkout, type, param);
		// Only a channel that opened another screen for a result gets an answer handed back.
		if (shadowOf(channel).peekNextStartedActivityForResult() != null) {
			Host.giveBack(Host.next(channel), channel);
		}
	}

	private void assertUnpaidThenPaidQueries(Runnable setPaid, String type, String param) {
		pay(type, param);
		assertEquals(Constants.PAY_FAIL_PAGE, shadowOf(Host.webView()).getLastLoadedUrl());
		assertFalse(stub.ops().contains(11));
		setPaid.run();
		pay(type, param);
		Host.waitUntil("the result query", () -> stub.ops().contains(11));
	}

	@Test
	public void upPay() {
		PayActivity.nextResult = "fail";
		assertUnpaidThenPaidQueries(() -> PayActivity.nextResult = "success", "upmp", "msg=tn-SO1&code=00&type=1");
	}

	@Test
	public void upomp() {
		// No unpaid value is set here; the test relies on the one unpaidAgain restores.
		assertUnpaidThenPaidQueries(() -> PluginActivity.nextRespCode = "0000", "UpompPlugin",
				"<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><merchantOrderId>SO1</merchantOrderId></upomp>");
	}

	@Test
	public void uniPay() {
		UniPay.nextResult = 2;
		assertUnpaidThenPaidQueries(() -> UniPay.nextResult = 1, "unipay", "appid=a1&cpCode=c1&cpId=p1&company=co"
				+ "&phone=&game=g&uid=&channelid=-1&vacCode=v1&props=goods&money=100&oriderid=SO1");
	}
}
