/*
 * Checks the SMS pay channels the checkout starts, each against a fresh stub and a checkout that
 * the field initializers open from a new game on Wi-Fi. For channels that send a message, the test
 * reads Robolectric's SmsManager for the last message's number and text. It then fires that
 * message's sent PendingIntent with RESULT_OK and waits for the result query, op 11. Channels that
 * end on the fail page are checked through the URL the checkout's WebView loaded last.
 */
package com.nearme.wappay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.nearme.paycenter.PayCenterStub;
import com.nearme.wappay.activity.NativeSmsActivity;
import com.nearme.wappay.activity.StartPayActivity;
import com.nearme.wappay.example.GameActivity;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The SMS channels: DM billing (J14), native SMS (J15), Caike (J16) and Upay (J17). */
@RunWith(RobolectricTestRunner.class)
public class SmsChannelTest {

	private final PayCenterStub stub = Host.freshStart();
	private final StartPayActivity checkout = Host.checkout(Robolectric.buildActivity(GameActivity.class).setup().get());

	private void sentAndQueried(Activity channel, String text) throws Exception {
		ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("106500000000", sms.getDestinationAddress());
		assertEquals(text, sms.getText());
		// Fires the sent intent as a successful send would, which leads the channel to ask the
		// server for the result.
		sms.getSentIntent().send(channel, Activity.RESULT_OK, null);
		Host.waitUntil("the result query", () -> stub.ops().contains(11));
	}

	@Test
	public void dmBilling() throws Exception {
		Activity channel = Host.startByPayType(checkout, "animepay",
				"mobile=\"106500000000\"&mes=\"dm SO1\"&simCode=\"1\"&amount=\"1.00\"");
		sentAndQueried(channel, "dm SO1");
	}

	@Test
	public void dmBillingOnTwoSimsOfTwoOperatorsNeedsSimCode() {
		shadowOf(checkout.getSystemService(TelephonyManager.class)).setPhoneCount(2);
		// commit() writes synchronously, so both stored numbers under phone_param exist before the
		// channel starts; with two phones and no simCode in the param, the channel must refuse.
		checkout.getSharedPreferences("phone_param", 0).edit().putString("imsi0", "460001234567890")
				.putString("imsi1", "460011234567890").commit();
		Activity channel = Host.startByPayType(checkout, "animepay", "mobile=\"106500000000\"&mes=\"dm SO1\"&amount=\"1.00\"");
		// The toast uses a custom view, so its text is read from the toast_msg TextView.
		TextView toast = (TextView) ShadowToast.getLatestToast().getView()
				.findViewById(GetResource.getIdResource(checkout, "toast_msg"));
		assertEquals("服务器参数有误，缺少参数 simCode", toast.getText().toString());
		assertTrue(channel.isFinishing());
	}

	@Test
	public void nativeSms() throws Exception {
		// Started directly with its param extra rather than through the bridge.
		Activity channel = Host.start(new Intent(checkout, NativeSmsActivity.class).putExtra("param",
				"mobile=\"106500000000\"&mes=\"native SO1\"&simCode=\"1\"&amount=\"1.00\""));
		sentAndQueried(channel, "native SO1");
	}

	@Test
	public void caike() {
		Host.startByPayType(checkout, "caikepay", "chargepoint=cp1&amount=100&orderdate=20240101&smsCenterNumber=+8613800100500");
		Host.waitForDialog("ehoo_vid_button_positive");
		// The confirming button may be either the negative or the neutral one, so whichever
		// carries that label is clicked.
		for (String button : new String[] {"ehoo_vid_button_negative", "ehoo_vid_button_neutral"}) {
			if (Host.text(button).equals("确定")) {
				Host.click(button); // the stand-in's confirm: it answers a failed charge
				break;
			}
		}
		((AlertDialog) Host.dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitForFailPage();
	}

	@Test
	public void upay() {
		Host.startByPayType(checkout, "UpaySmsPlugin", "productName=\"goods\"&point=\"1\"&extraInfo=\"SO1\""
				+ "&description=\"goods\"&upaykey=\"k1\"&simCode=\"1\"");
		waitForFailPage();
	}

	private static void waitForFailPage() {
		Host.waitUntil("the fail page", () -> Constants.PAY_FAIL_PAGE.equals(shadowOf(Host.webView()).getLastLoadedUrl()));
	}
}
