package com.nearme.wappay.util;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

public class ToastUtil {
    private static long oldTime = 0;
    private static int lastResID = 0;

    public static void showShortTime(Context mContext, int resID) {
        // A new resID always shows at once. A repeated one shows only if more than 2000 ms have
        // passed since oldTime.
        if(resID!=lastResID){
            lastResID=resID;
            String msg = mContext.getString(resID);
            showShortTime(mContext, msg);
        }else{
            long curTime=System.currentTimeMillis();
            if ((curTime - oldTime) > 2000L) {
                lastResID=resID;
                String msg = mContext.getString(resID);
                showShortTime(mContext, msg);
                // oldTime is refreshed only on a repeated resID, so the 2-second window runs from
                // the last repeated display.
                oldTime = curTime;
            }
        }
    }

    public static void showShortTime(Context mContext, String msg) {

        // mContext must be an Activity, and the nearmepay_toast_layout layout with a toast_msg
        // view must exist. String messages are never throttled.
        View view = ((Activity) mContext).getLayoutInflater().inflate(
                GetResource.getLayoutResource(mContext, "nearmepay_toast_layout"), null);

        TextView textView = (TextView) view.findViewById(GetResource.getIdResource(mContext, "toast_msg"));
        textView.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }

    public static void showLongTime(Context mContext, String msg) {

        View view = ((Activity) mContext).getLayoutInflater().inflate(
                GetResource.getLayoutResource(mContext, "nearmepay_toast_layout"), null);

        TextView textView = (TextView) view.findViewById(GetResource.getIdResource(mContext, "toast_msg"));
        textView.setText(msg);
        Toast toast = new Toast(mContext);
        toast.setView(view);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.show();
    }

    public static void showLongTime(Context mContext, int resId) {

        String msg = mContext.getString(resId);
        showLongTime(mContext, msg);
    }

    /**
     * Only the resource-ID overload is throttled; the String overload always shows.
     */
    public static void show(Context mContext, int resID) {
        showShortTime(mContext, resID);
    }

    public static void show(Context mContext, String text) {
        showShortTime(mContext, text);
    }

}
