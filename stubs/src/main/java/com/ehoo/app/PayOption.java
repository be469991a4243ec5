/*
 * Stand-in for the ehoo (Caike) SMS-billing SDK's com.ehoo.app.PayOption (one charge's options).
 * Not the vendor's code: written from this project's callers, with only the members they use.
 */
package com.ehoo.app;

public class PayOption {
	String openChargePoint;
	String orderDate;
	String orderID;

	public void setOpenChargePoint(String openChargePoint) {
		this.openChargePoint = openChargePoint;
	}

	public void setOrderDate(String orderDate) {
		this.orderDate = orderDate;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}
}
