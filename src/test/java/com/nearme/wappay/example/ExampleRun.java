/*
 * Buys goods through the example game and follows the SDK one dialog at a time, printing each
 * showing dialog's visible texts. The run ends when the SDK finishes and the game prints what it
 * received, or when a dialog needs the player's choice and the stub's op list is printed. A dialog
 * with only a yes button is pressed and the loop goes on.
 */
package com.nearme.wappay.example;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.nearme.paycenter.PayCenterStub;
import com.nearme.wappay.Host;
import com.nearme.wappay.activity.BaseClientActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example run: the game buys goods (name, price and count from -Dname, -Dprice and
 * -Dcount) against the pay-centre stand-in, and prints what it received, or the SDK dialog that
 * waits for the player.
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleRun {

	@Test
	public void buy() {
		PayCenterStub stub = Host.freshStart();
		GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
		game.buy(System.getProperty("name", "Sword"), System.getProperty("price", "1.00"),
				Integer.parseInt(System.getProperty("count", "1")));
		BaseClientActivity sdk = (BaseClientActivity) Host.next(game);
		while (true) {
			// A showing dialog counts only when it is not dialog 2, so the wait goes on while that
			// one is up.
			Host.waitUntil("the SDK to answer or wait for the player",
					() -> sdk.isFinishing() || (Host.dialog() != null && sdk.getCurrentDialog() != 2));
			if (sdk.isFinishing()) {
				Host.giveBack(sdk, game);
				System.out.println("The game received: " + game.received);
				return;
			}
			System.out.println("The SDK shows dialog " + sdk.getCurrentDialog() + ": " + texts(Host.dialog().getWindow().getDecorView()));
			View no = Host.view("dialog_standard_bt_no");
			if (Host.view("dialog_standard_bt_yes") == null || (no != null && no.isShown())) {
				System.out.println("and waits for the player (pay centre calls: " + stub.ops() + ")");
				return;
			}
			// A message with one button: the player presses it.
			Host.click("dialog_standard_bt_yes");
		}
	}

	private static String texts(View view) {
		if (view instanceof TextView) {
			return view.isShown() ? "[" + ((TextView) view).getText() + "]" : "";
		}
		StringBuilder all = new StringBuilder();
		// Walks the view tree depth first; only TextViews that are shown add their text, each in
		// brackets, and any other leaf adds nothing.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			all.append(texts(((ViewGroup) view).getChildAt(i)));
		}
		return all.toString();
	}
}
