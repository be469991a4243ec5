/*
 * Mutable bean for one recharge product. Every field starts as an empty string and can be set
 * through the four-argument constructor or the setters at any time. Values come back exactly as
 * stored with no checks, so a setter can put null back in.
 */
package com.nearme.wappay;

/**
 * Product of an in-plugin recharge. totalFee is in yuan, e.g. "1.00".
 */
public class Product {
	private String orderNo = "";
	private String name = "";
	private String describe = "";
	private String totalFee = "";

	public Product() {
	}

	public Product(String orderNo, String name, String describe, String totalFee) {
		this.orderNo = orderNo;
		this.name = name;
		this.describe = describe;
		this.totalFee = totalFee;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescribe() {
		return describe;
	}

	public void setDescribe(String describe) {
		this.describe = describe;
	}

	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}
}
