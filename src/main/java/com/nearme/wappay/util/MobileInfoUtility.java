/*
 * Static helpers that report on the device: the kind of active network, the phone number, IMEI and
 * subscriber prefix, free space on external storage, the phone-number format and the model. Each
 * helper fetches a fresh system service or Build field on every call, and the class keeps no state
 * between calls. The network helpers all start from ConnectivityManager.getActiveNetworkInfo():
 * null means no network, and otherwise the network type and extra info pick the result.
 * checkWebViewUrl sends a test request for a URL on a background thread. It loads the page into
 * the WebView only if the answer is 200, and otherwise shows the status through ToastUtil.show.
 */
package com.nearme.wappay.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 手机信息获取工具类
 * 
 * 
 */
public class MobileInfoUtility {
    /**
     * Codes returned by getApnType. isApnWap treats 2 to 5 as WAP, while 3GNET (7), wifi (1) and
     * other (6) are not WAP.
     */
    public final static int TYPE_WIFI = 1;
    public final static int TYPE_CMWAP = 2;
    public final static int TYPE_3GWAP = 3;
    public final static int TYPE_UNIWAP = 4;
    public final static int TYPE_CTWAP = 5;
    public final static int TYPE_OTHER = 6;
    public final static int TYPE_3GNET = 7;
    /**
     * Strings returned by getApnTypeStr and by the phone-number and IMEI getters when they find no
     * value.
     */
    public final static String OTHER_NET = "other";
    public final static String WIFI_NET = "wifi";
    public final static String OTHER_UNKNOW = "unknow";
    /**
     * Anchored and exactly 11 digits: a leading 1, one of 3, 4, 5 or 8, then nine digits. find()
     * therefore acts as a whole-string match.
     */
    public static final Pattern MOBILEPHONE_PATTERN = Pattern.compile("^[1]{1}[3458]{1}[0-9]{9}$");

    /**
     * 
     * 检测设备网络是否可用
     * 
     * @param context
     * 
     * @return
     * 
     */
    public static boolean checkNetWork(Context context) {
        // Any non-null active NetworkInfo counts as available here, and its connected state is not
        // checked.
        boolean newWorkOK = false;
        ConnectivityManager connectManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectManager.getActiveNetworkInfo() != null) {
            newWorkOK = true;
        }
        return newWorkOK;
    }

    /**
     * 
     * 判断网络是否为WAP
     * 
     * @param ctx
     * 
     * @return
     * 
     */
    public static boolean isApnWap(Context ctx) {
        // The result depends entirely on getApnType, so a "3gnet" mobile network or wifi gives
        // false.
        int type = getApnType(ctx);
        if (type == TYPE_3GWAP || type == TYPE_CMWAP || type == TYPE_CTWAP
                || type == TYPE_UNIWAP) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 
     * 获取APN类型
     * 
     * @param ctx
     * 
     * @return
     * 
     */
    public static int getApnType(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        // With no active network, the code returns TYPE_OTHER rather than a separate "no network"
        // code.
        if (networkInfo == null) {
            LogUtility.i("net", "null");
            return TYPE_OTHER;
        }

        // For mobile networks the extra info is lower-cased, so the APN match ignores case. Any
        // APN name not listed, or none, falls through to TYPE_OTHER.
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getExtraInfo() != null) {
            String type = networkInfo.getExtraInfo().toLowerCase();

            LogUtility.i("net_type", type);

            if (type.equals("3gwap")) {
                return TYPE_3GWAP;
            } else if (type.equals("cmwap")) {

                return TYPE_CMWAP;

            } else if (type.equals("uniwap")) {

                return TYPE_UNIWAP;

            } else if (type.equals("ctwap")) {

                return TYPE_CTWAP;

            } else if (type.equals("3gnet")) {
                // "3gnet" is the only non-WAP APN name with its own code, and isApnWap does not
                // count it.
                return TYPE_3GNET;
            }
        } else if (TYPE_WIFI == networkInfo.getType()) {
            // The test uses this class's TYPE_WIFI, which is 1, the same value as the platform's
            // wifi network type.
            return TYPE_WIFI;
        }

        return TYPE_OTHER;
    }

    /**
     * 
     * 获取APN类型String
     * 
     * @param ctx
     * 
     * @return
     * 
     */
    public static String getApnTypeStr(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo == null) {
            LogUtility.i("net", "null");
            return OTHER_NET;
        }

        // A mobile network that names no APN is "other".
        if (networkInfo.getType() == ConnectivityManager.TYPE_MOBILE && networkInfo.getExtraInfo() != null) {
            // This returns the lower-cased APN name itself, whatever it is; for example "CMNET"
            // becomes "cmnet". It does not map the name to the TYPE_ codes.
            String type = networkInfo.getExtraInfo().toLowerCase();
            LogUtility.i("net_type", type);
            return type;
        } else if (TYPE_WIFI == networkInfo.getType()) {
            return WIFI_NET;
        }
        return OTHER_NET;
    }

    /**
     * 
     * 检测移动网络是否可用
     * 
     * @param ctx
     * 
     * @return
     * 
     */
    public static boolean isMobileActive(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络的状态信息,当网络无法连接是返回为NULL
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // 如果当前有可用网络并且为移动网络
        if (networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /***
     * 
     * 检测wifi网络是否可用
     * 
     * @param ctx
     * 
     * @return
     */
    public static boolean isWifiWorking(Context ctx) {
        ConnectivityManager connectivityManager = (ConnectivityManager) ctx
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // 获取网络的状态信息,当网络无法连接是返回为NULL
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // 如果当前有可用网络并且为wifi网络
        if (networkInfo != null
                && networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * 
     * 获取本机手机号码，获取不到时返回空字符串
     * 
     * @param ctx
     * 
     * @return
     * 
     */
    public static String getPhoneNo(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // Spaces are removed, then every "+86" is removed, and the result is cut to 11 characters.
        // For example, "+86 130 0000 0000" becomes "13000000000". A null number gives "", but an
        // empty number also comes back as "".
        String tel = tm.getLine1Number();
        if (tel == null) {
            return "";
        }
        tel = tel.replace(" ", "").replace("+86", "");
        if (tel.length() > 11) {
            tel = tel.substring(0, 11);
        }
        return tel;
    }

    /**
     * 
     * 获取本机手机号码Str
     * 
     * @param ctx
     * 
     * @return
     * 
     */
    public static String getPhoneNoStr(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        String tel = tm.getLine1Number();
        if (tel == null) {
            // This is the same as getPhoneNo except that a null number gives "unknow" instead of
            // "".
            return OTHER_UNKNOW;
        }
        tel = tel.replace(" ", "").replace("+86", "");
        if (tel.length() > 11) {
            tel = tel.substring(0, 11);
        }
        return tel;
    }

    /**
     * 
     * 获取卡的IMEI
     * 
     * @param ctx
     * 
     * @return
     * 
     */
    public static String getIMEINO(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // A null device ID gives "unknow", and a longer ID is cut to its first 15 characters.
        // getIMEINOStr repeats this same logic.
        String imei = tm.getDeviceId();
        if (imei == null) {
            return OTHER_UNKNOW;
        }
        if (imei.length() > 15) {
            imei = imei.substring(0, 15);
        }
        return imei;
    }

    /**
     * 
     * 
     * 获取卡的IMEI Str
     * 
     * @param ctx
     * 
     * @return
     */
    public static String getIMEINOStr(Context ctx) {
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        String imei = tm.getDeviceId();
        if (imei == null) {
            return OTHER_UNKNOW;
        }
        if (imei.length() > 15) {
            imei = imei.substring(0, 15);
        }
        return imei;
    }

    /**
     * 
     * 获取SD卡是否够用
     * 
     * @param size
     * 
     * @return
     * 
     */
    public static boolean readSDCard(long size) {
        String state = android.os.Environment.getExternalStorageState();
        if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
            File sdcardDir = Environment.getExternalStorageDirectory();
            StatFs sf = new StatFs(sdcardDir.getPath());
            long blockSize = sf.getBlockSize();
            long availCount = sf.getAvailableBlocks();
            // availMem is in kilobytes, so size must be in KB as well. For example, 1000 free
            // blocks of 4096 bytes give 4096000 / 1024 = 4000 KB, and a size of 5000 then returns
            // false.
            long availMem = availCount * blockSize / 1024;
            LogUtility.i("com.nearme.wappay", "SD card availMem=" + availMem);
            LogUtility.i("com.nearme.wappay", "need size=" + size);
            if (availMem < size) {
                return false;
            } else {
                return true;
            }
        } else {
            // When external storage is not mounted, the method reports enough space without
            // checking.
            return true;
        }
    }

    /**
     * 判断是否是中国移动卡
     * 
     * @param ctx
     * @return
     */
    public static boolean isChinaMobile(Context ctx) {
        boolean isChinaMobile = false;
        TelephonyManager tm = (TelephonyManager) ctx
                .getSystemService(Context.TELEPHONY_SERVICE);
        // The result is true only when the subscriber ID is non-null and starts with one of the
        // two literal prefixes; a null IMSI gives false.
        String imsi = tm.getSubscriberId();
        if (imsi != null
                && (imsi.startsWith("46000") || imsi.startsWith("46002"))) {
            isChinaMobile = true;
        }
        return isChinaMobile;
    }

    /**
     * 验证手机格式
     */
    public static boolean isMobileNumMatcher(String num) {
        /*
         * 移动：134、135、136、137、138、139、150、151、157(TD)、158、159、187、188 
         * 联通：130、131、132、152、155、156、185、186 
         * 电信：133、153、180、189、（1349卫通）
         * 总结起来就是第一位必定为1，第二位为3、4、5或8，其他位置的可以为0-9
         */
        boolean matched;
        // num must not be null, because Pattern.matcher throws on null. The pattern is anchored,
        // so find() here acts as a full match: "13000000000" passes, and a 12-digit string fails.
        Matcher matcher = MOBILEPHONE_PATTERN.matcher(num);
        if (matcher.find()) {
            matched = true;
        } else {
            matched = false;
        }
        return matched;
    }

    public static String getMobileModel() {
        if (Build.MODEL != null) {
            return Build.MODEL;
        }
        return "unknow";
    }

    public static void checkWebViewUrl(final Context context,
            final WebView webView, final String url,
            final HashMap<String, String> extraHeaders) {
        if (url == null || url.equals("")) {
            return;
        }
        // The request runs in doInBackground on a worker thread. onPostExecute then runs on the UI
        // thread, where it is allowed to touch the WebView and show the toast.
        new AsyncTask<String, Void, Integer>() {

            @Override
            protected Integer doInBackground(String... params) {

                // If opening the connection or reading the status throws, the -1 stays. Any
                // failure therefore takes the same path as a non-200 status.
                int responseCode = -1;

                try {

                    // This local url shadows the outer url parameter only inside doInBackground.
                    // onPostExecute still uses the outer String.
                    URL url = new URL(params[0]);
                    HttpURLConnection connection = (HttpURLConnection) url
                            .openConnection();
                    responseCode = connection.getResponseCode();
                    connection.disconnect();

                } catch (Exception e1) {

                }
                LogUtility.i("httpcode", "httpcode=" + responseCode);
                return responseCode;
            }

            @Override
            protected void onPostExecute(Integer result) {
                // result cannot be null, because doInBackground always returns a boxed int. Any
                // status other than 200, including -1 or a redirect that was not followed, hides
                // the WebView. ToastUtil.show casts context to Activity, so context must be an
                // Activity.
                if (result != 200) {
                    webView.setVisibility(View.GONE);
                    ToastUtil.show(context, "Sorry httpcode=" + result);
                } else {
                    // The page is only loaded after a successful test request, so the URL is
                    // requested twice when the check passes.
                    webView.loadUrl(url, extraHeaders);
                }
            }
        }.execute(url);
    }

}
