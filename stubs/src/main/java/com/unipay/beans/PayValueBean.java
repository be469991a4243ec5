/*
 * Stand-in for the China Unicom UniPay SDK's com.unipay.beans.PayValueBean (one charge).
 * Not the vendor's code: written from this project's callers, with only the member they use.
 */
package com.unipay.beans;

public class PayValueBean {
	private String vacCode, props, money, orderId;

	public PayValueBean(String vacCode, String props, String money, String orderId) {
		this.vacCode = vacCode;
		this.props = props;
		this.money = money;
		this.orderId = orderId;
	}
}
