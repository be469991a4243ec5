package com.nearme.wappay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class PackageUtil {

	/**
	 * Any package of that name counts as installed. Only NameNotFoundException maps to false.
	 */
	public static boolean isApkInstalled(Context ctx, String packageName) {
		PackageManager manager = ctx.getPackageManager();
		try {
			manager.getPackageInfo(packageName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
		return true;
	}

	/**
	 * Returns "" when the file cannot be parsed as an archive.
	 */
	public static String getPackageName(Context ctx, String path)
			throws Exception {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (pInfo != null) {
			ApplicationInfo aInfo = pInfo.applicationInfo;
			return aInfo.packageName;
		}
		return "";
	}

	/**
	 * Unparsable files and any thrown exception both give false.
	 */
	public static boolean isApkOK(Context ctx, String path) {
		try {
			PackageManager pm = ctx.getPackageManager();
			PackageInfo pInfo = pm.getPackageArchiveInfo(path,
					PackageManager.GET_ACTIVITIES);
			if (pInfo != null) {
				return true;
			}
		} catch (Exception e) {
			return false;
		}
		return false;
	}

	public static int getAppVersion(Context ctx, String path) {
		PackageManager pm = ctx.getPackageManager();
		PackageInfo pInfo = pm.getPackageArchiveInfo(path,
				PackageManager.GET_ACTIVITIES);
		if (pInfo != null) {
			return pInfo.versionCode;
		}
		// A fallback of 1 cannot be told apart from a real versionCode of 1.
		return 1;
	}
	
	/**
	 * Return the current version code.
	 */
	public static int getAppVersion(Context context) {
		PackageManager pManager = context.getPackageManager();
		PackageInfo pInfo;
		try {
			pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
			return pInfo.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			LogUtility.e("\u53d1\u751f\u83b7\u53d6\u7248\u672c\u53f7\u5f02\u5e38-------\uff0c\u8fd4\u56de1");
			// Same fallback of 1 as the archive variant.
			return 1;
		}
	}

	public static int getUid(Context ctx) {
		PackageManager pm = ctx.getPackageManager();
		ApplicationInfo aInfo = null;
		try {
			// Looks up the package named by Constants.TAG, not the caller's own package. Returns 1
			// when that package is absent.
			aInfo = pm.getApplicationInfo(Constants.TAG, PackageManager.GET_ACTIVITIES);
			if (aInfo != null) {
				return aInfo.uid;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return 1;
	}

}
