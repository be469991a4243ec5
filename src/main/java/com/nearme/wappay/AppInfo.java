/*
 * Merchant settings live in mutable static strings shared across the whole process, and each stays
 * empty until the host game assigns it.
 */
package com.nearme.wappay;

/**
 * Merchant settings that the host game fills before calling NearMePay or NearMeRecharge.
 * An empty RSA_PRIVATE_KEY means the request models send an empty sign.
 */
public class AppInfo {
	public static String RSA_PRIVATE_KEY = "";
	public static String PARTNER_ID = "";
	public static String NOTIFY_URL = "";
}
