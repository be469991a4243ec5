/*
 * Carries six string values for an in-plugin recharge, all set once by the constructor and exposed
 * only through getters. Nothing is checked, so each may be null or empty exactly as passed in.
 * PayExtraInfo extends it with one more field.
 */
package com.nearme.wappay;

/**
 * Extra data of an in-plugin recharge, read by InsideRechargeRequestModel.
 */
public class InsideRechargeExtraInfo {
	private String payType;
	private String token;
	private String tokenSecret;
	private String rate;
	private String currencyName;
	private String payAmount;

	public InsideRechargeExtraInfo(String payType, String token, String tokenSecret,
			String rate, String currencyName, String payAmount) {
		this.payType = payType;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.rate = rate;
		this.currencyName = currencyName;
		this.payAmount = payAmount;
	}

	public String getPayType() {
		return payType;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getRate() {
		return rate;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getPayAmount() {
		return payAmount;
	}
}
