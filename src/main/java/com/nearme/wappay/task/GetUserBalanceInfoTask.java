/*
 * Asks SessionManager for the user's balance, with itself as listener, and reports back through
 * the Handler given at construction. After doRequest exactly one message arrives: OK with a
 * UserBalanceInfo in obj, a parse error, or a request error.
 */
package com.nearme.wappay.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.nearme.wappay.client.ServerClient;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.model.UserBalanceInfo;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PayException;

/**
 * 查询用户余额任务
 */
public class GetUserBalanceInfoTask extends BaseTask {

    private Context mContext = null;
    private Handler mHandler = null;

    public GetUserBalanceInfoTask(Context context, Handler handler) {
        mContext = context;
        mHandler = handler;
    }

    public void doRequest() {
        SessionManager.getUserBalanceInfo(mContext, this);
    }

    @Override
    public void clientDidResponse(ServerClient client, String responseBody) {
        LogUtility.e("payment", "responseBody=" + responseBody);
        Message msg = new Message();
        try {
            UserBalanceInfo userBalanceInfo = JsonParser.getBalanceInfoResult(responseBody);
            msg.what = MsgUtil.WHAT_GET_USER_BALANCE_RESULT_OK;
            // obj is set only here; the parse-error message carries no object.
            msg.obj = userBalanceInfo;
        } catch (PayException e) {
            msg.what = MsgUtil.WHAT_GET_USER_BALANCE_RESULT_PARSE_ERR;
        }
        mHandler.sendMessage(msg);
    }

    @Override
    public void clientDidFailWithError(ServerClient client, int id, int errorCode, String msg) {
        // errorCode and msg are not forwarded, so the receiver cannot tell one request failure
        // from another.
        Message message = new Message();
        message.what = MsgUtil.WHAT_GET_USER_BALANCE_RESULT_ERR;
        mHandler.sendMessage(message);
    }
}
