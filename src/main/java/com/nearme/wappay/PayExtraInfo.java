/*
 * Adds a source string to the six recharge extras. The constructor passes the first six arguments
 * to the parent in the same order and keeps source itself, and there is no setter afterwards.
 */
package com.nearme.wappay;

/**
 * Optional extras of a payment, built by the host game: those of an in-plugin recharge (token is
 * the user's account id (ssoid) and tokenSecret its secret) and source, which tags the caller.
 */
public class PayExtraInfo extends InsideRechargeExtraInfo {
	private String source;

	public PayExtraInfo(String payType, String token, String tokenSecret, String rate,
			String currencyName, String payAmount, String source) {
		super(payType, token, tokenSecret, rate, currencyName, payAmount);
		this.source = source;
	}

	public String getSource() {
		return source;
	}
}
