/*
 * Collects device details: hardware platform, manufacturer, model, OS version, IMEI, screen size,
 * language, country, line number, operator name and wifi MAC. Most getters treat a value as
 * missing when isEmpty accepts it (null, "" or the literal "null") and return "unknow" in that
 * case. getSDKVersion, getCountry and getResolution do not apply that check, and getImei,
 * getResolution, getLocalPhoneNO, getOperators and getMacAddress catch exceptions and return a
 * fallback instead of throwing. getPlatForm relies on getHardware having upper-cased the hardware
 * name before its comparisons.
 */
package com.nearme.wappay.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.Locale;
import java.util.regex.Pattern;

public class SystemInfoHelpeUtil {
    public static final String SYSTEM_NAME = "Android";
    /**
     * Matches names that start with two characters, each M or T, followed by up to 10 letters or
     * digits; for example "MT6589" matches. It is applied to the upper-cased hardware name.
     */
    private static final Pattern MTK_PATTERN = Pattern.compile("^[MT]{2}[a-zA-Z0-9]{0,10}$");
    private static final String OTHER_UNKNOW = "unknow";
    /**
     * The platform codes returned by getPlatForm, with 0 meaning neither of the two.
     */
    private static int STATISTICS_PLATFORM_MTK = 1;
    private static int STATISTICS_PLATFORM_QUALCOMM = 2;
    
    /**
     * 获取平台标识
     * @return
     */
    public static int getPlatForm(){
        // getHardware upper-cases the name, so "qcom" also matches. When the name is missing,
        // getHardware returns "unknow", which matches neither test, so the result is 0.
        if (getHardware().equals("QCOM")){
            return STATISTICS_PLATFORM_QUALCOMM ;
        } else if (MTK_PATTERN.matcher(getHardware()).find()){
            return STATISTICS_PLATFORM_MTK;
        } else {
            return 0;
        }
    }
    
    public static String getManufacture(){
        if (!isEmpty(Build.MANUFACTURER)){
            // A brand equal to the lower-case literal, in any letter case, is returned as is,
            // ahead of the manufacturer.
            if (Build.BRAND.toLowerCase().equals("oppo")){
                return Build.BRAND;
            }
            // A manufacturer of "unknown" in any letter case becomes "unknow", which is the same
            // value returned for a missing manufacturer.
            if (Build.MANUFACTURER.toLowerCase().equals("unknown") ){
                return OTHER_UNKNOW;
            } else {
                return Build.MANUFACTURER;
            }
            
        } else {
            return OTHER_UNKNOW;
        }
    }
    
    public static String getModel(){
        if (!isEmpty(Build.MODEL)){
            return Build.MODEL;
        } else {
            return OTHER_UNKNOW;
        }
    }
    
    public static int getSDKVersion(){
            return Build.VERSION.SDK_INT;
    }
    
    public static String getSDKVersionStr(){
        if (!isEmpty(Build.VERSION.RELEASE)){
            return Build.VERSION.RELEASE;
        } else {
            return OTHER_UNKNOW;
        }
    }
    
    /**
     * This returns the same release string as getSDKVersionStr.
     */
    public static String getRomVersion(){
        if (!isEmpty(Build.VERSION.RELEASE)){
            return Build.VERSION.RELEASE;
        } else {
            return OTHER_UNKNOW;
        }
    }
   
    public static String getImei(Context context){
        // "0" is kept only if the service lookup or getDeviceId throws. An empty or "null" ID
        // gives "unknow". Unlike MobileInfoUtility.getIMEINO, the ID is not cut to 15 characters.
        String imei = "0";
        try{
            TelephonyManager telephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = telephonyManager.getDeviceId();
            if (isEmpty(imei)){
                imei = OTHER_UNKNOW;
            }
        } catch(Exception e) {
        }
        return imei;
    }
    
    public static String getHardware(){
        if (!isEmpty(Build.HARDWARE)){
            return Build.HARDWARE.toUpperCase();
        } else {
            return OTHER_UNKNOW;
        }
    }
    
    public static String getResolution(Context context){
        String screenSize = "0";
         try{
             DisplayMetrics  dm = new DisplayMetrics();
             WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
             manager.getDefaultDisplay().getMetrics(dm);
             // The format is height#width, for example "1920#1080"; "0" is returned if reading the
             // metrics throws.
             screenSize   = String.valueOf(dm.heightPixels)+ "#"+  String.valueOf(dm.widthPixels);
          } catch(Exception e) {
          }
         return screenSize;
    }
    
    
    public static String getLanguage(Context context){
        // CN, TW and US map to their language tags, and every other country also gets "zh-cn".
        if (Locale.getDefault().getCountry().equals("CN")){
            return "zh-cn";
        } else if (Locale.getDefault().getCountry().equals("TW")){
            return "zh-tw";
        } else if (Locale.getDefault().getCountry().equals("US")){
            return "en-us";
        } else {
            return "zh-cn";
        }
    }
    
    public static String getCountry(Context context){
        return Locale.getDefault().getCountry();
    } 
    
    public static String getLocalPhoneNO(Context context){
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (isEmpty(tm.getLine1Number())){
                return OTHER_UNKNOW;
            }else {
                // The raw line number is returned, without the space and "+86" stripping that
                // MobileInfoUtility.getPhoneNo does.
                return tm.getLine1Number();
            }
        } catch (Exception e){
             return OTHER_UNKNOW;
        }
               
    } 
    
    
    public static String getOperators(Context context){
        try {
            TelephonyManager tm = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            // The operator name is returned only when a line number is present. Without a line
            // number the result is "unknow", even if an operator name exists.
            if (isEmpty(tm.getLine1Number())){
                return OTHER_UNKNOW;
            }else {
                return tm.getNetworkOperatorName();
            }
        } catch (Exception e){
             return OTHER_UNKNOW;
        }
    } 
    
   public static String getMacAddress(Context context){
       try {
       WifiManager wifi = (WifiManager) context  
               .getSystemService(Context.WIFI_SERVICE); 
       WifiInfo info = wifi.getConnectionInfo();
       if (isEmpty(info.getMacAddress())){
           return OTHER_UNKNOW;
       }else {
           return info.getMacAddress();
       }
       } catch(Exception e){
           return OTHER_UNKNOW;
       }
    }
    
    private static boolean isEmpty(String str){
        // The literal string "null" counts as empty too, so a field that holds the text "null"
        // gives "unknow".
        if (str == null || "null".equals(str) || "".equals(str)){
            return true;
        } else {
            return false;
        }
    }
    
    
}
