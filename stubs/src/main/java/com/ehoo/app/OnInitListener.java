/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's com.ehoo.app.OnInitListener.
 * Not the vendor's code: written from this project's callers.
 */
package com.ehoo.app;

public interface OnInitListener {
	/** "0000" means the SDK is ready. */
	void onInitResult(String result);
}
