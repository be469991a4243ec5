/*
 * Drives each plugin pay channel from the web checkout a top-up opens and checks how it ends: the
 * page the checkout loads, the code in the channel's result, toasts and dialogs, and the stub's op
 * list. Plugin apps are faked by registering their packages with Robolectric's package manager;
 * for Alipay, a local AlixPayService is also bound, and its static nextResult is the app's answer.
 * Each test gets a fresh stub and game from the field initializers, and every op list starts with
 * 17, the call made while the checkout opens.
 */
package com.nearme.wappay;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Handler;
import android.widget.TextView;

import com.alipay.android.app.AlixPayService;
import com.alipay.android.app.IAlixPay;
import com.nearme.paycenter.PayCenterStub;
import com.nearme.wappay.activity.StartPayActivity;
import com.nearme.wappay.example.GameActivity;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.util.Arrays;

/** The plugin channels as the checkout starts them: Alipay (J6), Tenpay (J7), YeePay (J8), their result query (J5)
 * and the plugin download (J9). */
@RunWith(RobolectricTestRunner.class)
public class PluginPayTest {

	/**
	 * An Alipay answer the tests treat as paid; installAlipay hands it to the service for its next
	 * call.
	 */
	private static final String PAID = "resultStatus={9000};memo={};result={success=\"true\"}";

	private final PayCenterStub stub = Host.freshStart();
	private final GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
	private final Application app = RuntimeEnvironment.getApplication();

	/** Starts the channel from the web checkout that a top-up order opens, as its page does. */
	private Activity startChannel(String type, String param) {
		return Host.startByPayType(Host.checkout(game), type, param);
	}

	/** What the checkout's WebView loaded last: StartPayActivity.loadQueryPage loads the success or fail page there. */
	private String page() {
		// The WebView is static, so this is the page of whichever checkout stored it last.
		return shadowOf(Host.webView()).getLastLoadedUrl();
	}

	private String string(String name, Object... args) {
		// Looks the string resource up by name and formats it with args, so expected texts come
		// from the SDK's own resources.
		return app.getString(GetResource.getStringResource(app, name), args);
	}

	private String result(Activity channel) {
		// Expects the channel to have set a result intent; tests look for a result code inside its
		// text.
		return shadowOf(channel).getResultIntent().getStringExtra("InsideRechargeResult");
	}

	private void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		// Only registers the package, so the package manager reports it as installed; no activity
		// or service comes with it.
		shadowOf(app.getPackageManager()).installPackage(info);
	}

	/** The Alipay app: its package and the pay service that MobileSecurePayer binds. */
	private void installAlipay(String answer) {
		install("com.alipay.android.app");
		Intent bind = new Intent(IAlixPay.class.getName()).setPackage("com.alipay.android.app");
		// Maps the bind intent to the service's binder, so a bind for IAlixPay in the Alipay
		// package gets a local AlixPayService.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
				new ComponentName("com.alipay.android.app", AlixPayService.class.getName()),
				Robolectric.setupService(AlixPayService.class).onBind(bind));
		// Static, so it applies to the next pay call whatever service instance answers; null
		// stands for a user who did not pay.
		AlixPayService.nextResult = answer;
	}

	@Test
	public void alipayNotInstalledIsDownloadedFromTheUrlTheServerGivesAndInstalled() throws Exception {
		// 20000 bytes of the value 7 give a file that can be compared byte for byte after the
		// download.
		byte[] apk = new byte[20000];
		Arrays.fill(apk, (byte) 7);
		stub.setApk(apk);
		Activity alipay = startChannel("AlipayPlugin", "out_trade_no=\"SO1\"");
		Host.waitUntil("the installer",
				() -> Intent.ACTION_VIEW.equals(shadowOf(alipay).peekNextStartedActivity().getAction()));
		Intent install = shadowOf(alipay).getNextStartedActivity();

		assertEquals(Arrays.asList(17, 13), stub.ops());
		assertEquals("application/vnd.android.package-archive", install.getType());
		File file = new File(Environment.getExternalStorageDirectory(), ".NearMePay/Alipay.apk");
		assertEquals(file.getPath(), install.getData().getPath());
		assertArrayEquals(apk, Files.readAllBytes(file.toPath()));
		// The saved APK sits on external storage for the installer, but must not be writable by
		// others.
		assertFalse(Files.getPosixFilePermissions(file.toPath()).contains(PosixFilePermission.OTHERS_WRITE));
		TextView progress = ShadowDialog.getLatestDialog()
				.findViewById(GetResource.getIdResource(app, "dialog_standard_tv_title"));
		// The progress title must read the download-wait text formatted with 100, which shows the
		// download ran to the end.
		assertEquals(string("nearmepay_dialog_download_wait", "100"), progress.getText().toString());
		assertTrue(result(alipay).contains("8010"));
	}

	@Test
	public void alipayAnswerOfAUserWhoDidNotPayEndsOnTheFailPage() throws Exception {
		installAlipay(null);
		Activity alipay = startChannel("AlipayPlugin", "out_trade_no=\"SO1\"");
		Host.waitUntil("the fail page", alipay::isFinishing);
		// Only 17 is in the list: a null answer ends on the fail page without a result query.
		assertEquals(Constants.PAY_FAIL_PAGE, page());
		assertEquals(Arrays.asList(17), stub.ops());
	}

	@Test
	public void aPaidAnswerIsQueriedTheUnsignedReplyRefusedAndRetriesStopAtTheLimit() throws Exception {
		installAlipay(PAID);
		Activity alipay = startChannel("AlipayPlugin", "out_trade_no=\"SO1\"");
		// The first query's reply carries no signature, so the SDK refuses it with one toast
		// joining the sign-error text and error code 2402.
		Host.waitUntil("the refusal", () -> ShadowToast.shownToastCount() == 1);
		assertEquals(string("nearmepay_toast_verify_sign_error") + string("nearmepay_toast_error_code", 2402),
				ShadowToast.getTextOfLatestToast());

		// The stand-in cannot sign, so a checked "8001" (not paid yet) is handed to the query's handler here, as
		// QueryThirdPayResultTask would: 15 queries in all for pay type 5, the 14 retries side by side.
		Handler handler = ReflectionHelpers.getField(alipay, "getPayResultHandler");
		PayResult notYet = new PayResult();
		notYet.result_code = "8001";
		for (int i = 1; i < 15; i++) {
			handler.obtainMessage(10010, notYet).sendToTarget();
		}
		// One refusal toast comes per reply, so 15 toasts mean the first query plus the 14
		// retries, matched by 15 calls with op 11.
		Host.waitUntil("14 more queries", () -> ShadowToast.shownToastCount() == 15);
		assertEquals(15, stub.calls(11).size());
		// One result past the limit opens the server-error dialog instead, and pressing its button
		// ends the channel with 8008.
		handler.obtainMessage(10010, notYet).sendToTarget();
		Host.waitForDialog("dialog_standard_bt_yes");
		assertEquals(string("nearmepay_dialog_pay_server_err"), Host.text("dialog_standard_tv_message"));
		Host.click("dialog_standard_bt_yes");
		assertTrue(result(alipay).contains("8008"));
	}

	@Test
	public void aQueryThatCannotReachTheServerLoadsTheFailPageAndCloses() throws Exception {
		installAlipay(PAID);
		StartPayActivity checkout = Host.checkout(game);
		// Stopped after the checkout has its order but before the channel starts, so only the
		// result query finds no server.
		PayCenterStub.stop();
		Activity alipay = Host.startByPayType(checkout, "AlipayPlugin", "out_trade_no=\"SO1\"");
		Host.waitUntil("the channel to close", alipay::isFinishing);
		assertEquals(Constants.PAY_FAIL_PAGE, page());
	}

	@Test
	public void yeepayNotInstalledAsksForItsUpgradeAndADownloadErrorShowsItsDialog() throws Exception {
		Activity yeepay = startChannel("YeepayPlugin", "{}");
		Host.waitForDialog("dialog_standard_bt_yes");
		// 12 follows 17: with the package missing, the SDK asks the server for YeePay's upgrade.
		assertEquals(Arrays.asList(17, 12), stub.ops());
		// YeePay's download URL is https; the stand-in serves http only, so the download fails (7003).
		assertEquals(string("nearmepay_dialog_download_apk_err"), Host.text("dialog_standard_tv_message"));
		Host.click("dialog_standard_bt_yes");
		assertTrue(result(yeepay).contains("8001"));
	}

	@Test
	public void yeepayAnswerWhoseHmacFailsTheCheckEndsOnTheFailPage() throws Exception {
		install("com.yeepay.android.service");
		// All the fields the YeePay order takes, with amount "1" and an hmac of "h".
		Activity yeepay = startChannel("YeepayPlugin", "{\"customerNumber\":\"c1\",\"requestId\":\"SO1\","
				+ "\"amount\":\"1\",\"productName\":\"goods\",\"productDesc\":\"goods\",\"support\":\"\","
				+ "\"time\":\"1\",\"hmac\":\"h\"}");
		Activity plugin = Host.next(yeepay);
		// The amount reaches the plugin with two decimals: "1" becomes "1.00".
		assertEquals("1.00", plugin.getIntent().getStringExtra("amount"));
		// Whatever the plugin screen set as its result goes back to the channel, which must then
		// load the fail page and finish.
		Host.giveBack(plugin, yeepay);
		assertEquals(Constants.PAY_FAIL_PAGE, page());
		assertTrue(yeepay.isFinishing());
	}

	@Test
	public void tenpayAnswerOfAUserWhoDidNotPayEndsOnTheFailPageAndABadParamUploadsError1002() throws Exception {
		install("com.tenpay.android.service");
		StartPayActivity checkout = Host.checkout(game);
		Activity tenpay = Host.startByPayType(checkout, "TenpayPlugin", "{\"resultCode\":\"token1\",\"resultMsg\":\"b1\"}");
		Host.waitUntil("the fail page", tenpay::isFinishing);
		assertEquals(Constants.PAY_FAIL_PAGE, page());

		// Without resultMsg the param is bad: the channel reports it with op 14 and closes. The op
		// list 17, 14 also shows the first Tenpay channel made no call of its own.
		Activity badParam = Host.startByPayType(checkout, "TenpayPlugin", "{\"resultCode\":\"token1\"}");
		Host.waitUntil("the error report", () -> stub.ops().contains(14));
		assertEquals(Arrays.asList(17, 14), stub.ops());
		assertTrue(badParam.isFinishing());
	}
}
