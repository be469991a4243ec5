/*
 * Holds one payment result as eleven strings and moves it between Android components as a
 * Parcelable. PayResponseModel.getPayResult builds one from JSON whose keys use exactly these
 * field names.
 */
package com.nearme.wappay;

import android.os.Parcel;
import android.os.Parcelable;

public class NearMePayResult implements Parcelable{
	/**
	 * Every field is a string, including pay_resultCode and goods_num, which
	 * PayResponseModel.setResult produces from ints with String.valueOf.
	 */
	private String partner_id;
	private String package_name;
	private String notify_url;
	private String pay_resultCode;
	private String pay_resultMsg;
	private String goods_order;
	private String goods_name;
	private String goods_describe;
	private String goods_price;
	private String goods_num;
	private String sign;
	/**
	 * The getters and setters do no checking, so any value, including null, is stored and returned
	 * as is.
	 */
	public String getPartner_id() {
		return partner_id;
	}
	public void setPartner_id(String partner_id) {
		this.partner_id = partner_id;
	}
	public String getPackage_name() {
		return package_name;
	}
	public void setPackage_name(String package_name) {
		this.package_name = package_name;
	}
	public String getNotify_url() {
		return notify_url;
	}
	public void setNotify_url(String notify_url) {
		this.notify_url = notify_url;
	}
	public String getPay_resultCode() {
		return pay_resultCode;
	}
	public void setPay_resultCode(String pay_resultCode) {
		this.pay_resultCode = pay_resultCode;
	}
	public String getPay_resultMsg() {
		return pay_resultMsg;
	}
	public void setPay_resultMsg(String pay_resultMsg) {
		this.pay_resultMsg = pay_resultMsg;
	}
	public String getGoods_order() {
		return goods_order;
	}
	public void setGoods_order(String goods_order) {
		this.goods_order = goods_order;
	}
	public String getGoods_name() {
		return goods_name;
	}
	public void setGoods_name(String goods_name) {
		this.goods_name = goods_name;
	}
	public String getGoods_describe() {
		return goods_describe;
	}
	public void setGoods_describe(String goods_describe) {
		this.goods_describe = goods_describe;
	}
	public String getGoods_price() {
		return goods_price;
	}
	public void setGoods_price(String goods_price) {
		this.goods_price = goods_price;
	}
	public String getGoods_num() {
		return goods_num;
	}
	public void setGoods_num(String goods_num) {
		this.goods_num = goods_num;
	}
	public String getSign() {
		return sign;
	}
	public void setSign(String sign) {
		this.sign = sign;
	}
	@Override
	public int describeContents() {
		return 0;
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them; changing one side alone shifts
	 * every later field.
	 */
	public NearMePayResult(Parcel parcel) {
		this.partner_id = parcel.readString();
		this.package_name = parcel.readString();
		this.notify_url = parcel.readString();
		this.pay_resultCode = parcel.readString();
		this.pay_resultMsg = parcel.readString();
		this.goods_order = parcel.readString();
		this.goods_name = parcel.readString();
		this.goods_describe = parcel.readString();
		this.goods_price = parcel.readString();
		this.goods_num = parcel.readString();
		this.sign = parcel.readString();
	}

	/**
	 * Writes all eleven fields; a null string is allowed and is read back as null.
	 */
	@Override
	public void writeToParcel(Parcel parcel, int flag) {
		parcel.writeString(this.partner_id);
		parcel.writeString(this.package_name);
		parcel.writeString(this.notify_url);
		parcel.writeString(this.pay_resultCode);
		parcel.writeString(this.pay_resultMsg);
		parcel.writeString(this.goods_order);
		parcel.writeString(this.goods_name);
		parcel.writeString(this.goods_describe);
		parcel.writeString(this.goods_price);
		parcel.writeString(this.goods_num);
		parcel.writeString(this.sign);
	}
	
	/**
	 * Every field stays null until the setters fill it.
	 */
	public NearMePayResult(){}
	
	/**
	 * Lets the framework rebuild single results and typed arrays from a parcel.
	 */
	public static final Parcelable.Creator<NearMePayResult> CREATOR = new Creator<NearMePayResult>() {

		public NearMePayResult[] newArray(int size) {
			return new NearMePayResult[size];
		}

		public NearMePayResult createFromParcel(Parcel source) {
			return new NearMePayResult(source);
		}
	};
}
