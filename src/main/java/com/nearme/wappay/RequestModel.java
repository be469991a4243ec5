/*
 * Collects one payment request's order, extra payment and app details into a Parcelable holder
 * that can travel between components. The main constructor copies the Product and PayExtraInfo
 * values, reads package name and version from the Context, and takes partner id and notify URL
 * from AppInfo. It then signs a quoted key=value string with NearMeRsa when a private key is set.
 * The two longer constructors chain to it and then override the pay channel and the signature.
 * writeToParcel and the Parcel constructor move all eighteen fields in one fixed order.
 */
package com.nearme.wappay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nearme.wappay.security.NearMeRsa;

public class RequestModel implements Parcelable{
	/**
	 * When no Product is given these four default to empty strings, so the signed content shows
	 * empty quotes rather than null.
	 */
	private String product_orderNo;
	private String product_name;
	private String product_describe;
	private String product_total_fee;
	
	/**
	 * packageName and appVersion stay null when the Context is null; string concatenation in
	 * getContent then writes the text null for the package.
	 */
	private String packageName;
	private String partner_id;
	private String notify_url;
	private String partner_app_name;
	private String sign;
	private String interfaceVersion;
	private String appVersion;
	private String pay_channel;
	
	/**
	 * All six default to empty strings when PayExtraInfo is null; none of them is part of the
	 * signed content.
	 */
	private String payType;
	private String token;
	private String tokenSecret;
	private String rate;
	private String currencyName;
	private String payAmount;
	
	public String getPayAmount() {
		return payAmount;
	}

	public RequestModel(Context context, Product product, PayExtraInfo payExtraInfo) {

		if (product != null) {
			product_orderNo = product.getOrderNo();
			product_name = product.getName();
			product_describe = product.getDescribe();
			product_total_fee = product.getTotalFee();
		} else {
			product_orderNo = "";
			product_name = "";
			product_describe = "";
			product_total_fee = "";
		}
		
		if (payExtraInfo != null) {
			payType = payExtraInfo.getPayType();
			token = payExtraInfo.getToken();
			tokenSecret = payExtraInfo.getTokenSecret();
			rate = payExtraInfo.getRate();
			currencyName = payExtraInfo.getCurrencyName();
			payAmount = payExtraInfo.getPayAmount();
		}else{
			payType = "";
			token = "";
			tokenSecret = "";
			rate = "";
			currencyName = "";
			payAmount = "";
		}

		if (context != null) {
			packageName = context.getPackageName();
			appVersion = getAppVersion(context);
		}

		// Partner id and notify URL must be set before signing, because getContent reads them
		// along with the product fields and packageName.
		partner_id = AppInfo.PARTNER_ID;
		notify_url = AppInfo.NOTIFY_URL;

		// TextUtils.isEmpty covers both null and empty, so with no key configured the sign is
		// empty and NearMeRsa is never called.
		if (TextUtils.isEmpty(AppInfo.RSA_PRIVATE_KEY)) {
			sign = "";
		} else {
			sign = sign(AppInfo.RSA_PRIVATE_KEY);
		}

		interfaceVersion = "1.1";
		pay_channel = "-1";// 组装请求信息时，默认给-1
	}
	
	public RequestModel(Context context, Product product,PayExtraInfo payExtraInfo, String payChannel){
		// Signing already ran inside the delegated constructor; pay_channel is not in the signed
		// content, so replacing it here does not change what was signed.
		this(context, product,payExtraInfo);
		pay_channel = payChannel;
	}
	
	public RequestModel(Context context, Product product, PayExtraInfo payExtraInfo, String payChannel, String sign){
		this(context, product,payExtraInfo, payChannel);
		// The caller's sign replaces whatever the base constructor computed, even though that
		// computation still ran when a key was set.
		this.sign = sign;
	}

	public Product getProduct() {
		// Builds a fresh Product from the stored fields on each call, so changes to the returned
		// object do not reach this model.
		return new Product(product_orderNo, product_name, product_describe,
				product_total_fee);
	}

	public String getOrderNo() {
		return product_orderNo;
	}

	public String getProductName() {
		return product_name;
	}

	public String getProductDes() {
		return product_describe;
	}

	public String getProductTotalFee() {
		return product_total_fee;
	}

	public String getPackageName() {
		return packageName;
	}
	
	public String getAppVersion() {
		return appVersion;
	}
	
	public String getPartnerId() {
		return partner_id;
	}
	
	public String getNotifyUrl() {
		return notify_url;
	}
	
	public String getPartnerAppName() {
		return partner_app_name;
	}
	
	public String getSign() {
		return sign;
	}
	
	public String getInterfaceVersion() {
		return interfaceVersion;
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
	
	private String sign(String privateKey) {
		String orgin = getContent();
		String sign = NearMeRsa.sign(orgin, privateKey);
		return sign;
	}

	private String getContent() {
		StringBuilder sb = new StringBuilder();
		// Each pair is key="value" joined by &, with count fixed at 1 and no trailing & after
		// notify_url; for order A1 priced 100 the text starts partner_order="A1"&price="100"&.
		sb.append("partner_order=" + "\"" + product_orderNo + "\"&");
		sb.append("price=" + "\"" + product_total_fee + "\"&");
		sb.append("product_desc=" + "\"" + product_describe + "\"&");
		sb.append("productName=" + "\"" + product_name + "\"&");
		sb.append("count=" + "\"" + "1" + "\"&");
		sb.append("appPackage=" + "\"" + packageName + "\"&");
		sb.append("partner_code=" + "\"" + partner_id + "\"&");
		sb.append("notify_url=" + "\"" + notify_url + "\"");
		return sb.toString();
	}
	
	private String getAppVersion(Context context) {
		// Flag 0 asks for no extra package details; only versionName is read.
		PackageManager pManager = context.getPackageManager();
		try {
			PackageInfo pInfo = pManager.getPackageInfo(
					context.getPackageName(), 0);
			return pInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// If the package lookup fails, version 1.0 is reported instead.
			return "1.0";
		}
	}
	
	public void setPayChannel(String payChannel) {
		pay_channel = payChannel;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
	
	public void setPayType(String payType) {
		this.payType = payType;
	}

	public String getPayChannel(){
		return pay_channel;
	}
	
	// parcelable
	/**
	 * 内容描述接口，基本不用管
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * 写入外部提供的Pacel中 写入接口函数，打包 这里我们需要注意的是若我们的对象属性中有其他对象，则该对象也需实现Parcelable接口
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Eighteen strings are written here; adding a field means adding a write here and a read
		// at the same position in the Parcel constructor.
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
	 * 实例化静态内部对象CREATOR实现接口Parcelable.Creator
	 * public static final一个都不能少！内部对象CREATOR的名称也不能改变！！！
	 */
	public static final Parcelable.Creator<RequestModel> CREATOR = new Creator<RequestModel>() {
		/**
		 * 将Parcel对象反序列化为RequestModel
		 */
		public RequestModel createFromParcel(Parcel source) {
			// 读出对象
			return new RequestModel(source);
		}
		/**
		 * 返回大小为size的数组
		 */
		public RequestModel[] newArray(int size) {
			return new RequestModel[size];
		}
	}; 
	
	/**
	 * 用parcel进行初始化，从Parcel容器中读取RequestModel对象
	 * 容器中数据的读取顺序应该与容器中写入的顺序相同
	 */
	public RequestModel(Parcel in) {
		// 获取RequestModel对象中的属性
		product_orderNo = in.readString();
		product_name = in.readString();
		product_describe = in.readString();
		product_total_fee = in.readString();
		packageName = in.readString();
		partner_id = in.readString();
		notify_url = in.readString();
		partner_app_name = in.readString();
		sign = in.readString();
		interfaceVersion = in.readString();
		appVersion = in.readString();
		pay_channel = in.readString();
		payType = in.readString();
		token = in.readString();
		tokenSecret = in.readString();
		rate = in.readString();
		currencyName = in.readString();
		payAmount = in.readString();
	}

}
