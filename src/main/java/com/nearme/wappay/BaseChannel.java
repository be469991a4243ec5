package com.nearme.wappay;

/**
 *   
 * 类名称：BaseChannel   
 * 类描述：   中间件支持的支付类型
 */
public class BaseChannel {
	/**
	 * Channel codes 0 to 9. Each value stands for one payment channel, so a new channel needs a
	 * new unused number.
	 */
	public static final int PAY_TYPE_NEARME = 0;// 网银支付
    public static final int PAY_TYPE_YEEPAY = 1;// 易宝一卡通
    public static final int PAY_TYPE_TENPAYWAP = 2;// 财付通WAP支付(微信支付)
    public static final int PAY_TYPE_ALIPAYWAP = 3;// 支付宝WAP支付
    public static final int PAY_TYPE_SMS = 4;// 短信杠杠卡
    public static final int PAY_TYPE_ALIPAY_PLUGIN=5;// 支付宝插件支付
    public static final int PAY_TYPE_TENPAY_PLUGIN=6;// 微信支付(SDK支付)
    public static final int PAY_TYPE_SZF=7;// 神州付支付
    public static final int PAY_TYPE_UPOMP=8;// 移动支付
    public static final int PAY_TYPE_CALL_CHARGE=9;// 虚拟运营商支付
}
