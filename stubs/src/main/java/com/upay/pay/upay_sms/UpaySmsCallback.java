/*
 * Stand-in for the Upay SMS-billing SDK's com.upay.pay.upay_sms.UpaySmsCallback.
 * Not the vendor's code: written from this project's callers.
 */
package com.upay.pay.upay_sms;

import org.json.JSONObject;

public interface UpaySmsCallback {
	void onSuccess(JSONObject result);

	void onFail(JSONObject error);
}
