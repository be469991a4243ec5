/*
 * Collects order fields, the caller's package data, partner settings from SessionManager and extra
 * recharge data into one Parcelable request, and signs it as it is built. Each constructor chains
 * to the three-argument one. That constructor fills every field, using empty strings for a missing
 * product or extra info, and signs the getContent string with AppInfo.RSA_PRIVATE_KEY when that
 * key is non-empty. The longer constructors then overwrite pay_channel and, in the five-argument
 * case, sign. writeToParcel and the Parcel constructor move all eighteen fields in one shared
 * order.
 */
package com.nearme.wappay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;

/**
 * 
 * 类名称：InsideRechargeRequestModel
 * 类描述：插件充值传递的参数
 */

public class InsideRechargeRequestModel implements Parcelable {

	private String product_orderNo;
	private String product_name;
	private String product_describe;
	private String product_total_fee;
	private String packageName;
	private String sign;
	private String partner_id;
	private String partner_app_name;
	private String notify_url;
	private String interfaceVersion;
	private String appVersion;
	private String pay_channel;
	/**
	 * payType, token and tokenSecret are copied from InsideRechargeExtraInfo and travel through
	 * the parcel, but they are not part of the signed content.
	 */
	private String payType;
	private String token;
	private String tokenSecret;

	public String getRate() {
		return rate;
	}

	public String getCurrencyName() {
		return currencyName;
	}

	public String getPayAmount() {
		return payAmount;
	}

	/**
	 * Copied from the extra info together with the two fields below; none of these three enters
	 * the signed content.
	 */
	private String rate;                  //汇率
	private String currencyName;      //币种名
	private String payAmount;         //支付金额

	/**
	 * 构造方法(插件充值默认payChannel)
	 * @param context
	 * @param product
	 * @param insideRechargeExtraInfo
	 */
	public InsideRechargeRequestModel(
			Context context, Product product, InsideRechargeExtraInfo insideRechargeExtraInfo){
		
		// A null product sets every order field to "" rather than leaving it null, so getContent
		// and getProduct still work with strings.
		if (product != null)
		{
			LogUtility.e("InsideRechargeRequestModel","InsideRechargeRequestModel:product=null");
			this.product_orderNo = product.getOrderNo();
			this.product_name = product.getName();
			this.product_describe = product.getDescribe();
			this.product_total_fee = product.getTotalFee();
		}
		else
		{
			LogUtility.e("InsideRechargeRequestModel","InsideRechargeRequestModel:product!=null");
			this.product_orderNo = "";
			this.product_name = "";
			this.product_describe = "";
			this.product_total_fee = "";
		}
		
		if (insideRechargeExtraInfo != null)
		{
			LogUtility.e("InsideRechargeRequestModel","InsideRechargeRequestModel:insideRechargeExtraInfo=null");
			this.payType = insideRechargeExtraInfo.getPayType();
			this.token = insideRechargeExtraInfo.getToken();
			this.tokenSecret = insideRechargeExtraInfo.getTokenSecret();
			this.rate = insideRechargeExtraInfo.getRate();
			this.currencyName = insideRechargeExtraInfo.getCurrencyName();
			this.payAmount = insideRechargeExtraInfo.getPayAmount();
		}
		else
		{
			LogUtility.e("InsideRechargeRequestModel","InsideRechargeRequestModel:insideRechargeExtraInfo!=null");
			this.payType = "";
			this.token = "";
			this.tokenSecret = "";
			this.rate = "";
			this.currencyName = "";
			this.payAmount = "";
		}
		
		// With a null context, packageName and appVersion stay null, and getContent then writes
		// appPackage="null", because Java string concatenation renders null as that text.
		if (context != null) {
			this.packageName = context.getPackageName();
			this.appVersion = getAppVersion(context);
		}
		// These values are read from SessionManager's static fields at construction time, so they
		// must be set before a request is built. Signing comes after them because getContent reads
		// both.
		this.partner_id = SessionManager.create_vc_partner_id;
		this.notify_url = SessionManager.pay_notify_url;
		// A null or empty key leaves sign as "" and the signer is never called.
		if (TextUtils.isEmpty(AppInfo.RSA_PRIVATE_KEY)) {
			sign = "";
		} else {
			sign = sign(AppInfo.RSA_PRIVATE_KEY);
		}
		// interfaceVersion is always "1.2". pay_channel starts at "-1" until a longer constructor
		// or setPayChannel replaces it.
		this.interfaceVersion = "1.2";
		this.pay_channel = "-1";
	}

	/**
	 * @param context
	 * @param product
	 * @param insideRechargeExtraInfo
	 * @param payChannel
	 */
	public InsideRechargeRequestModel(
			Context context, Product product, InsideRechargeExtraInfo insideRechargeExtraInfo, String payChannel) {
		// The full default setup, including signing, runs before "-1" is replaced. pay_channel is
		// not in the signed content, so the signature still matches.
		this(context,product,insideRechargeExtraInfo);
		this.pay_channel = payChannel;
	}

	/**
	 * @param context
	 * @param product
	 * @param insideRechargeExtraInfo
	 * @param payChannel
	 * @param sign
	 */
	public InsideRechargeRequestModel(Context context, Product product,
			InsideRechargeExtraInfo insideRechargeExtraInfo, String payChannel, String sign) {
		// The signature computed by the chained constructor is thrown away and replaced by the
		// caller's value, which may be null.
		this(context,product,insideRechargeExtraInfo,payChannel);
		this.sign = sign;
	}

	/**
	 * Builds a new Product on each call from the four stored order fields.
	 */
	public Product getProduct() {
		return new Product(product_orderNo, product_name, product_describe, product_total_fee);
	}
	
	public 	String getOrderNo(){
		return product_orderNo;
	}
	public 	String getProductName(){
		return product_name;
	}
	public 	String getProductDes(){
		return product_describe;
	}
	public 	String getProductTotalFee(){
		return product_total_fee;
	}
	public String getPackageName(){
		return packageName;
	}
	public String getAppVersion(){
		return appVersion;
	}
	public String getPartnerId(){
		return partner_id;
	}
	public String getNotifyUrl(){
		return notify_url;
	}
	public String getPartnerAppName(){
		return partner_app_name;
	}
	public String getSign(){
		return sign;
	}
	public String getInterfaceVersion(){
		return interfaceVersion;
	}
	public String getPayType(){ return payType;}
	public String getToken(){ return  token;}
	public String getTokenSecret(){ return  tokenSecret;}
	/**
	 * RSA签名
	 * 
	 * @return
	 */
	private String sign(String key) {
		// Passes the getContent string and the key to NearMeRsa.sign and returns its result
		// unchanged.
		StringBuilder signContent = new StringBuilder();
		String content = getContent();
		signContent.append(content);
		String ss = signContent.toString();
		String sign = NearMeRsa.sign(ss, key);
		return sign;
	}

	/**
	 * Key order, the quotes and the "&" separators are what gets signed, so any change alters the
	 * signature. count is always "1", and no "&" follows the last pair. Example:
	 * partner_order="A1"&price="100"&product_desc="d"&productName="n"&count="1"&appPackage="p"&partner_code="c"&notify_url="u".
	 */
	private String getContent() {
		StringBuilder stringBuilder = new StringBuilder();
		stringBuilder.append("partner_order=\""
				+  product_orderNo + "\"&");
		stringBuilder.append("price=\""
				+  product_total_fee + "\"&");
		stringBuilder
				.append("product_desc=\"" +  product_describe + "\"&");
		stringBuilder.append("productName=\"" +  product_name + "\"&");
		stringBuilder.append("count=\"" + "1" + "\"&");
		stringBuilder.append("appPackage=\""
				+  packageName + "\"&");
		stringBuilder.append("partner_code=\""
				+  partner_id + "\"&");
		stringBuilder.append("notify_url=\"" +  notify_url
				+ "\"");
		return stringBuilder.toString();
	}

	public void setPayChannel(String payChannel){
		this.pay_channel = payChannel;
	}

	public void setSign(String sign){
		this.sign = sign;
	}
	public void setPayType(String payType){
		this.payType = payType;
	}
	public String getPayChannel(){
		return pay_channel;
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * The write order must match the read order in the Parcel constructor exactly, or every later
	 * field is read into the wrong slot.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(product_orderNo);
		dest.writeString(product_name);
		dest.writeString(product_describe);
		dest.writeString(product_total_fee);
		dest.writeString(packageName);
		dest.writeString(partner_id);
		dest.writeString(notify_url);
		dest.writeString(partner_app_name);
		dest.writeString(sign);
		dest.writeString(interfaceVersion);
		dest.writeString(appVersion);
		dest.writeString(pay_channel);
		dest.writeString(payType);
		dest.writeString(token);
		dest.writeString(tokenSecret);
		dest.writeString(rate);
		dest.writeString(currencyName);
		dest.writeString(payAmount);
	}
	
	/**
	 * Restores an instance without signing again; sign keeps whatever the writer held.
	 */
	public InsideRechargeRequestModel(Parcel parcel){
		product_orderNo = parcel.readString();
		product_name = parcel.readString();
		product_describe = parcel.readString();
		product_total_fee = parcel.readString();
		packageName = parcel.readString();
		partner_id = parcel.readString();
		notify_url = parcel.readString();
		partner_app_name = parcel.readString();
		sign = parcel.readString();
		interfaceVersion = parcel.readString();
		appVersion = parcel.readString();
		pay_channel = parcel.readString();
		payType = parcel.readString();
		token = parcel.readString();
		tokenSecret = parcel.readString();
		rate = parcel.readString();
		currencyName = parcel.readString();
		payAmount = parcel.readString();
	}
	
	/**
	 * Parcelable requires this so the framework can recreate single requests and arrays of them.
	 */
	public static final Parcelable.Creator<InsideRechargeRequestModel> CREATOR = new Creator<InsideRechargeRequestModel>() {

		@Override
		public InsideRechargeRequestModel createFromParcel(Parcel source) {
			return new InsideRechargeRequestModel(source);
		}

		@Override
		public InsideRechargeRequestModel[] newArray(int size) {
			return new InsideRechargeRequestModel[size];
		}
		
	};

	/**
	 * Returns this app's own versionName. It falls back to "1.0" only when the lookup throws
	 * NameNotFoundException, and passes through a null versionName.
	 */
	private String getAppVersion(Context context){
		PackageManager pManager = context.getPackageManager();
        PackageInfo pInfo;
        String versionName = "1.0";
		try {
			pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			versionName = pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
        return versionName;
	}
}
