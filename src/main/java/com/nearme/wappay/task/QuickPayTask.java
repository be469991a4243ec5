/*
 * Runs the quick-pay request and turns each outcome into exactly one Handler message. doRequest
 * registers this task as the SessionManager callback. A response is parsed into a QuickPayResult
 * and posted as WHAT_QUICK_PAY_RESULT_OK, a parse failure is posted as
 * WHAT_QUICK_PAY_RESULT_PARSE_ERR, and any network failure as WHAT_QUICK_PAY_RESULT_ERR.
 */
package com.nearme.wappay.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nearme.wappay.client.ServerClient;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.model.QuickPayResult;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PayException;

/**
 * 快捷支付任务
 */
public class QuickPayTask extends BaseTask {
    
	private Context mContext = null;
    private Handler mHandler = null;
    

    public QuickPayTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

   
    public void doRequest() {
        SessionManager.quickPay(mContext, this);
    }

    @Override
    public void clientDidResponse(ServerClient client, String responseBody) {
    	// BaseTask's response handling is not called here, unlike the other tasks; the raw body is
    	// only logged.
    	LogUtility.e("payment", "responseBody="+responseBody);
    	
        QuickPayResult quickPayResult;
        try {
            quickPayResult = JsonParser.getQuickPayResult(responseBody);

            Message msg = new Message();
            msg.what = MsgUtil.WHAT_QUICK_PAY_RESULT_OK;
            msg.obj = quickPayResult;
            mHandler.sendMessage(msg);
            
        } catch (PayException e) {
        	// The parse-error message carries no obj, so the receiver gets only the what code.
        	Message msg = new Message();
            msg.what = MsgUtil.WHAT_QUICK_PAY_RESULT_PARSE_ERR;
            mHandler.sendMessage(msg);
			
		}
        
    }

    @Override
    public void clientDidFailWithError(ServerClient client, int id, int errorCode, String msg) {
        // Every error code, timeouts included, maps to the same message with no text or code
        // attached.
        Message message = new Message();
        message.what = MsgUtil.WHAT_QUICK_PAY_RESULT_ERR;
        mHandler.sendMessage(message);
    }
    
}
