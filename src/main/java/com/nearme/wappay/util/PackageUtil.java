/*
 * Wrappers around PackageManager that answer questions about installed packages and about APK
 * files on disk. Most lookup failures become a default value instead of an exception: false, "",
 * or 1 for version codes and the uid. getPackageName is the one method that declares Exception and
 * lets failures from the archive lookup pass to the caller.
 */
package com.nearme.wappay.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 包管理工具类
 * 
 * 
 */
public class PackageUtil {
    /**
     * 判断包是否安装
     * 
     * @param ctx
     * @param packageName
     * @return
     */
    public static boolean isApkInstalled(Context ctx, String packageName) {
        boolean installed = false;
        PackageManager packageManager = ctx.getPackageManager();
        try {
            // 获取指定软件包的信息，未安装时抛出异常
            packageManager.getPackageInfo(packageName, 0);
            // This line is reached only when getPackageInfo did not throw NameNotFoundException.
            installed = true;
        } catch (PackageManager.NameNotFoundException e) {
        }

        return installed;
    }

    /**
     * 获取apk文件中的包名
     * 
     * @param ctx
     * @return
     * @throws Exception
     */
    public static String getPackageName(Context ctx, String apkPath)
            throws Exception {
        PackageManager pm = ctx.getPackageManager();
        // getPackageArchiveInfo returns null for a file it cannot parse, and that case gives "".
        // Callers must treat "" as "not a readable APK".
        PackageInfo pInfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (pInfo != null) {
            ApplicationInfo aInfo = pInfo.applicationInfo;
            return aInfo.packageName;
        } else {
            return "";
        }
    }

    /**
     * apk文件是否正确解析
     * 
     * @param ctx
     * @return
     */
    public static boolean isApkOK(Context ctx, String apkPath) {
        // Any exception from the lookup is caught, so this method reports false instead of
        // throwing.
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo pInfo = pm.getPackageArchiveInfo(apkPath,
                    PackageManager.GET_ACTIVITIES);
            if (pInfo != null) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 获取apk文件版本号
     * 
     * @param ctx
     * @return
     */
    public static int getAppVersion(Context ctx, String apkPath) {
        PackageManager pm = ctx.getPackageManager();
        PackageInfo pInfo = pm.getPackageArchiveInfo(apkPath,
                PackageManager.GET_ACTIVITIES);
        if (pInfo != null) {
            return pInfo.versionCode;
        } else {
            // 1 is returned both when the archive cannot be parsed and when the APK really has
            // versionCode 1. Callers cannot tell these two cases apart.
            return 1;
        }
    }

    /**
     * Return the current version code.
     */
    public static int getAppVersion(Context context) {
        PackageManager pManager = context.getPackageManager();
        PackageInfo pInfo;
        try {
            // This looks up the calling app's own package, so the NameNotFoundException branch
            // falls back to 1.
            pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            return pInfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            LogUtility.e("\u53d1\u751f\u83b7\u53d6\u7248\u672c\u53f7\u5f02\u5e38-------\uff0c\u8fd4\u56de1");
            return 1;
        }
    }

    /**
     * 获取com.nearme.pay应用的用户id
     * 
     * @param ctx
     * @return
     */
    public static int getUid(Context ctx) {
        PackageManager pm = ctx.getPackageManager();
        try {
            // This looks up the one fixed package named in the call. Its uid is returned, and 1 is
            // returned when the package is missing or the info is null.
            ApplicationInfo aInfo = pm.getApplicationInfo(
                    "com.nearme.pay", PackageManager.GET_ACTIVITIES);
            if (aInfo == null) {
                return 1;
            } else {
                return aInfo.uid;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 1;
    }
}
