/*
 * Splits a raw result string once, in the constructor, into its status and result sections, and
 * isPayOk decides from those two. A missing section reads as empty and so counts as failure.
 */
package com.nearme.wappay.alipayPlugin;

/**
 * 解析支付宝返回的结果串: resultStatus={..};memo={..};result={..}
 */
public class ResultChecker {

	private String resultStatus;
	private String result;

	public ResultChecker(String raw) {
		resultStatus = getValue(raw, "resultStatus");
		result = getValue(raw, "result");
	}

	/**
	 * resultStatus 为 9000 且 result 中 success="true" 时才算支付成功
	 */
	public boolean isPayOk() {
		if (!"9000".equals(resultStatus)) {
			return false;
		}
		for (String item : result.split("&")) {
			if (item.equals("success=\"true\"")) {
				return true;
			}
		}
		return false;
	}

	private static String getValue(String raw, String key) {
		String prefix = key + "={";
		int start = raw.indexOf(prefix);
		if (start < 0) {
			return "";
		}
		start += prefix.length();
		// For resultStatus={9000};memo={};result={a&success="true"} the result section has no "};"
		// after it, so the end falls on the last brace and the value is a&success="true".
		int end = raw.indexOf("};", start);
		if (end < 0) {
			end = raw.lastIndexOf('}');
		}
		return end < start ? "" : raw.substring(start, end);
	}
}
