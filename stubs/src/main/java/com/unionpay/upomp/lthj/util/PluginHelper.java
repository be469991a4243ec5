/*
 * Stand-in for the UnionPay UPOMP plugin's launcher com.unionpay.upomp.lthj.util.PluginHelper.
 * Not UnionPay's code: written from this project's callers, with only the member they use.
 */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PluginHelper {

	/** Request code of the plugin screen; UpompPayActivity.onActivityResult takes any code. */
	public static final int REQUEST_CODE = 11;

	/** Starts the plugin screen for a result with the bundle ("xml" order bytes, "action_cmd"). */
	public static void LaunchPlugin(Activity activity, Bundle bundle) {
		Intent intent = new Intent(activity, PluginActivity.class);
		intent.putExtras(bundle);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
