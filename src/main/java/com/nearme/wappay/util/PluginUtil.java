/*
 * Builds a bit mask from three installed-package checks.
 */
package com.nearme.wappay.util;

import android.content.Context;

/**
 * Tells the server which payment plugin apps are installed, so the checkout page can offer them.
 */
public class PluginUtil {

    /**
     * Powers of two, so the flags can be OR-ed together without overlap.
     */
    private static final int PLUGIN_ALIPAY = 1;
    private static final int PLUGIN_TENPAY = 2;
    private static final int PLUGIN_YEEPAY = 4;

    /**
     * Bit mask of the installed plugin apps (0 when none is installed).
     */
    public static int getPluginType(Context context) {
        // Each package owns one bit, so every combination gives a distinct value: the first and
        // third installed give 1 | 4 = 5.
        int type = 0;
        if (PackageUtil.isApkInstalled(context, "com.alipay.android.app")) {
            type |= PLUGIN_ALIPAY;
        }
        if (PackageUtil.isApkInstalled(context, "com.tenpay.android.service")) {
            type |= PLUGIN_TENPAY;
        }
        if (PackageUtil.isApkInstalled(context, "com.yeepay.android.service")) {
            type |= PLUGIN_YEEPAY;
        }
        return type;
    }
}
