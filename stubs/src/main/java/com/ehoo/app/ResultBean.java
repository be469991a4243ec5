/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's com.ehoo.app.ResultBean.
 * Not the vendor's code: written from this project's callers, with only the members they use.
 */
package com.ehoo.app;

public class ResultBean {
	private boolean success;
	private int detailCode;
	private String message;
	private boolean hideMessage;

	public ResultBean(boolean success, int detailCode, String message, boolean hideMessage) {
		this.success = success;
		this.detailCode = detailCode;
		this.message = message;
		this.hideMessage = hideMessage;
	}

	public boolean isSuccess() {
		return success;
	}

	public int getDetailCode() {
		return detailCode;
	}

	public String getMessage() {
		return message;
	}

	public boolean isHideMessage() {
		return hideMessage;
	}
}
