/*
 * Checks a payment result by rebuilding the string the server signed and passing it, with the
 * result's signature and the given public key, to NearMeRsa.doCheck. getSignData fixes the field
 * order and quoting, and isPayOK turns a null result or any thrown exception into false.
 */
package com.nearme.wappay;

import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.HelpUtil;
import com.nearme.wappay.util.LogUtility;

public class PayResultChecker{

    /**
     * 	
     * @param nearMePayResult 支付信息
     * @param NearMePubKey 服务端公匙
     * @return boolean 是否成功
     */
	public static boolean isPayOK(NearMePayResult nearMePayResult, String NearMePubKey) {
		try {
			// A null result counts as unpaid, and returning here keeps getSignData from
			// dereferencing it.
			if(nearMePayResult == null){
				return false;
			}
			String signData = getSignData(nearMePayResult);
			LogUtility.e("signData", "signData" + signData);
			boolean isRightUser = NearMeRsa
					.doCheck(signData, nearMePayResult.getSign(), NearMePubKey);
			LogUtility.i("paydemo","doCheck:" + isRightUser);
			return isRightUser;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

    /**
     * 	
     * @param nearMePayResult 支付信息
     * @return String 待签名数据
     */
	private static String getSignData(NearMePayResult nearMePayResult) {
		// Builds key="value" pairs joined by & in a fixed order. The order, key names and quotes
		// must match the signed text or the check fails, and a null string value is appended as
		// the text null.
		StringBuilder sb = new StringBuilder();

		sb.append(new StringBuilder().append("partnerId=").append("\"")
				.append(nearMePayResult.getPartner_id()).append("\"")
				.append("&").toString());
		sb.append(new StringBuilder().append("appPackage=").append("\"")
				.append(nearMePayResult.getPackage_name()).append("\"")
				.append("&").toString());
		sb.append(new StringBuilder().append("callBackUrl=").append("\"")
				.append(nearMePayResult.getNotify_url()).append("\"")
				.append("&").toString());
		sb.append(new StringBuilder().append("resultCode=").append("\"")
				.append(nearMePayResult.getPay_resultCode()).append("\"")
				.append("&").toString());
		sb.append(new StringBuilder().append("resultMsg=").append("\"")
				.append(nearMePayResult.getPay_resultMsg()).append("\"")
				.append("&").toString());
		sb.append(new StringBuilder().append("partnerOrder=").append("\"")
				.append(nearMePayResult.getGoods_order()).append("\"")
				.append("&").toString());
		sb.append(new StringBuilder().append("productName=").append("\"")
				.append(nearMePayResult.getGoods_name()).append("\"")
				.append("&").toString());
		sb.append(new StringBuilder().append("productDesc=").append("\"")
				.append(nearMePayResult.getGoods_describe()).append("\"")
				.append("&").toString());
		// The price goes through convertYuanToFen and then formatPrice before it is quoted, so the
		// signed text holds that formatted value rather than the raw goods price.
		sb.append(new StringBuilder()
				.append("price=")
				.append("\"")
				.append(HelpUtil.formatPrice(HelpUtil
						.convertYuanToFen(nearMePayResult.getGoods_price())))
				.append("\"").append("&").toString());
		// The last pair, count, has no trailing &.
		sb.append(new StringBuilder().append("count=").append("\"")
				.append(nearMePayResult.getGoods_num()).append("\"")
				.toString());

		return sb.toString();
	}

}
