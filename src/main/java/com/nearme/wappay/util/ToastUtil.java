/*
 * Shows centered custom toasts built from the nearmepay_toast_layout layout, which GetResource
 * looks up by name. The context must be an Activity, because it is cast to Activity to get a
 * layout inflater. Messages given as string resource IDs are limited through two static fields
 * shared by all callers, and text messages are always shown. The show overloads use the short
 * duration.
 */
package com.nearme.wappay.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    /**
     * oldTime is set only when the same ID repeats, and lastResID holds the last resource ID
     * shown. Both are static, so every context shares them.
     */
    private static long oldTime = 0;
    private static int lastResID = 0;

    public static void showShortTime(Context context, int resID) {
        if(resID!=lastResID){
            lastResID=resID;
            String msg = context.getString(resID);
            showShortTime(context, msg);
        }else{
            // This runs only when the same ID is shown again, and the toast appears only if more
            // than 2000 ms have passed since oldTime. A new ID does not update oldTime. For
            // example, showing A at t=0 and then A at t=500 shows the second toast if oldTime was
            // still 0, and sets oldTime to 500. Another A at t=1000 is then suppressed.
            long curTime=System.currentTimeMillis();
            if ((curTime - oldTime) > 2000L) {
                lastResID=resID;
                String msg = context.getString(resID);
                showShortTime(context, msg);
                oldTime = curTime;
            }
        }
    }

    public static void showShortTime(Context context, String msg) {

        // context must be an Activity, and the nearmepay_toast_layout layout with a toast_msg
        // view must exist. String messages are never throttled.
        View view = ((Activity) context).getLayoutInflater().inflate(
                GetResource.getLayoutResource(context, "nearmepay_toast_layout"), null);

        TextView textView = (TextView) view.findViewById(GetResource.getIdResource(context, "toast_msg"));
        textView.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongTime(Context context, String msg) {

        View view = ((Activity) context).getLayoutInflater().inflate(
                GetResource.getLayoutResource(context, "nearmepay_toast_layout"), null);

        TextView textView = (TextView) view.findViewById(GetResource.getIdResource(context, "toast_msg"));
        textView.setText(msg);
        Toast toast = new Toast(context);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showLongTime(Context context, int resId) {

        String msg = context.getString(resId);
        showLongTime(context, msg);
    }

    public static void show(Context context, int resID) {
        showShortTime(context, resID);
    }

    public static void show(Context context, String text) {
        showShortTime(context, text);
    }

}
