/*
 * Keeps payment-session state in static fields and runs the flow's network requests through one
 * ServerClient per listener. Each request method builds a body, often from the static request
 * models, with onlyRecharge choosing between the recharge and pay variants. It then looks up or
 * creates the listener's client, cancels that client's running task and starts a new one for a
 * fixed URL code.
 */
package com.nearme.wappay.client;

import android.content.Context;

import com.nearme.wappay.InsideRechargeRequestModel;
import com.nearme.wappay.PayRequestModel;
import com.nearme.wappay.RechargeRequestModel;
import com.nearme.wappay.RequestModel;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.ReportLogModel;
import com.nearme.wappay.model.UploadErrModel;
import com.nearme.wappay.requestBody.CreateVCurrencyOrderRequest;
import com.nearme.wappay.requestBody.GetUserBalanceInfoRequest;
import com.nearme.wappay.requestBody.QueryThirdPayRequest;
import com.nearme.wappay.requestBody.QuickPayRequest;
import com.nearme.wappay.requestBody.UploadErrMsgRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SessionManager
{
	//网络请求
    private static  ServerClient sClient;
    /**
     * Keys are compared by the listener's equals and hashCode; an entry, and the Context its
     * client holds, stay until onDestroy removes them.
     */
    private static HashMap<ServerClientListener, ServerClient> clientMap = new HashMap<ServerClientListener, ServerClient>();
    
    /**
     * Sets sClient to the listener's client, creating and registering one on first use; a later
     * context passed for a known listener is ignored.
     */
    private static void init(Context context, ServerClientListener listener)
    {
        if (!clientMap.containsKey(listener))
        {
            sClient = new ServerClient(context);
            sClient.setListener(listener);
            clientMap.put(listener, sClient);
        }
        else
        {
        	sClient = clientMap.get(listener);
        }
    }
    
    /**
     * Forgets the client and cancels its task still running for this listener. sClient may still
     * refer to this client.
     */
    public static void onDestroy(ServerClientListener listener)
    {
    	ServerClient client = clientMap.remove(listener);
    	if (client != null)
    	{
    		client.cancel(listener);
    	}
    }
    
    /**
     * Returns the client of the listener most recently passed to a request method, or null before
     * any request.
     */
    public static ServerClient getClient()
    {
        return sClient;
    }
    
    
	public static void queryThirdPayResult(Context context, ServerClientListener listener, InsideRechargeRequestModel model)
	{
		String body = QueryThirdPayRequest.getBody(model);
		init(context, listener);
		// The client's listener is the one passed in, so this cancels only that listener's
		// previous request; requests of other listeners keep running.
		sClient.cancel(sClient.getListener());
		sClient.doRequest(11, body);
	}
	
	public static void getYeePayUpgrade(Context context, ServerClientListener listener)
	{
		String body = "";
		init(context, listener);
		sClient.cancel(sClient.getListener());
		sClient.doRequest(12, body);
	}
	
	public static void uploadErrMsg(Context context, ServerClientListener listener, UploadErrModel model)
	{
		String body = UploadErrMsgRequest.getBody(context, model);
		init(context, listener);
		sClient.cancel(sClient.getListener());
		sClient.doRequest(14, body);
	}
	
	public static void getUserBalanceInfo(Context context, ServerClientListener listener)
	{
		String body;
		// Reads the static flag and models, so they must be set before this call.
		if(onlyRecharge)
		{
			body = GetUserBalanceInfoRequest.getRechargeBody(context, rechargeRequestModel);
		}
		else
		{
			body = GetUserBalanceInfoRequest.getPayBody(context, payRequestModel);
		}
		init(context, listener);
		sClient.cancel(sClient.getListener());
		sClient.doRequest(15, body);
	}
	
	public static void quickPay(Context context, ServerClientListener listener)
	{
		// Uses payRequestModel whatever onlyRecharge holds.
		String body = QuickPayRequest.getBody(context, payRequestModel);
		init(context, listener);
		sClient.cancel(sClient.getListener());
		sClient.doRequest(16, body);
	}
	
	public static void createVCurrencyOrder(Context context, ServerClientListener listener)
	{
		String body;

		if(onlyRecharge)
		{
			body = CreateVCurrencyOrderRequest.getRechargeBody(context, rechargeRequestModel);
		}
		else
		{
			body = CreateVCurrencyOrderRequest.getPayBody(context, payRequestModel);
		}
		init(context, listener);
		sClient.cancel(sClient.getListener());
		sClient.doRequest(17, body);
	}
	
	public static PayResult payResult = null;
	public static PayRequestModel payRequestModel;
	public static RechargeRequestModel rechargeRequestModel;
	public static InsideRechargeRequestModel insideRechargeRequestModel;
	public static RequestModel requestModel;
	
	/**
	 * True selects the recharge bodies built from rechargeRequestModel, and false the pay bodies
	 * from payRequestModel, in getUserBalanceInfo and createVCurrencyOrder.
	 */
	public static boolean onlyRecharge = false;
	public static String create_vc_partner_id;
	public static int pay_type;
	public static String user_ssoid;
	public static String partner_request_id;
	public static String system_request_id;
	public static String pay_notify_url = "";
	public static String pay_goods_price = "0";
	public static String start_recharge_plugin_sign;
	public static String recharge_source;
	public static String user_balance = "0.0";
	public static String payChannel;
	public static String cur_page;
	
	/**
	 * Plugin pages' log records, kept in memory only: no upload endpoint exists.
	 */
	public static final List<ReportLogModel> logs = new ArrayList<ReportLogModel>();
	
	/**
	 * Appends under the list's own lock; any code that reads logs while this may run must hold the
	 * same lock.
	 */
	public static void saveLog(ReportLogModel log)
	{
		synchronized (logs)
		{
			logs.add(log);
		}
	}
	
	
	/**
	 * Plain static fields with no synchronization, read and written through the accessors below.
	 */
	private static String current_uid = "";
	private static String current_userName = "";
	
	public static String getUid()
	{
		return current_uid;
	}

	public static void setUid(String uid)
	{
		current_uid = uid;
	}
	
	public static String getUserName()
	{
		return current_userName;
	}

	public static void setUserName(String userName)
	{
		current_userName = userName;
	}
}
