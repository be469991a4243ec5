/*
 * Turns a message map into a dialog. It picks a progress, single-choice or plain styled dialog,
 * applies any title, content and buttons found in the map, and returns the result. msg must be a
 * HashMap of String to Object. Each dialog class used must be both a CustomDialogInterface and a
 * Dialog, for the final cast to succeed.
 */
package com.nearme.wappay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.ehoo.app.DialogProxy;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CustomUIProxy implements DialogProxy {
	
	private static final String TAG = "CustomUIProxy";

	@Override
	public Dialog create(Context context, Object msg) {
		HashMap<String,Object> msgmap = (HashMap<String, Object>) msg;

		boolean isProgressDialog = false;
		Object progressDlg = msgmap.get("isProgressDialog");

		// Only a Boolean true makes a progress dialog; a missing key or a non-Boolean value falls
		// through to the other kinds.
		if (progressDlg instanceof Boolean && (Boolean) progressDlg) {
			isProgressDialog = true;
		}

		CustomDialogInterface customDialog;
		if (isProgressDialog) {
			customDialog = new CustomStyleProgressDialog(context);
		} else if (msgmap.containsKey("singlelist")) {
			customDialog = new CustomStyleSListDialog(context);
			HashMap<String,Object> btnlist = (HashMap<String, Object>) msgmap.get("singlelist");
			CustomStyleSListDialog customSlistDialog = (CustomStyleSListDialog)customDialog;
			// The singlelist map supplies items as a CharSequence array, checkedItem as an Integer
			// and the item listener. checkedItem is unboxed, so a missing value throws
			// NullPointerException.
			customSlistDialog.setSingleChoiceItems(
					(CharSequence[]) btnlist.get("items"), (Integer) btnlist
							.get("checkedItem"),
					(DialogInterface.OnClickListener) btnlist
							.get("OnClickListener"));
		} else {
			customDialog = new CustomStyleDialog(context);
		}
		
		if (msgmap.containsKey("title")) {
			customDialog.setTitle(msgmap.get("title").toString());
		}

		if (msgmap.containsKey("content")) {
			customDialog.setContent(msgmap.get("content").toString());
		}

		if (msgmap.containsKey("btns")) {
			customDialog.setBtLayoutVisible();
			// Map entries fill negative, neutral and positive in that order, with the key as the
			// label and the value as the listener. HashMap iteration order does not follow
			// insertion, so the slot each label gets depends on hashing. Entries after the third
			// are ignored.
			final int [] buttons = {DialogInterface.BUTTON_NEGATIVE,DialogInterface.BUTTON_NEUTRAL,DialogInterface.BUTTON_POSITIVE};
			int i = 0;
			HashMap<String,DialogInterface.OnClickListener> btnlist = (HashMap<String, DialogInterface.OnClickListener>) msgmap.get("btns");
			Iterator<Map.Entry<String, DialogInterface.OnClickListener>> iter = btnlist.entrySet().iterator();
			while(iter.hasNext() && i < buttons.length) {
			    Map.Entry<String, DialogInterface.OnClickListener> entry = iter.next();
			    customDialog.setButton(buttons[i++], entry.getKey(), entry.getValue());
			}			
		}
		
		return (Dialog) customDialog;
	}
}
