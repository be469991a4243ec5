package com.nearme.wappay.util;

/**
 * <p/>
 * 错误对应枚举CODE
 *
 */
public class CodeUtil {
    /**
     * 200 状态标识
     */
    public static final int STATUS_OK = 1001;
    /**
     * 500 状态标识
     */
    public static final int STATUS_ERROR = 1002;
    /**
     * 识别错误
     */
    public static final int IDENTIFY_ERROR = 1200;
    /**
     * 包含非法词语
     */
    public static final int CONTAIN_FORBIDEN_WORDS = 1300;
    /**
     * 需要输入必填项
     */
    public static final int NEED_PARAM = 1400;
    /**
     * 需要输入用户名
     */
    public static final int NEED_USERNAME = 1401;
    /**
     * 需要输入邮箱地址
     */
    public static final int NEED_EMAIL = 1402;
    /**
     * 需要输入手机号码
     */
    public static final int NEED_MOBILE = 1403;
    /**
     * 需要输入密码
     */
    public static final int NEED_PASSWORD = 1404;
    /**
     * 格式错误
     */
    public static final int FMT_ERROR = 1500;
    /**
     * 用户名格式错误
     */
    public static final int FMT_ERROR_USERNAME = 1501;
    /**
     * 邮箱格式错误
     */
    public static final int FMT_ERROR_EMAIL = 1502;
    /**
     * 手机格式错误
     */
    public static final int FMT_ERROR_MOBILE = 1503;
    /**
     * 密码格式错误
     */
    public static final int FMT_ERROR_PASSWORD = 1504;
    /**
     * 超出限制范围
     */
    public static final int OUT_OF_RANGE = 1600;
    /*
     * OPAY ERROR CODE 
    */
    /**
     * 指定用户不存在
     */
    public static final int OPAY_ACCOUNT_NOTEXISTS = 2001;
    /**
     * 账户被锁定
     */
    public static final int OPAY_ACCOUNT_FREEZED = 2002;
    /**
     * 操作用户撤销操作
     */
    public static final int OPAY_OPERATE_CANCEL = 2003;
    /**
     * 帐户余额不足
     */
    public static final int OPAY_ACCOUNT_NOTENOUGH_MONEY = 2004;
    /**
     * 已超出限额
    */
    public static final int OPAY_EXCEED_LIMIT = 2005;
    /**
     * 账号不存在
    */
    public static final int OPAY_TRADE_NOTEXISTS = 2006;
    /**
     * 该账号已存存在
    */
    public static final int OPAY_TRADE_EXTSTS = 2007;
    /**
     * 交易密码已设置
    */
    public static final int OPAY_TRADE_PASSWORD_SETTED = 2008;
    /**
     * 交易密码未设置
    */
    public static final int OPAY_TRADE_PASSOWRD_NOTSET = 2009;
    /**
     * 交易密码错误
    */
    public static final int OPAY_TRADE_PASSWORD_ERROR = 2010;
    /**
     * 交易进行中
    */
    public static final int OPAY_TRADE_DOING = 2011;
    /**
     * 扣款失败
    */
    public static final int DEBITS_FAILURE = 2012;
    /*
     * 绑定相关错误
     */
    /**
     * 签约用户不存在
    */
    public static final int OPAY_SIGN_CUST_NOTEXISTS = 2051;
    /**
     * 签约状态异常
    */
    public static final int OPAY_CUST_STATUS_ERROR = 2052;
    /**
     * 用户协议号异常
    */
    public static final int OPAY_PARTNER_PROTOCOL = 2053;
    /**
     * 用户不存在
    */
    public static final int OPAY_CUST_NOTEXISTS = 2054;
    /**
     * 用户已开通第三方小额支付
    */
    public static final int OPAY_CUST_HAS_SIGN = 2055;
    /**
     * 商户不存在
    */
    public static final int OPAY_MERCHANT_NOT_EXIST = 2056;
    /*
     * 业务逻辑错误
     */
    /**
     * 充值金额为0
    */
    public static final int OPAY_RECHARGE_ZERO = 2201;
    /*
     * 用户输入错误
     */
    /**
     * 参数错误
    */
    public static final int OPAY_PARAM_ILLEGAL_ARGS = 2401;
    /**
     * 非法签名
    */
    public static final int OPAY_PARAM_ILLEGAL_SIGN = 2402;
    /**
     * 订单号重复
    */
    public static final int OPAY_PARAM_DUMP_ORDERNO = 2403;
    /**
     * 支付密码错误
    */
    public static final int OPAY_PAY_PWD_ERROR = 2404;
    /**
     * 支付旧密码错误
    */
    public static final int OPAY_PAY_OLDPWD_ERROR = 2405;
    /**
     * 支付密码未设置
    */
    public static final int OPAY_PAY_PWD_NOTEXISTS = 2406;
    /**
     * 信息不完整
    */
    public static final int OPAY_NEED_CARDINFO = 2407;
    /**
     * 支付金额格式错误
    */
    public static final int OPAY_FMT_AMOUNT = 2408;
    /**
     * 银行列表不存在
    */
    public static final int OPAY_BANK_NOTEXISTS = 2409;
    /**
     * 卡信息不存在
    */
    public static final int OPAY_INTECARD_NOTEXISTS = 2410;
    /**
     * 卡密码错误
    */
    public static final int OPAY_INTECARD_PWD_ERROR = 2411;
    /**
     * 卡号已绑定
    */
    public static final int OPAY_SERV_CARD_BINDED = 2412;
    /*-------------------系统异常  2500---2599--------------------*/
    /**
     * 系统异常
    */
    public static final int OPAY_SERV_ERROR = 2500;
    /**
     * 无法连接到网络
    */
    public static final int OPAY_SERV_CONNECTION_ERROR = 2501;
    /**
     * 支付失败，请重试
    */
    public static final int OPAY_SERV_PAY_FAILED = 2502;
    /**
     * 网络中断
    */
    public static final int OPAY_SERV_NETWORK_BREAK = 2503;
    /**
     * 非法请求总入口
    */
    public static final int OPAY_SERV_ILLEGAL_SERV = 2504;
    /**
     * 注册易宝失败
    */
    public static final int OPAY_SERV_REG_YEEPAY_ERROR = 2505;
    /**
     * 注册oppo用户失败
    */
    public static final int OPAY_SERV_USER_REG_ERROR = 2506;
    /**
     * 绑定卡错误
    */
    public static final int OPAY_SERV_BINDCARD_ERROR = 2507;
    /**
     * 卡签约错误
    */
    public static final int OPAY_SERV_CARDDESTORY_ERROR = 2509;
    /*------------SSO user register & login ---------------*/
    /**
     * Application key错误
    */
    public static final int SSO_APPLICATION_KEY_ERROR = 3001;
    /**
     * 重复的用户名
    */
    public static final int SSO_DUPLICATE_USER_ERROR = 3002;
    /**
     * 重复的邮箱地址
    */
    public static final int SSO_DUPLICATE_EMAIL_ERROR = 3003;
    /**
     * 重复的手机地址
    */
    public static final int SSO_DUPLICATE_MOBILE_ERROR = 3004;
    /**
     * 用户名或密码不存在
    */
    public static final int SSO_USERNAME_NOT_EXIST = 3005;
    /**
     * 邮箱地址不存在
    */
    public static final int SSO_EMAIL_NOT_EXIST = 3006;
    /**
     * 手机号码不存在
    */
    public static final int SSO_MOBILE_NOT_EXIST = 3007;
    /**
     * 用户名或密码不存在
    */
    public static final int SSO_PASSWORD_ERROR = 3008;
    /**
     * 用户会话不存在
    */
    public static final int SSO_SESSION_NOT_EXIST = 3009;
    /**
     * 账号被锁定
    */
    public static final int SSO_ACCOUNT_IS_LOCKED = 3010;
    /**
     * 旧账号-请修改密码
    */
    public static final int SSO_ACCOUNT_IS_OLDLOCK = 3011;
    /**
     * 访问权限不足
    */
    public static final int SSO_ACCOUNT_IS_DENIED = 3012;
    /**
     * 其它未定义异常
    */
    public static final int SSO_ACCOUNT_EXCEPTION = 3013;
    /**
     * 帐号激活码生成失败
    */
    public static final int SSO_ACTIVATION_GENERATE_ERROR = 3014;
    /**
     * 用户账号未激活
    */
    public static final int SSO_ACCOUNT_NOT_ACTIVED = 3015;
    /**
     * 用户ID不存在
    */
    public static final int SSO_USERID_NOT_EXISTS = 3031;
    /*
     * 以下为公共错误代码
     */
    /**
     * 未知错误
    */
    public static final int COMMON_ERROR = 4000;
    /**
     * XML解析错误
    */
    public static final int XML_PARSE_ERROR = 4001;
    /**
     * 验证码计算错误
    */
    public static final int VERIFYCODE_ERROR = 4002;
    /**
     * 服务异常  服务器问题
    */
    public static final int SERVER_ERROR = 5001;
    /**
     * 客户端使用版本与服务端不一致
    */
    public static final int HEADER_VERSION_ERROR = 5002;
    /**
     * 服务器响应为null
    */
    public static final int SERVER_RESPONSE_NULL = 5003;
    /*-----------ALI 名称错误  6001--6100---------------*/
    /**
     * 支付失败
    */
    public static final int ALIPAY_PAY_FAIL = 6001;
    /*-----------General  Error 7000 ---------------*/
    /**
     * 连接超时
    */
    public static final int ERROR_TIME_OUT = 7001;
    /**
     * 链接错误
    */
    public static final int ERROR_UPGRADE_URL = 7002;
    /**
     * APK下载失败
    */
    public static final int ERROR_DOWNLOAD_APK = 7003;
    /**
     * APK下载超时
    */
    public static final int ERROR_DOWNLOAD_TIMEOUT = 7004;
    /**
     * 升级成功
    */
    public static final int OK_UPGRADE_PLUGIN = 7005;
    /**
     * 下载的APK不完整
    */
    public static final int ERROR_DOWNLOAD_IMPERFECT = 7006;
    /**
     * 腾讯支付 参数错误
    */
    public static final int ERROR_TENPAY_ARGUMENT = 7007;
    /**
     * sdcard空间不足
    */
    public static final int ERROR_SDCARD_NO_SPACE = 7008;
    /*-----------PAY  Error 8001---------------*/
    /**
     * 支付成功
    */
    public static final int PAY_SUCCESS = 8888;
    /**
     * 支付失败
    */
    public static final int PAY_FAIL = 8001;
    /**
     * 支付取消
    */
    public static final int PAY_CANCLE = 8002;
    /**
     * 其他应用调用支付
    */
    public static final int PAY_OTHER_APP_CALLING = 8003;
    /**
     * 支付已开启
    */
    public static final int PAY_HAVE_STARTED = 8004;
    /**
     * APK升级
    */
    public static final int PAY_APK_UPGRADE = 8005;
    /**
     * 重新修改购买商品的价格
    */
    public static final int PAY_PRICE_ERR = 8006;
    /**
     * APK下载失败
    */
    public static final int PAY_DOWNLOAD_APK_ERR = 8007;
    /**
     * 支付异常
    */
    public static final int PAY_ABNORMAL = 8008;
    /**
     * 支付渠道错误
    */
    public static final int PAY_CHANNEL_ERR = 8009;
    /**
     * 插件安装成功
    */
    public static final int PAY_INSTALL_PLUGIN =8010;
    /**
     * 订单已提交，请不要重复提交订单
     */
    public static final int PAY_REPEAT_ORDER = 8011;

}
