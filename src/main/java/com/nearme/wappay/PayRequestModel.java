/*
 * Collects goods data, the caller's package and version, partner settings from AppInfo and token
 * data into one Parcelable payment request, and signs it as it is built. The three-argument
 * constructor fills every field, using "" or 0 when goods or extra info is missing. It then signs
 * the getContent string with AppInfo.RSA_PRIVATE_KEY when that key is non-empty; the four-argument
 * constructor afterwards swaps in a channel. writeToParcel and the Parcel constructor move all
 * sixteen fields in one shared order. PayResponseModel reads the stored instance back through the
 * getters.
 */
package com.nearme.wappay;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;

/**
 * 类名称：PayRequestModel
 * 类描述：商户传递的支付参数
 */
public class PayRequestModel implements Parcelable {

    private String goodsOrderNo;
    private String goodsName;
    private String goodsDescribe;
    private String goodsPrice;
    private String packageName;
    /**
     * goodsNum is the only int field. It is signed in decimal and travels through the parcel with
     * writeInt and readInt.
     */
    private int goodsNum;
    private String sign;
    private String partner_id;
    private String partner_app_name;
    private String notify_url;
    private String interfaceVersion;
    private String appVersion;
    private String pay_channel;
    private String token;
    private String tokenSecret;
    private String source;

    /**
     * 构造方法(默认payChannel)
     *
     * @param context
     * @param goodsInfo
     * @param payExtraInfo
     */
    public PayRequestModel(Context context, GoodsInfo goodsInfo, PayExtraInfo payExtraInfo) {
        // Missing goods info gives empty strings and goodsNum 0, so the content string still
        // contains goodsNum="0".
        if (goodsInfo != null) {
            this.goodsOrderNo = goodsInfo.getGoodsOrderNo();
            this.goodsName = goodsInfo.getGoodsName();
            this.goodsDescribe = goodsInfo.getGoodsDescribe();
            this.goodsPrice = goodsInfo.getGoodsPrice();
            this.goodsNum = goodsInfo.getGoodsNum();
        } else {
            this.goodsOrderNo = "";
            this.goodsName = "";
            this.goodsDescribe = "";
            this.goodsPrice = "";
            this.goodsNum = 0;
        }
        // token, tokenSecret and source travel with the request but are not signed; a null
        // payExtraInfo makes all three "".
        if (payExtraInfo != null) {
            this.token = payExtraInfo.getToken();
            this.tokenSecret = payExtraInfo.getTokenSecret();
            this.source = payExtraInfo.getSource();
            LogUtility.e("payExtraInfo", "source=" + payExtraInfo.getSource());
        } else {
            this.token = "";
            this.tokenSecret = "";
            this.source = "";
        }
        // A null context leaves packageName and appVersion null, and appPackage is then signed as
        // the text null.
        if (context != null) {
            this.packageName = context.getPackageName();
            this.appVersion = getAppVersion(context);
        }
        // Partner and notify values come from AppInfo. They are set before signing because
        // getContent reads both.
        this.partner_id = AppInfo.PARTNER_ID;
        this.notify_url = AppInfo.NOTIFY_URL;
        // A null or empty key gives sign "" and the signer is never called.
        if (TextUtils.isEmpty(AppInfo.RSA_PRIVATE_KEY)) {
            sign = "";
        } else {
            sign = sign(AppInfo.RSA_PRIVATE_KEY);
        }
        // interfaceVersion is fixed at "1.2", and pay_channel defaults to "-1".
        this.interfaceVersion = "1.2";
        this.pay_channel = "-1";
    }

    /**
     * @param context
     * @param goodsInfo
     * @param payExtraInfo
     * @param payChannel
     */
    public PayRequestModel(Context context, GoodsInfo goodsInfo,
                           PayExtraInfo payExtraInfo, String payChannel) {
        // Signing happens inside the chained constructor. pay_channel is not in the signed
        // content, so replacing it leaves the signature valid.
        this(context, goodsInfo, payExtraInfo);
        this.pay_channel = payChannel;
    }

    public void setPayChannel(String payChannel) {
        this.pay_channel = payChannel;
    }

    /**
     * Overwrites the signature computed at construction.
     */
    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getGoodsOrderNo() {
        return goodsOrderNo;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public String getGoodsDescribe() {
        return goodsDescribe;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public int getGoodsNum() {
        return goodsNum;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getSource() {
        return source;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPartner_id() {
        return partner_id;
    }

    public String getNotify_url() {
        return notify_url;
    }

    public String getPartner_app_name() {
        return partner_app_name;
    }

    public String getSign() {
        return sign;
    }

    public String getInterfaceVersion() {
        return interfaceVersion;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public String getPay_channel() {
        return pay_channel;
    }

    /**
     * RSA签名
     *
     * @return
     */
    private String sign(String key) {
        // Hands the getContent string and the key to NearMeRsa.sign and returns its result as is.
        StringBuilder signContent = new StringBuilder();
        String content = getContent();
        signContent.append(content);
        String ss = signContent.toString();
        String sign = NearMeRsa.sign(ss, key);
        return sign;
    }

    /**
     * Order, quotes and separators decide the signature. goodsNum is an int printed in decimal.
     * Example:
     * goodsOrderNo="A1"&goodsPrice="100"&goodsDescribe="d"&goodsName="n"&goodsNum="2"&appPackage="p"&partner_code="c"&notify_url="u".
     */
    private String getContent() {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("goodsOrderNo=\""
                + goodsOrderNo + "\"&");
        stringBuilder.append("goodsPrice=\""
                + goodsPrice + "\"&");
        stringBuilder
                .append("goodsDescribe=\"" + goodsDescribe + "\"&");
        stringBuilder.append("goodsName=\"" + goodsName + "\"&");
        stringBuilder.append("goodsNum=\"" + goodsNum + "\"&");
        stringBuilder.append("appPackage=\""
                + packageName + "\"&");
        stringBuilder.append("partner_code=\""
                + partner_id + "\"&");
        stringBuilder.append("notify_url=\"" + notify_url
                + "\"");
        return stringBuilder.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This order must mirror the Parcel constructor, including writeInt for goodsNum in fifth
     * place; any mismatch misreads every later field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(goodsOrderNo);
        dest.writeString(goodsName);
        dest.writeString(goodsDescribe);
        dest.writeString(goodsPrice);
        dest.writeInt(goodsNum);
        dest.writeString(token);
        dest.writeString(tokenSecret);
        dest.writeString(source);
        dest.writeString(packageName);
        dest.writeString(partner_id);
        dest.writeString(notify_url);
        dest.writeString(partner_app_name);
        dest.writeString(sign);
        dest.writeString(interfaceVersion);
        dest.writeString(appVersion);
        dest.writeString(pay_channel);
    }

    /**
     * Restores the fields without signing again, so sign keeps whatever the writer held.
     */
    public PayRequestModel(Parcel parcel) {
        goodsOrderNo = parcel.readString();
        goodsName = parcel.readString();
        goodsDescribe = parcel.readString();
        goodsPrice = parcel.readString();
        goodsNum = parcel.readInt();
        token = parcel.readString();
        tokenSecret = parcel.readString();
        source = parcel.readString();
        packageName = parcel.readString();
        partner_id = parcel.readString();
        notify_url = parcel.readString();
        partner_app_name = parcel.readString();
        sign = parcel.readString();
        interfaceVersion = parcel.readString();
        appVersion = parcel.readString();
        pay_channel = parcel.readString();
    }

    /**
     * Lets the framework recreate requests and arrays from a parcel.
     */
    public static final Parcelable.Creator<PayRequestModel> CREATOR = new Creator<PayRequestModel>() {

        @Override
        public PayRequestModel createFromParcel(Parcel source) {
            return new PayRequestModel(source);
        }

        @Override
        public PayRequestModel[] newArray(int size) {
            return new PayRequestModel[size];
        }

    };

    /**
     * Returns this app's versionName, or "1.0" if the lookup throws NameNotFoundException; a null
     * versionName is passed through.
     */
    private String getAppVersion(Context context) {
        PackageManager pManager = context.getPackageManager();
        PackageInfo pInfo;
        String versionName = "1.0";
        try {
            pInfo = pManager.getPackageInfo(context.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return versionName;
    }
}
