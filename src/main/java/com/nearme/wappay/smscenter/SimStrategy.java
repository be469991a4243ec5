/*
 * Dual-SIM checks that count the phone's SIM slots and compare two IMSIs by operator group.
 */
package com.nearme.wappay.smscenter;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * 双卡策略
 */
public class SimStrategy {

	private static final String[][] OPERATORS = {
			{ "46000", "46002", "46007" }, // 中国移动
			{ "46001", "46006" }, // 中国联通
			{ "46003", "46005", "46011" } // 中国电信
	};

	/**
	 * 是否双卡手机
	 */
	public static boolean isDoubleSim(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Counts the slots TelephonyManager reports, not the cards inserted.
		return tm.getPhoneCount() > 1;
	}

	/**
	 * 两张卡是否属于同一运营商(按 IMSI 的 MCC+MNC 判断)
	 */
	public static boolean isTwoSimOpSame(String imsi0, String imsi1, Context context) {
		String op0 = getOperator(imsi0);
		// A null IMSI, or one shorter than 5 characters, gives null, which makes the answer false.
		return op0 != null && op0.equals(getOperator(imsi1));
	}

	private static String getOperator(String imsi) {
		if (imsi == null || imsi.length() < 5) {
			return null;
		}
		// Codes in one group map to the group's first entry, so 46002 and 46007 compare equal. A
		// prefix that is in no group is returned as it is and matches only itself.
		String mccMnc = imsi.substring(0, 5);
		for (String[] group : OPERATORS) {
			for (String code : group) {
				if (code.equals(mccMnc)) {
					return group[0];
				}
			}
		}
		return mccMnc;
	}
}
