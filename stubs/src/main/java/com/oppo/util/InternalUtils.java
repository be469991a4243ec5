/*
 * Stand-in for the maker's firmware class com.oppo.util.InternalUtils (dual-SIM SMS sending).
 * Not the maker's code: written from this project's callers, with only the member they use.
 */
package com.oppo.util;

import android.app.PendingIntent;
import android.telephony.SmsManager;

public class InternalUtils {

	/**
	 * Sends a text SMS. The firmware picks the SIM by slot; this stand-in hands the message to the
	 * default SmsManager, whatever the slot.
	 */
	public static void sendTextMessage(int slot, String destAddress, String scAddress, String text,
			PendingIntent sentIntent, PendingIntent deliveryIntent) {
		SmsManager.getDefault().sendTextMessage(destAddress, scAddress, text, sentIntent, deliveryIntent);
	}
}
