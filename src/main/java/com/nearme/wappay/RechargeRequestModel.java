/*
 * Holds the fields of a recharge request and carries them between Android components as a
 * Parcelable. The constructors and setChannelId turn an empty or null channel id into "-1", and
 * the partner id always comes from AppInfo.PARTNER_ID. writeToParcel and the Parcel constructor
 * must handle the six strings in the same order.
 */
package com.nearme.wappay;

import android.os.Parcel;
import android.os.Parcelable;

import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.StringUtil;

public class RechargeRequestModel implements Parcelable{
	private String userId;
	private String partnerId;
	private String channelId;
	private String source;
	/**
	 * tokenSecret and payAmount start as empty strings, so constructors that don't set them leave
	 * "" rather than null.
	 */
	private String tokenSecret="";	
	private String payAmount="";	
	public RechargeRequestModel() {
		this.partnerId = AppInfo.PARTNER_ID;
	}
	public RechargeRequestModel(String userId,String tokenSecret,String channelId,String source){
		this.userId = userId;
		this.partnerId = AppInfo.PARTNER_ID;
		if(StringUtil.isNotEmpty(channelId)) {
			this.channelId = channelId;
		} else {
			this.channelId = "-1";
		}
		this.source = source; 
		setTokenSecret(tokenSecret);
		LogUtility.e("RechargeRequestModel", "RechargeRequestModel(only recharge)");
	} 
	
	public RechargeRequestModel(String userId,String tokenSecret,String payAmount,String channelId,String source){
		this.userId = userId;
		this.partnerId = AppInfo.PARTNER_ID;
		if(StringUtil.isNotEmpty(channelId)) {
			this.channelId = channelId;
		} else {
			this.channelId = "-1";
		}
		this.source = source;
		setTokenSecret(tokenSecret);
		setPayAmount(payAmount);
		LogUtility.e("RechargeRequestModel", "RechargeRequestModel(yu e bu zu,chong zhi)");
	}
	/**
	 * This constructor leaves tokenSecret and payAmount at their empty defaults.
	 */
	public RechargeRequestModel(String userId,String channelId,String source){
		this.userId = userId;
		this.partnerId = AppInfo.PARTNER_ID;
		if(StringUtil.isNotEmpty(channelId)) {
			this.channelId = channelId;
		} else {
			this.channelId = "-1";
		}
		this.source = source; 
	}
	public String getUserId() {
		return userId;
	}
	public void setUserId(String userId) {
		this.userId = userId;
	}
	public String getPartnerId() {
		// Returns the constant, not the field, so a partner id restored from a Parcel is never
		// returned here.
		return AppInfo.PARTNER_ID;
	}
	public String getChannelId() {
		return channelId;
	}
	public void setChannelId(String channelId) {
		if(StringUtil.isNotEmpty(channelId)) {
			this.channelId = channelId;
		} else {
			this.channelId = "-1";
		}
	}
	public String getSource() {
		return source;
	}
	public void setSource(String source) {
		this.source = source;
	}
	/**
	 * Reads in the exact order that writeToParcel writes. Values are taken as they are, so a
	 * restored channelId is not reset to "-1".
	 */
	public RechargeRequestModel(Parcel parcel) {
		userId=parcel.readString();
		partnerId=parcel.readString();
		channelId=parcel.readString();
		source=parcel.readString();
		tokenSecret=parcel.readString();
		payAmount=parcel.readString();
	}
	public static final Parcelable.Creator<RechargeRequestModel> CREATOR = new Parcelable.Creator<RechargeRequestModel>() {
		@Override
		public RechargeRequestModel createFromParcel(Parcel source) {
			return new RechargeRequestModel(source);
		}

		@Override
		public RechargeRequestModel[] newArray(int size) {
			return new RechargeRequestModel[size];
		}
	};
	
	@Override
	public int describeContents() {
		// Returning 0 declares that no special objects such as file descriptors are in the parcel.
		return 0;
	}

	public static Creator<RechargeRequestModel> getCreator() {
		return CREATOR;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes the stored partnerId field, which getPartnerId ignores. Any change to this order
		// must be mirrored in the Parcel constructor.
		dest.writeString(userId);
    	dest.writeString(partnerId);
    	dest.writeString(channelId);
    	dest.writeString(source);
    	dest.writeString(tokenSecret);
    	dest.writeString(payAmount);
	}
	public String getTokenSecret() {
		return tokenSecret;
	}
	public void setTokenSecret(String tokenSecret) {
		this.tokenSecret = tokenSecret;
	}
	public String getPayAmount() {
		return payAmount;
	}
	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}
	
}
