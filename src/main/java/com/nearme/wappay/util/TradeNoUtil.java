/*
 * Order time stamps, plus a pass-through to MobileInfoUtility.
 */
package com.nearme.wappay.util;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TradeNoUtil {

    /**
     * Current time as yyyyMMddHHmmss (the orders' operateTime).
     */
    public static String getTime() {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe. Locale.US
        // keeps the digits ASCII, and the device's default time zone applies.
        return new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date());
    }

    public static String getIMEINO(Context context) {
        return MobileInfoUtility.getIMEINO(context);
    }
}
