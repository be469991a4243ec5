/*
 * Drives the SDK's activities under Robolectric the way an Android host would, so a test can walk
 * a purchase screen by screen. freshStart clears the SDK's static state and replaces the
 * pay-centre stub. next, start and giveBack create the screen an activity started and feed its
 * result back. waitUntil pumps the main looper while background threads run, and the dialog
 * helpers read the showing dialog. bridge and startByPayType call the checkout's JavaScript
 * interface. next only peeks at the started intent, so giveBack can still take it; call them in
 * that order for each child.
 */
package com.nearme.wappay;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.nearme.paycenter.PayCenterStub;
import com.nearme.wappay.activity.StartPayActivity;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.example.GameActivity;
import com.nearme.wappay.util.GetResource;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** Runs the SDK the way an Android host does: starts what an activity asked for and hands results back. */
public class Host {

	/** A fresh process: no throttle window left over from an earlier run, the stand-in unpaid. */
	public static PayCenterStub freshStart() {
		for (Class<?> c : new Class<?>[] {NearMePay.class, NearMeRecharge.class, InsideRecharge.class}) {
			// lastCallTime is static, so it outlives the test instance; zeroing it keeps a test's
			// first call from being measured against a call an earlier test made.
			ReflectionHelpers.setStaticField(c, "lastCallTime", 0L);
		}
		SessionManager.payRequestModel = null;
		// Stopping before starting replaces any stub an earlier test left running; the new one is
		// returned so the test can set its answers and read its op list.
		PayCenterStub.stop();
		return PayCenterStub.start();
	}

	/** Creates the activity that {@code from} last started for a result. */
	public static Activity next(Activity from) {
		// Peeks rather than takes, so the intent stays queued for giveBack, which needs it to
		// route the result back to the parent.
		ShadowActivity.IntentForResult started = shadowOf(from).peekNextStartedActivityForResult();
		if (started == null) {
			throw new AssertionError(from.getClass().getSimpleName() + " started nothing");
		}
		return start(started.intent);
	}

	@SuppressWarnings("unchecked")
	public static Activity start(Intent intent) {
		try {
			// Needs an explicit intent: the component's class name picks the activity class, and
			// an intent without a component fails here.
			Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
			// setup() takes the activity through create, start and resume, so it is visible before
			// the test touches it.
			return Robolectric.buildActivity(type, intent).setup().get();
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Hands the finished child's result to the parent that started it. */
	public static void giveBack(Activity child, Activity parent) {
		// Takes the oldest intent the parent started for a result, the same one next peeked at, so
		// the result reaches the request code the parent used.
		ShadowActivity.IntentForResult started = shadowOf(parent).getNextStartedActivityForResult();
		ShadowActivity shadow = shadowOf(child);
		shadowOf(parent).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
	}

	/** Lets the main looper and the network threads run, clock included, until the condition holds. */
	public static void waitUntil(String what, BooleanSupplier condition) {
		// The 30 s deadline is wall-clock time, not Robolectric's clock, so a condition that never
		// holds ends the test instead of hanging it.
		long end = System.nanoTime() + Duration.ofSeconds(30).toNanos();
		while (!condition.getAsBoolean()) {
			if (System.nanoTime() > end) {
				throw new AssertionError("timed out waiting for " + what);
			}
			// Each pass moves the looper clock 100 ms so delayed main-thread messages fire, then
			// sleeps 10 ms of real time so SDK threads can progress; a 2 s postDelayed fires after
			// about 20 passes. The condition is checked first, so one that already holds returns
			// without idling.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A dismissed dialog counts as none, so view, text and click see null instead of a closed
		// dialog's views.
		return dialog != null && dialog.isShowing() ? dialog : null;
	}

	public static void waitForDialog(String viewName) {
		waitUntil("a dialog with " + viewName, () -> view(viewName) != null);
	}

	public static View view(String idName) {
		Dialog dialog = dialog();
		return dialog == null ? null : dialog.findViewById(GetResource.getIdResource(dialog.getContext(), idName));
	}

	public static String text(String idName) {
		return ((TextView) view(idName)).getText().toString();
	}

	public static void click(String idName) {
		view(idName).performClick();
	}

	/** Waits for the SDK screen to start the web checkout, and creates it. */
	public static StartPayActivity checkout(Activity sdk) {
		// Compares the class name of the SDK screen's next started-for-result intent, so the
		// checkout is created only once the SDK itself has started it.
		waitUntil("the checkout", () -> StartPayActivity.class.getName().equals(
				shadowOf(sdk).peekNextStartedActivityForResult().intent.getComponent().getClassName()));
		return (StartPayActivity) next(sdk);
	}

	/** On Wi-Fi, tops up through the game and creates the web checkout that the recharge order opens. */
	public static StartPayActivity checkout(GameActivity game) {
		ConnectivityManager net = game.getSystemService(ConnectivityManager.class);
		// Reports a connected Wi-Fi network before topping up; PayTest's recharge test shows what
		// the checkout sends when this is not set.
		shadowOf(net).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
		game.topUp("10");
		return checkout(next(game));
	}

	/** Calls a method of the nearmepay bridge that the checkout registered, as its page does: on the bridge's own
	 * thread. Then runs what the call left for the main thread. */
	public static void bridge(String method, String... args) {
		// Every argument is passed as a String, so the bridge method must take exactly args.length
		// String parameters.
		ClassParameter<?>[] params = new ClassParameter<?>[args.length];
		for (int i = 0; i < args.length; i++) {
			params[i] = ClassParameter.from(String.class, args[i]);
		}
		Object bridge = shadowOf(webView()).getJavascriptInterface("nearmepay");
		// A one-slot array carries an exception out of the lambda, which can only capture
		// effectively final locals.
		RuntimeException[] thrown = new RuntimeException[1];
		Thread thread = new Thread(() -> {
			try {
				ReflectionHelpers.callInstanceMethod(bridge, method, params);
			} catch (RuntimeException e) {
				thrown[0] = e;
			}
		});
		thread.start();
		try {
			thread.join();
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
		if (thrown[0] != null) {
			// Rethrowing on the test thread makes a failed bridge call fail the test instead of
			// ending only the worker thread.
			throw thrown[0];
		}
		// The main looper is idled only after the join, so whatever the bridge posted runs once
		// the call has returned.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Calls nearmepay.startByPayType as the checkout page does; creates the channel screen it starts. */
	public static Activity startByPayType(StartPayActivity checkout, String type, String param) {
		// The param is URL-encoded in UTF-8 before it goes over the bridge, and "SO1" is passed as
		// the third string.
		bridge("startByPayType", type, URLEncoder.encode(param, StandardCharsets.UTF_8), "SO1");
		return start(shadowOf(checkout).getNextStartedActivity());
	}

	public static WebView webView() {
		return ReflectionHelpers.getStaticField(StartPayActivity.class, "mWebView");
	}
}
