/*
 * Runs the web checkout end to end under Robolectric against a PayCenterStub, entering from
 * GameActivity by a purchase or a top-up. Tests drive the page through Host's bridge calls and the
 * WebView's client. They then read the checkout's result intent and the operation numbers the stub
 * recorded. Each test gets a fresh stub and game because JUnit makes a new instance per test.
 */
package com.nearme.wappay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.nearme.paycenter.PayCenterStub;
import com.nearme.wappay.example.GameActivity;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The web checkout (J4) as the pay (J2) and the recharge (J3) reach it, and its error upload (J10). */
@RunWith(RobolectricTestRunner.class)
public class CheckoutTest {

	private final PayCenterStub stub = Host.freshStart();
	private final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

	@Test
	public void aTopUpLeftUnpaidEndsInTheQuickPayAnswer() throws Exception {
		game.buy("Sword", "1.00", 1);
		Activity sdk = Host.next(game);
		// The purchase asks for confirmation before the checkout opens.
		Host.waitForDialog("dialog_reconfirm_sure_bn");
		Host.click("dialog_reconfirm_sure_bn");
		Activity checkout = Host.checkout(sdk);
		Host.bridge("closedPluginApp");
		Host.waitUntil("the checkout to close", checkout::isFinishing);
		// Closing from the plugin side without a paid answer yields pay status 8001 in the
		// returned extra.
		assertTrue(result(checkout).contains("\"pay_status\":\"8001\""));
		Host.giveBack(checkout, sdk);
		Host.waitUntil("the pay result", sdk::isFinishing);
		Host.giveBack(sdk, game);

		// The stub records operations in order, so this list fixes both which requests went out
		// and their sequence.
		assertEquals(Arrays.asList(15, 17, 16), stub.ops());
		assertEquals("5002", game.payResult.getPay_resultCode());
		assertEquals("balance not enough", game.payResult.getPay_resultMsg());
	}

	/** On a mobile network that reports its APN; Robolectric's default network, which the other cases use, reports none. */
	@Test
	public void aRechargeLeftOnTheOrderPageByTheBackKeyEndsWithTheBalance() {
		ConnectivityManager net = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Gives the active network an extra-info string, which the checkout then sends as the
		// apnType header.
		shadowOf(net.getActiveNetworkInfo()).setExtraInfo("cmnet");
		// The balance is set in fen; 1200 comes back below as 12.00.
		stub.setBalance(1200);
		game.topUp("10");
		Activity sdk = Host.next(game);
		Activity checkout = Host.checkout(sdk);
		WebView web = Host.webView();
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Constants.CREATE_ORDER_URL + "?param="));
		assertEquals("cmnet", shadowOf(web).getLastAdditionalHttpHeaders().get("apnType"));
		// Runs the client's load callbacks so the back key meets a loaded page.
		shadowOf(web).performSuccessfulPageLoadClientCallbacks();
		checkout.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Host.click("dialog_standard_bt_yes");
		assertTrue(checkout.isFinishing());
		// Leaving by the back key yields pay status 8002, not the 8001 of a closed plugin.
		assertTrue(result(checkout).contains("\"pay_status\":\"8002\""));
		Host.giveBack(checkout, sdk);
		Host.waitUntil("the recharge result", sdk::isFinishing);
		Host.giveBack(sdk, game);

		assertEquals(Arrays.asList(17, 15), stub.ops());
		assertEquals("1001", game.rechargeResult.getResultCode());
		assertEquals("12.00", game.rechargeResult.getBalance());
	}

	@Test
	public void aWapResultWithoutAValidSignatureIsAFail8001() throws Exception {
		game.topUp("10");
		Activity checkout = Host.checkout(Host.next(game));
		// errMsg says success, but the empty signatures still make the result a failure.
		Host.bridge("closedWapApp", "{\"errCode\":\"8888\",\"errMsg\":\"success\",\"sign\":\"\",\"sign2\":\"\"}");
		Host.waitUntil("the checkout to close", checkout::isFinishing);
		String result = result(checkout);
		assertTrue(result, result.contains("\"pay_result\":\"fail\"") && result.contains("\"pay_status\":\"8001\""));
	}

	@Test
	public void anUnreadableWapResultIsAFail8001() throws Exception {
		game.topUp("10");
		Activity checkout = Host.checkout(Host.next(game));
		// A body that is not JSON gets the same fail status as a bad signature.
		Host.bridge("closedWapApp", "paid");
		Host.waitUntil("the checkout to close", checkout::isFinishing);
		assertTrue(result(checkout).contains("\"pay_status\":\"8001\""));
	}

	/** Only the pay centre's pages load beside the nearmepay bridge; a link elsewhere opens in the browser. */
	@Test
	public void aLinkToAnotherSiteOpensInTheBrowser() {
		game.topUp("10");
		Activity checkout = Host.checkout(Host.next(game));
		WebView web = Host.webView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Returning true means the WebView does not load the URL itself. The outside link goes to
		// a started activity instead, and the page stays on the order URL.
		assertTrue(client.shouldOverrideUrlLoading(web, "http://shop.example/pay"));
		assertEquals("http://shop.example/pay", shadowOf(checkout).getNextStartedActivity().getDataString());
		assertTrue(shadowOf(web).getLastLoadedUrl().startsWith(Constants.CREATE_ORDER_URL));
		// A pay-centre URL is also taken over, but it is loaded into the same WebView.
		assertTrue(client.shouldOverrideUrlLoading(web, Constants.PAY_FAIL_PAGE));
		assertEquals(Constants.PAY_FAIL_PAGE, shadowOf(web).getLastLoadedUrl());
	}

	/** A redirect restarts the page's load timeout without leaving the first one running, and a page that finishes
	 * loading leaves the plugin-start wait running: it times out into error 1003. */
	@Test
	public void aRedirectAndAFinishedPageLeaveOnlyThePluginStartTimeout() throws Exception {
		game.topUp("10");
		Activity checkout = Host.checkout(Host.next(game));
		WebView web = Host.webView();
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Sets the page timeout through the bridge before any page starts.
		Host.bridge("setTimeOut", "2");
		client.onPageStarted(web, Constants.CREATE_ORDER_URL, null);
		// A second start with no finish in between stands for a redirect, which must cancel the
		// first timer.
		client.onPageStarted(web, Constants.PAY_FAIL_PAGE, null);
		Host.bridge("startWait");
		client.onPageFinished(web, Constants.PAY_FAIL_PAGE);
		Host.waitUntil("the plugin-start timeout", () -> stub.ops().contains(14)
				&& "javascript:isError()".equals(shadowOf(web).getLastLoadedUrl()));
		// Gives any leftover timer time to fire and runs the pending main-looper tasks before
		// checking that no dialog with id 14 appeared.
		Thread.sleep(1500);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(checkout).getDialogById(14));
	}

	@Test
	public void anEmptyChannelParamIsReportedAsError1001() throws Exception {
		game.topUp("10");
		Activity checkout = Host.checkout(Host.next(game));
		Host.bridge("startByPayType", "AlipayPlugin", "", "SO1");
		// Operation 14 is the error report, and the page is told through javascript:isError().
		Host.waitUntil("the error report and the page told", () -> stub.ops().contains(14)
				&& "javascript:isError()".equals(shadowOf(Host.webView()).getLastLoadedUrl()));
		// The error report does not close the checkout.
		assertFalse(checkout.isFinishing());
	}

	@Test
	public void aChannelTheCheckoutDoesNotKnowIsToldInAToast() throws Exception {
		game.topUp("10");
		Activity checkout = Host.checkout(Host.next(game));
		Host.bridge("startByPayType", "NoSuchPay", "p=1", "SO1");
		// The toast uses a custom view, so its text is read from the toast_msg TextView, looked up
		// by name through GetResource.
		TextView toast = ShadowToast.getLatestToast().getView().findViewById(GetResource.getIdResource(checkout, "toast_msg"));
		assertEquals(checkout.getString(GetResource.getStringResource(checkout, "nearmepay_toast_channel_being_developed")),
				toast.getText().toString());
	}

	private static String result(Activity checkout) {
		// The checkout's result travels as a string extra named InsideRechargeResult. Tests search
		// it for JSON fragments rather than parse it.
		return shadowOf(checkout).getResultIntent().getStringExtra("InsideRechargeResult");
	}
}
