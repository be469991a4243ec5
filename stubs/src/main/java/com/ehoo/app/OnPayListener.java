/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's com.ehoo.app.OnPayListener.
 * Not the vendor's code: written from this project's callers.
 */
package com.ehoo.app;

public interface OnPayListener {
	boolean onPostPayResult(ResultBean result);
}
