/*
 * Fetches YeePay upgrade information and posts it to a Handler. getUpgradeInfo starts the request
 * with this task as the callback. The response is parsed into a YeePayModel and sent as
 * WHAT_YEEPAY_OK. Parse and network failures are sent as WHAT_YEEPAY_ERR with a localized text in
 * obj, ready for display.
 */
package com.nearme.wappay.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nearme.wappay.client.ServerClient;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.model.YeePayModel;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.util.CodeUtil;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PayException;

/**
 * 易宝支付升级任务
 */
public class YeePayUpgradeTask extends BaseTask {
    private Context mContext = null;
    private Handler mHandler = null;

    public YeePayUpgradeTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;

    }

    public void getUpgradeInfo() {
        SessionManager.getYeePayUpgrade(mContext, this);
    }

    @Override
    public void clientDidResponse(ServerClient client, String responseBody) {
    	super.clientDidResponse(client, responseBody);
        try {
			// If parsing throws, the catch sends WHAT_YEEPAY_ERR with the generic YeePay error
			// string, so this path never leaves obj null.
			YeePayModel model = JsonParser.getYeePayInfo(responseBody);
			
			Message message = new Message();
	        message.obj = model;
	        message.what = MsgUtil.WHAT_YEEPAY_OK;
	        mHandler.sendMessage(message);

		} catch (PayException e) {
			 Message message = new Message();
			 message.what = MsgUtil.WHAT_YEEPAY_ERR;
			 message.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_toast_yeepay_err"));
    	     mHandler.sendMessage(message);
    	     
			e.printStackTrace();
		}
    }

    @Override
    public void clientDidFailWithError(ServerClient client, int id, int errorCode, String msg) {
    	// Timeouts get the net-timeout text, and codes of 300 and above get the server-error text
    	// with the code, so 500 yields a text containing "500". Lower codes fall through to
    	// BaseTask, and this Handler hears nothing.
    	if ((errorCode == CodeUtil.ERROR_TIME_OUT) || (errorCode >= 300)) {
    		 Message message = new Message();
    	     message.what = MsgUtil.WHAT_YEEPAY_ERR;
    	     message.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_net_timeout"));
    	     if(errorCode != CodeUtil.ERROR_TIME_OUT) {
    	    	 message.obj = mContext.getString(GetResource.getStringResource(mContext,"nearmepay_dialog_server_err"), String.valueOf(errorCode));
    	     }
    	     mHandler.sendMessage(message);
    	} else {
    		super.clientDidFailWithError(client, id, errorCode, msg);
    	}
       
    }
}
