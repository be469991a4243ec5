/*
 * Parses and verifies a payment result body already received from the WAP flow, and reports it to
 * a Handler on the thread that runs it. The signature is checked with the same content rule as the
 * third-party query. A valid result goes out as WHAT_GET_PAY_RESULT_OK. A failed check or a parse
 * error closes the activity's dialogs and sends WHAT_GET_PAY_ERR, so the Context must be a
 * BaseClientActivity.
 */
package com.nearme.wappay.thread;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nearme.wappay.activity.BaseClientActivity;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.security.NearMeRsa;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PayException;

public class QueryWapPayResult implements Runnable {

    /**
     * Holds the parsed result and is replaced by the parser output in run.
     */
    private PayResult payResult;
    private String resultBody;
    private Context mContext;
    private Handler mHandler;

    public QueryWapPayResult(Context context, Handler handler, String resultBody) {
    	LogUtility.i("closeWap", "payResult="+resultBody);

        mContext = context;
        mHandler = handler;
        this.resultBody = resultBody;
    }

    @Override
    public void run() {
        // If parsing throws, this empty PayResult is left in the field but is never sent.
        payResult = new PayResult();

        Message msg;
        try {
            LogUtility.i("payResult","payResult="+resultBody);
            payResult = JsonParser.getPayResult(resultBody);

            // The checked content is the result code text followed by the message, so code 0 and
            // message "success" give "0success".
            final boolean isOK = NearMeRsa.doCheck((String.valueOf(payResult.result_code) + payResult.result_msg), payResult.sign, "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDpgSW5VkZ6/xvh+wMXezrOokNdiupuvuMj4RVJy44byWDupl4H37z907A26RVdFzMeyLUQB4rsDIaXdxCODlljWW+/K96uF5MsDtOFUBw7VlOclIjcYTv/YDQEul8JoXoOuy1Yf3b5sbTpTuVTcl97tAuLJ8PoGe2K7N3B1eUQqQIDAQAB");
            LogUtility.i("payResult=", "result_code=" + payResult.result_code);
            LogUtility.i("payResult=", "result_msg=" + payResult.result_msg);
            LogUtility.i("payResult=", "sign=" + payResult.sign);
            LogUtility.i("payResult=", "sign_partner=" + payResult.sign_partner);
            LogUtility.i("payResult=", "content=" + payResult.result_code + payResult.result_msg);
            LogUtility.i("payResult=", "third_isOk=" + isOK);
            msg = new Message();
            if (isOK) {

                LogUtility.i("closeWap","dochecke is ok!");
                msg.what = MsgUtil.WHAT_GET_PAY_RESULT_OK;
                msg.obj = payResult;
                mHandler.sendMessage(msg);

            } else {
                ((BaseClientActivity) mContext).removeAllDialog();
                LogUtility.i("Handler","resultCode="+payResult.result_code);
                // A failed check still sends the unverified PayResult as obj, so the receiver can
                // read its code.
                msg.what = MsgUtil.WHAT_GET_PAY_ERR;
                msg.obj = payResult;
                mHandler.sendMessage(msg);
            }

        } catch (PayException e) {
            ((BaseClientActivity) mContext).removeAllDialog();
            e.printStackTrace();
            msg = new Message();
            // The parse-error message has no obj, which lets the receiver tell it apart from a
            // failed signature check.
            msg.what = MsgUtil.WHAT_GET_PAY_ERR;
            mHandler.sendMessage(msg);
        }
    }
}
