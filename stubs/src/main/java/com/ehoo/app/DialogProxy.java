/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's com.ehoo.app.DialogProxy, the hook through which
 * the SDK lets the app draw its dialogs. Not the vendor's code: written from this project's callers.
 * msg is a HashMap<String,Object>: "title", "content", "btns" (HashMap<String,
 * DialogInterface.OnClickListener>, label to listener), and optionally "isProgressDialog", "singlelist".
 */
package com.ehoo.app;

import android.app.Dialog;
import android.content.Context;

public interface DialogProxy {
	Dialog create(Context context, Object msg);
}
