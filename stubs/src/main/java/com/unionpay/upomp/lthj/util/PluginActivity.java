/*
 * Stand-in for the UnionPay UPOMP plugin's pay screen, started by the PluginHelper stand-in.
 * Not UnionPay's code. It shows nothing and returns at once with extra "xml" (UTF-8 bytes) whose
 * respCode is nextRespCode, not "0000" by default (a user who did not pay).
 */
package com.unionpay.upomp.lthj.util;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.nio.charset.StandardCharsets;

public class PluginActivity extends Activity {

	/** "0000" is success; anything else is not paid. */
	public static String nextRespCode = "9999";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><upomp><respCode>" + nextRespCode
				+ "</respCode><respDesc>" + ("0000".equals(nextRespCode) ? "success" : "not paid")
				+ "</respDesc></upomp>";
		setResult(RESULT_OK, new Intent().putExtra("xml", xml.getBytes(StandardCharsets.UTF_8)));
		finish();
	}
}
