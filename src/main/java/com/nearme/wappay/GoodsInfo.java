/*
 * Holds one item of goods and cannot be changed after construction. The five-argument constructor
 * sets every field and only getters follow. The no-argument form keeps empty strings rather than
 * null and a goodsNum of zero.
 */
package com.nearme.wappay;

/**
 * Goods the host game sells, handed to PayRequestModel. The price is in yuan, e.g. "0.50".
 */
public class GoodsInfo {
	private String goodsOrderNo = "";
	private String goodsName = "";
	private String goodsDescribe = "";
	private String goodsPrice = "";
	private int goodsNum;

	public GoodsInfo() {
	}

	public GoodsInfo(String orderNo, String name, String describe, String price, int num) {
		this.goodsOrderNo = orderNo;
		this.goodsName = name;
		this.goodsDescribe = describe;
		this.goodsPrice = price;
		this.goodsNum = num;
	}

	public String getGoodsOrderNo() {
		return goodsOrderNo;
	}

	public String getGoodsName() {
		return goodsName;
	}

	public String getGoodsDescribe() {
		return goodsDescribe;
	}

	public String getGoodsPrice() {
		return goodsPrice;
	}

	public int getGoodsNum() {
		return goodsNum;
	}
}
