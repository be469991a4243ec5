/*
 * Converts money strings between fen and yuan using BigDecimal. It also trims trailing fractional
 * zeros from price strings.
 */
package com.nearme.wappay.util;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class HelpUtil {
	
	/**
	 * 将人民币 分 转换为元
	 */
	public static String convertFenToYuan(String balance_fen) {
		// ----- transform 
		BigDecimal bg_fen  = new BigDecimal(balance_fen);
		// The BigDecimal constructor throws NumberFormatException on non-numeric input.
		LogUtility.e("balance_fen", "balance_fen="+ bg_fen.toString());
		BigDecimal divisor = new BigDecimal("100");
		// Uses scale 2 with FLOOR rounding. "1999" gives "19.99", and "5.5" gives "0.05" because
		// 0.055 is floored.
		BigDecimal bg_yuan = bg_fen.divide(divisor,2,RoundingMode.FLOOR);
		LogUtility.e("balance_yuan", "balance_yuan="+ bg_yuan.toString());
		return bg_yuan.toString();
	}

	/**
	 * 将人民币 元 转换为分
	 */
	public static String convertYuanToFen(String balance_yuan) {
		// ------ transform
		BigDecimal bg_yuan = new BigDecimal(balance_yuan);
		LogUtility.e("balance_yuan", "balance_yuan="+ bg_yuan.toString());
		BigDecimal multiplicand = new BigDecimal("100");
		// multiply adds the operands' scales, so "19.99" gives "1999.00", not "1999".
		BigDecimal bg_fen = bg_yuan.multiply(multiplicand);
		LogUtility.e("balance_fen", "balance_fen="+ bg_fen.toString());
		return bg_fen.toString();
	}
	
	/**
	 * 转化价格，去掉无效的0，比如10.00输入，输出为10，10.05输入,则是10.05输出
	 * @param price
	 * @return
	 */
	public static String formatPrice(String price) {
		String result = price;
		int length= price.length()-1;
		int index= price.indexOf(".");
		LogUtility.e("length", "length="+ length);
		LogUtility.e("index", "index="+ index);
		// A price with no dot, or one ending in a dot, skips the loop.
		if (index!=-1 && length>index) {
			String sub = result.substring(index + 1);
			LogUtility.e("sub", "sub="+ sub);
			// Walks the fraction from its last digit backward, cutting each trailing '0' until it
			// reaches a non-zero digit. "10.50" becomes "10.5", and "10.00" becomes "10.".
			for (int i = length-index-1; i >= 0; --i) {
				LogUtility.e("tempStr.charAt(i)", "tempStr.charAt("+i+")="+ sub.charAt(i));
				if(sub.charAt(i)!='0'){
					LogUtility.e("break", "result="+ result);
					break;
				}
				result = result.substring(0, result.length() - 1);
				LogUtility.e("result", "result="+ result);
			}
		}
		// A dot left with nothing after it is removed, so "10.00" ends as "10".
		if (result.indexOf(".")!=-1) {
			int indexPot = result.indexOf(".");
			String temp = result.substring(indexPot + 1);
			if (temp.length() == 0) {
				result = result.substring(0, result.length() - 1);
				LogUtility.e("result", "result="+ result);
			}
		}
		return result;
	}
}
