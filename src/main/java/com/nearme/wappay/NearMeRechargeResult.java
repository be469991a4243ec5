/*
 * Carries a recharge result code, message and balance as strings, and parcels them in a fixed
 * order so they can pass between Android components.
 */
package com.nearme.wappay;

import android.os.Parcel;
import android.os.Parcelable;

public class NearMeRechargeResult  implements Parcelable{
		private String resultCode;
		private String resultMsg;
		private String balance;
		
		public String getResultCode() {
			return resultCode;
		}
		public void setResultCode(String resultCode) {
			this.resultCode = resultCode;
		}
		public String getResultMsg() {
			return resultMsg;
		}
		public void setResultMsg(String resultMsg) {
			this.resultMsg = resultMsg;
		}
		public String getBalance() {
			return balance;
		}
		public void setBalance(String balance) {
			this.balance = balance;
		}
		@Override
		public int describeContents() {
			return 0;
		}
		/**
		 * The Parcel constructor reads the same three strings in this same order, so both must
		 * change together.
		 */
		@Override
		public void writeToParcel(Parcel parcel, int flag) {
			parcel.writeString(this.resultCode);
			parcel.writeString(this.resultMsg);
			parcel.writeString(this.balance);
		}
		
		public NearMeRechargeResult(Parcel parcel) {
			this.resultCode = parcel.readString();
			this.resultMsg = parcel.readString();
			this.balance = parcel.readString();
		}

		/**
		 * The framework uses this to recreate results and arrays from a parcel.
		 */
		public static final Parcelable.Creator<NearMeRechargeResult> CREATOR = new Creator<NearMeRechargeResult>() {

			public NearMeRechargeResult[] newArray(int size) {
				return new NearMeRechargeResult[size];
			}

			public NearMeRechargeResult createFromParcel(Parcel source) {
				return new NearMeRechargeResult(source);
			}
		};
		/**
		 * Fields stay null until they are set.
		 */
		public NearMeRechargeResult(){
		}
	
}
