package com.nearme.wappay;

/**
 * Optional extras of a payment, built by the host game. token is the user's account id (ssoid)
 * and tokenSecret its secret; source tags the caller.
 */
public class PayExtraInfo {
	private String payType = "";
	private String token = "";
	private String tokenSecret = "";
	private String rate = "";
	private String currencyName = "";
	private String payAmount = "";
	private String source = "";

	public PayExtraInfo() {
	}

	public PayExtraInfo(String payType, String token, String tokenSecret, String rate,
			String currencyName, String payAmount, String source) {
		this.payType = payType;
		this.token = token;
		this.tokenSecret = tokenSecret;
		this.rate = rate;
		this.currencyName = currencyName;
		this.payAmount = payAmount;
		this.source = source;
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

	public String getSource() {
		return source;
	}
}
