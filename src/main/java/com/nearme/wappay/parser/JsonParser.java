/*
 * Turns JSON response strings from the payment services into model objects, one static method per
 * response type. No state is shared, so the methods can be called in any order. Each method checks
 * for null, builds a JSONObject, creates the result object and then copies required keys one at a
 * time with getString, getInt or getBoolean. An absent key or an unreadable type stops the copy
 * partway. Several methods also log each value as soon as it is stored, so the log trail ends just
 * before the key that failed.
 */
package com.nearme.wappay.parser;

import com.nearme.wappay.NearMePayResult;
import com.nearme.wappay.NearMeRechargeResult;
import com.nearme.wappay.model.CreateVCurrencyOrderResult;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.QuickPayResult;
import com.nearme.wappay.model.RechargeResult;
import com.nearme.wappay.model.TenPayPluginResult;
import com.nearme.wappay.model.TenpayResultModel;
import com.nearme.wappay.model.UserBalanceInfo;
import com.nearme.wappay.model.YeePayModel;
import com.nearme.wappay.model.YeepayResultModel;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.PayCodeUtil;
import com.nearme.wappay.util.PayException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static parsers for payment JSON responses, with three failure styles. getNearMeRecargeResult and
 * getNearMePayResult return null for null input and return an object with code 1005 when parsing
 * fails. getRechargeResult returns null for malformed text or a missing key. Every other method throws
 * PayException.
 */
public class JsonParser {

    /* *
     * 获取充值金额结果对象
     * 
     * @param jsonData
     *            json格式返回结果对象
     * @return 充值金额结果对象
     */
    public static NearMeRechargeResult getNearMeRecargeResult(String jsonData) {
        
        // Null input gives null here, while bad JSON gives an object, so callers have to handle
        // both a null return and the parse error code.
        if (jsonData == null) {
            return null;
        }
        
        NearMeRechargeResult result = null;
        JSONObject tempObj = null;
        try {
            tempObj = new JSONObject(jsonData);
            result = new NearMeRechargeResult();
            // If an earlier key was read and a later one is missing, the catch discards that
            // partly filled object. It builds a new one that carries only the error code and
            // message, so balance stays unset.
            result.setResultCode(tempObj.getString("resultCode"));
            result.setResultMsg(tempObj.getString("resultMsg"));
            result.setBalance(tempObj.getString("balance"));
        } catch (JSONException e) {
            e.printStackTrace();
            result = new NearMeRechargeResult();
            // The error constant goes through String.valueOf because this result keeps its code as
            // a string, unlike the int code that getBalanceInfoResult stores.
            result.setResultCode(String.valueOf(PayCodeUtil.PAY_PARSE_PARAM_ERR));
            result.setResultMsg("parse param error");
        }
        
        return result;
    }
    
    /* *
     * 获取NearMe支付结果对象
     * 
     * @param jsonData
     *            json格式返回结果对象
     * @return NearMe平台支付结果对象
     */
    public static NearMePayResult getNearMePayResult(String jsonData) {

        if (jsonData == null) {
            return null;
        }
        NearMePayResult result = null;
        JSONObject tempObj = null;
        try {
            tempObj = new JSONObject(jsonData);
            result = new NearMePayResult();
            // Eleven keys are read in this order. For example, {"partner_id":"p"} sets partner_id,
            // then fails on package_name, and the caller gets a fresh object with only
            // pay_resultCode and pay_resultMsg set, so partner_id is null.
            result.setPartner_id(tempObj.getString("partner_id"));
            result.setPackage_name(tempObj.getString("package_name"));
            result.setNotify_url(tempObj.getString("notify_url"));
            result.setPay_resultCode(tempObj.getString("pay_resultCode"));
            result.setPay_resultMsg(tempObj.getString("pay_resultMsg"));
            result.setGoods_order(tempObj.getString("goods_order"));
            result.setGoods_name(tempObj.getString("goods_name"));
            result.setGoods_describe(tempObj.getString("goods_describe"));
            result.setGoods_price(tempObj.getString("goods_price"));
            result.setGoods_num(tempObj.getString("goods_num"));
            result.setSign(tempObj.getString("sign"));
        } catch (JSONException e) {
            e.printStackTrace();
            result = new NearMePayResult();
            result.setPay_resultCode(String.valueOf(PayCodeUtil.PAY_PARSE_PARAM_ERR));
            result.setPay_resultMsg("parse param error");
        }
        
        return result;
    }

    /* *
     * 获取查询用户结果对象
     * 
     * @param jsonData
     *            json格式返回结果对象
     * @return 查询用户结果对象
     * @throws PayException
     */
    public static UserBalanceInfo getBalanceInfoResult(String jsonData) throws PayException {

        // Unlike the two methods above, null input throws here rather than returning null.
        if (jsonData == null) {
            throw new PayException(" response is null");
        }

        UserBalanceInfo result = null;
        JSONObject tempObj = null;
        try {
            tempObj = new JSONObject(jsonData);
            result = new UserBalanceInfo();
            // resultCode is read with getInt, so a value that cannot be read as an int makes the
            // whole parse throw PayException, even though every other field is taken as a string.
            result.setResultCode(tempObj.getInt("resultCode"));
            // Each value is logged right after it is stored and read back through its getter, so
            // the last log line shows the last key that parsed.
            LogUtility.e("resultCode", "resultCode=" + result.getResultCode());
            result.setResultMsg(tempObj.getString("resultMsg"));
            LogUtility.e("resultMsg", "resultMsg=" + result.getResultMsg());
            result.setBalance(tempObj.getString("balance"));
            LogUtility.e("balance", "balance=" + result.getBalance());
            result.setUserName(tempObj.getString("userName"));
            LogUtility.e("userName", "userName=" + result.getUserName());
            result.setAttach(tempObj.getString("attach"));
            LogUtility.e("attach", "attach=" + result.getAttach());
            result.setSsoid(tempObj.getString("ssoid"));
            LogUtility.e("ssoid", "ssoid=" + result.getSsoid());
        } catch (JSONException e) {
            // The JSONException becomes the cause of the PayException, and no partial result
            // reaches the caller.
            throw new PayException(e);
        }

        return result;
    }

    /* *
     * 获取快捷支付结果对象
     * 
     * @param jsonData
     *            json格式返回结果对象
     * @return 快捷支付结果对象
     * @throws PayException
     */
    public static QuickPayResult getQuickPayResult(String jsonData) throws PayException {

        if (jsonData == null) {
            throw new PayException(" response is null");
        }

        QuickPayResult result = null;
        JSONObject tempObj = null;
        try {
            tempObj = new JSONObject(jsonData);
            result = new QuickPayResult();
            // resultCode has to be int-readable here too; resultMsg and sign follow as strings,
            // and all three keys are required.
            result.setResultCode(tempObj.getInt("resultCode"));
            LogUtility.e("resultCode", "resultCode=" + result.getResultCode());
            result.setResultMsg(tempObj.getString("resultMsg"));
            LogUtility.e("resultMsg", "resultMsg=" + result.getResultMsg());
            result.setSign(tempObj.getString("sign"));
            LogUtility.e("sign", "sign=" + result.getSign());
        } catch (JSONException e) {
            throw new PayException(e);
        }

        return result;
    }

    /* *
     * 获取虚拟币下单结果对象
     * 
     * @param jsonData
     *            json格式返回结果对象
     * @return 虚拟币下单结果对象
     * @throws PayException
     */
    public static CreateVCurrencyOrderResult getCreateVCurrencyOrderResult(String jsonData) throws PayException {

        if (jsonData == null) {
            throw new PayException(" response is null");
        }

        CreateVCurrencyOrderResult result = null;
        JSONObject tempObj = null;
        try {
            tempObj = new JSONObject(jsonData);
            result = new CreateVCurrencyOrderResult();
            // All eight keys are required. resultCode is int-typed and the rest, including rate,
            // are kept as strings without any numeric check.
            result.setResultCode(tempObj.getInt("resultCode"));
            LogUtility.e("resultCode", "resultCode=" + result.getResultCode());
            result.setResultMsg(tempObj.getString("resultMsg"));
            LogUtility.e("resultMsg", "resultMsg=" + result.getResultMsg());
            result.setSystemOrder(tempObj.getString("systemOrder"));
            LogUtility.e("systemOrder", "systemOrder=" + result.getSystemOrder());
            result.setCallBackUrl(tempObj.getString("callBackUrl"));
            LogUtility.e("callBackUrl", "callBackUrl=" + result.getCallBackUrl());
            result.setCurrencyName(tempObj.getString("currencyName"));
            LogUtility.e("currencyName", "currencyName=" + result.getCurrencyName());
            result.setRate(tempObj.getString("rate"));
            LogUtility.e("rate", "rate=" + result.getRate());
            result.setPartnerId(tempObj.getString("partnerId"));
            LogUtility.e("partnerId", "partnerId=" + result.getPartnerId());
            result.setSign(tempObj.getString("sign"));
            LogUtility.e("sign", "sign=" + result.getSign());
        } catch (JSONException e) {
            throw new PayException(e);
        }

        return result;
    }

    /* *
     * 获取支付结果对象
     * 
     * @param payResult
     *            支付结果对象（json格式）
     * @return payResult 支付结果对象
     * @throws PayException
     */
    public static PayResult getPayResult(String payResult) throws PayException {

        if (payResult == null) {
            throw new PayException("PayResult response is null");
        }
        PayResult result = null;
        JSONObject tempObj = null;
        try {
            tempObj = new JSONObject(payResult);

            result = new PayResult();
            // The response keys differ from the field names: errCode goes to result_code, errMsg
            // to result_msg and sign2 to sign_partner. Renaming a field therefore does not change
            // which key is read.
            result.result_code = tempObj.getString("errCode");
            result.result_msg = tempObj.getString("errMsg");
            result.sign = tempObj.getString("sign");
            result.sign_partner = tempObj.getString("sign2");
        } catch (JSONException e) {
            throw new PayException(e);
        }

        return result;
    }

    /* *
     * 获取充值结果对象
     * 
     * @param payResult
     *            支付结果对象（json格式）
     * @return 充值结果对象
     */
    public static RechargeResult getRechargeResult(String payResult) {
        
        if (payResult == null) {
            return null;
        }
        RechargeResult result = null;
        JSONObject tempObj = null;
        try {
            tempObj = new JSONObject(payResult);
            result = new RechargeResult();
            // Each key string matches its field name exactly, with mixed styles such as
            // packageName beside notify_url, and all eleven must be present.
            result.partner_id = tempObj.getString("partner_id");
            result.partner_order = tempObj.getString("partner_order");
            result.product_name = tempObj.getString("product_name");
            result.product_describe = tempObj.getString("product_describe");
            result.product_totle_fee = tempObj.getString("product_totle_fee");
            result.product_count = tempObj.getString("product_count");
            result.packageName = tempObj.getString("packageName");
            result.notify_url = tempObj.getString("notify_url");
            result.pay_result = tempObj.getString("pay_result");
            result.pay_status = tempObj.getString("pay_status");
            result.sign = tempObj.getString("sign");
        } catch (JSONException e) {
            // A missing key makes the whole result null, not a partly filled object.
            e.printStackTrace();
            result = null;
        }
        
        return result;
    }

    /* *
     * 获取YeePayModel对象
     * 
     * @param json
     *            json格式返回结果对象
     * @return 易宝YeePayModel对象
     * @throws PayException
     */
    public static YeePayModel getYeePayInfo(String json) throws PayException {
        
        if ( json == null ) {
            throw new PayException("YeePayModel response is null");
        }
        YeePayModel result = null;
        try {
            result = new YeePayModel();
            // The object is created before the text is parsed, but on any failure it is dropped
            // when the exception is thrown, so callers never see it.
            JSONObject jsonObj = new JSONObject( json );
            String ver = jsonObj.getString("ver");
            String fn = jsonObj.getString("fn");
            // len must be readable as an int and force as a boolean; otherwise the call throws
            // like a missing key.
            int len = jsonObj.getInt("len");
            boolean force = jsonObj.getBoolean("force");
            
            result.setVer(ver);
            result.setFn(fn);
            result.setLen(len);
            result.setForce(force);
        } catch (Exception e) {
            throw new PayException( e );
        }
        
        return result;
    }

    /* *
     * 获取TenPayPluginResult对象
     * 
     * @param json
     *            json格式返回结果对象
     * @return 财付通插件结果对象
     * @throws PayException
     */
    public static TenPayPluginResult getTenPayPluginResult(String json) throws PayException {
        
        if (json == null) {
            throw new PayException("TenPay response is null");
        }
        TenPayPluginResult result = null;
        try {
            result = new TenPayPluginResult();
            JSONObject jsonObj = new JSONObject(json);
            // All three values are read into locals before any setter runs, so the setter order
            // below has no effect on which keys are required.
            String statusCode = jsonObj.getString("statusCode");
            String info = jsonObj.getString("info");
            String rets = jsonObj.getString("result");
            result.setInfo(info);
            result.setResult(rets);
            result.setStatusCode(statusCode);
        } catch (JSONException e) {
            throw new PayException(e);
        }
        
        return result;
    }

    /* *
     * 获取财付通 移动应用支付业务（WAP）注册tokenId对象
     * 
     * @param json
     *            json格式返回结果对象
     * @return 财付通token对象
     * @throws PayException
     */
    public static TenpayResultModel getTenpayResult(String json) throws PayException {

        if (json == null) {
            throw new PayException("TenPayToken response is null");
        }
        TenpayResultModel result = null;
        try {
            result = new TenpayResultModel();
            JSONObject jsonObj = new JSONObject(json);
            // The token comes from the resultCode key and the bargainor from resultMsg, so the
            // caller gets whatever the server puts in those two keys.
            String tokenId = jsonObj.getString("resultCode");
            String bargainorId = jsonObj.getString("resultMsg");
            result.setToken(tokenId);
            result.setBargainor(bargainorId);
        } catch (JSONException e) {
            throw new PayException(e);
        }

        return result;
    }

    /* *
     * 获取易宝支付结果对象
     * 
     * @param json
     *            json格式返回结果对象
     * @return 易宝支付结果对象
     * @throws PayException
     */
    public static YeepayResultModel getYeepayResult(String json) throws PayException {

        if (json == null) {
            throw new PayException("TenPayToken response is null");
        }
        // The raw text is logged at info level before parsing, so even input that fails to parse
        // is recorded.
        LogUtility.i("JS", "parse=" + json);
        YeepayResultModel result = null;
        try {
            result = new YeepayResultModel();
            JSONObject jsonObj = new JSONObject(json);
            // Eight keys are read into locals first, and every one is required. amount and time
            // stay as the server's strings with no numeric or date check.
            String customerNumber = jsonObj.getString("customerNumber");
            String requestId = jsonObj.getString("requestId");
            String amount = jsonObj.getString("amount");
            String productName = jsonObj.getString("productName");
            String productDesc = jsonObj.getString("productDesc");
            String support = jsonObj.getString("support");
            String time = jsonObj.getString("time");
            String hmac = jsonObj.getString("hmac");

            result.setCustomerNumber(customerNumber);
            result.setRequestId(requestId);
            result.setAmount(amount);
            result.setProductName(productName);
            result.setProductDesc(productDesc);
            result.setSupport(support);
            result.setTime(time);
            result.setHmac(hmac);
        } catch (JSONException e) {
            // A missing key or malformed text ends the call here with the JSONException as the
            // cause, and no result object is returned.
            throw new PayException(e);
        }

        return result;
    }
}
