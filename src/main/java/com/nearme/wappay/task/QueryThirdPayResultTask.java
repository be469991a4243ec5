/*
 * Queries the result of a third-party payment and reports it to a Handler. doRequest hands this
 * task to SessionManager as the callback, which later calls clientDidResponse with the body or
 * clientDidFailWithError on failure. A response is parsed into a PayResult, and its signature is
 * checked before the result is posted as WHAT_GET_PAY_RESULT_OK. Failed checks and parse errors
 * are shown as toasts instead. The Context must be a BaseClientActivity, because both failure
 * paths cast it to close its dialogs.
 */
package com.nearme.wappay.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.nearme.wappay.InsideRechargeRequestModel;
import com.nearme.wappay.activity.BaseClientActivity;
import com.nearme.wappay.client.ServerClient;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.CodeUtil;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PayException;

/**
 * 查询第三方支付结果
 */
public class QueryThirdPayResultTask extends BaseTask {
    /**
     * Used for string resources, toasts and dialog removal, and cast to BaseClientActivity on
     * failure.
     */
    private Context mContext = null;
    /**
     * Receives result messages; only the success path and the network-error path send to it.
     */
    private Handler mHandler = null;

    public QueryThirdPayResultTask(Context context, Handler handler) {
        this.mContext = context;
        this.mHandler = handler;
    }

    public void doRequest(InsideRechargeRequestModel insideRechargeRequestModel) {
        // The request model is passed through unchanged, with this task registered as the receiver
        // of the reply.
        SessionManager.queryThirdPayResult(mContext, this, insideRechargeRequestModel);
    }

    @Override
    public void clientDidResponse(ServerClient client, String responseBody) {
    	super.clientDidResponse(client, responseBody);
    	
        try {
            Message msg;
            PayResult payResult = JsonParser.getPayResult(responseBody);

            // The signed content is the result code as decimal text followed by the message, so
            // code 1001 and message "ok" give "1001ok". It is checked against the sign field with
            // the fixed key string; sign_partner is only logged, never verified.
            final boolean isOK = NearMeRsa.doCheck((String.valueOf(payResult.result_code) + payResult.result_msg), payResult.sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB");
            LogUtility.i("payResult=", "result_code=" + payResult.result_code);
            LogUtility.i("payResult=", "result_msg=" + payResult.result_msg);
            LogUtility.i("payResult=", "sign=" + payResult.sign);
            LogUtility.i("payResult=", "sign_partner=" + payResult.sign_partner);
            LogUtility.i("payResult=", "content=" + payResult.result_code + payResult.result_msg);
            LogUtility.i("payResult=", "third_isOk=" + isOK);
            
            if (isOK) {
                LogUtility.i("payResult=", "third_isOk=Good");
                msg = new Message();
                msg.what = MsgUtil.WHAT_GET_PAY_RESULT_OK;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            } else {
                ((BaseClientActivity) mContext).removeAllDialog();
                // When the check fails, the dialogs are removed and a toast joins the verify-sign
                // text with the code CodeUtil.OPAY_PARAM_ILLEGAL_SIGN. The Handler gets no message
                // on this path.
                String error_code = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_toast_error_code"), Integer.valueOf(CodeUtil.OPAY_PARAM_ILLEGAL_SIGN));
                String error_submsg = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_toast_verify_sign_error"));
                String error_msg = error_submsg + error_code;
                Toast.makeText(mContext, error_msg, Toast.LENGTH_SHORT).show();
            }
        } catch (PayException e) {
            // A PayException from parsing shows a toast by resource id and closes the dialogs;
            // again nothing reaches the Handler.
            Toast.makeText(mContext, GetResource.getStringResource(mContext,"nearmepay_toast_query_pay_result_err"), Toast.LENGTH_SHORT).show();
            ((BaseClientActivity) mContext).removeAllDialog();
            e.printStackTrace();
        }
    }

    @Override
    public void clientDidFailWithError(ServerClient client, int id, int errorCode, String msg) {
        LogUtility.i("com.nearme.wappay","net error statusCode=" +errorCode + " errorStr=" + msg);
        // Only timeouts and codes of 300 and above are handled here; lower codes go to BaseTask. A
        // timeout posts the generic query-error text, while 404 posts the server-error text
        // formatted with "404".
        if ((errorCode == CodeUtil.ERROR_TIME_OUT) || (errorCode >= 300)) {
            Message message = new Message();
            message.what = MsgUtil.WHAT_GET_PAY_ERR;
            message.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_query_pay_result_error"));
            if (errorCode != CodeUtil.ERROR_TIME_OUT) {
                message.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_server_err"), String.valueOf(errorCode));
            }
            mHandler.sendMessage(message);
        } else {
            super.clientDidFailWithError(client, id, errorCode, msg);
        }
    }

}
