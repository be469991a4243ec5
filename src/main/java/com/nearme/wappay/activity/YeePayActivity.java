/*
 * Runs a payment through the YeePay plugin app. onCreate keeps the activity in the static
 * instance, reads the param extra and calls continuePay. Without the plugin, it asks the server
 * for a file name and downloads the apk; otherwise it parses param into a YeepayResultModel and
 * launches YeepayPlugin for a result. onActivityResult hands the returned extras to resultChecker,
 * which recomputes the hmac and asks the server for the real result only when it matches,
 * returnCode is 0 and the request id is the session's. Every other outcome ends in the query page
 * or a plain close, always with Constants.isPayFinished set.
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.ReportLogModel;
import com.nearme.wappay.model.UploadErrModel;
import com.nearme.wappay.model.YeePayModel;
import com.nearme.wappay.model.YeepayResultModel;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.task.UploadErrMsgTask;
import com.nearme.wappay.task.YeePayUpgradeTask;
import com.nearme.wappay.thread.DownloadApk;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PackageUtil;
import com.nearme.wappay.util.PayException;
import com.nearme.wappay.util.StringUtil;
import com.nearme.wappay.util.UploadErrUtil;
import com.nearme.wappay.util.YeepayUtils;
import com.yeepay.android.plugin.YeepayPlugin;

import java.text.DecimalFormat;

/**
 * This page pays via the YeePay plugin and checks the result it returns.
 */
public class YeePayActivity extends BasePluginActivity {
	public static YeePayActivity instance = null;

	/**
	 * Request code used when launching YeepayPlugin in pay.
	 */
	private static final int REQUEST_CODE = 1999;

	/**
	 * Both are static, so a later page overwrites the values an earlier one parsed.
	 */
	private static String param = null;
    private static YeepayResultModel yeepayResultModel = null;
	
	private UploadErrModel uploadErrModel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        instance = this;        
		getParam();	
		continuePay();
		// Logged only after continuePay has run, so it is written even when continuePay already
		// closed the page.
		SessionManager.saveLog(new ReportLogModel("Yeepay-plugin", ""));
	}
	
	/**
	 * Get param from intent.
	 */
	private void getParam(){
		param = getIntent().getExtras().getString("param");
		LogUtility.i("param", "param="+param);
	}
	
	/**
	 * To continue payment, we should check whether the YeePay service is installed,
	 * then call upgrade or pay.
	 */
	@Override
	public void continuePay(){
		
		// Unlike TenPayPluginActivity, this override does not call super.continuePay.
		if(!isYeePayExists()){
			
			getUpgradeUrl();				
			
		}else{
			
			try{
				
				// The inner catch handles only parse failures from JsonParser, which report an
				// error and close. Anything else, including exceptions thrown by pay, reaches the
				// outer catch and ends in finishWhenRechargeError instead.
				try {
					yeepayResultModel = JsonParser.getYeepayResult(param);
					pay(yeepayResultModel);		
					
				} catch (PayException e) {
					//Parse data error. Upload error and then close active.
					uploadErrModel = new UploadErrModel(UploadErrUtil.CODE_PARSE_ERR,UploadErrUtil.MSG_PARSE_ERR);
					UploadErrMsgTask task = new UploadErrMsgTask(instance,uploadErrModel);
					task.upload();
					e.printStackTrace();

                    Constants.isPayFinished = true;
                    finishActivity(instance);
                    SessionManager.saveLog(new ReportLogModel("Yeepay-plugin", "exception:"+e.getMessage()));
				}
				
			}catch (Exception e) {
                SessionManager.saveLog(new ReportLogModel("Yeepay-plugin", "exception:"+e.getMessage()));
				e.printStackTrace();
				
				Constants.isPayFinished = true;
				finishWhenRechargeError();
				
			}
			
		}
	}

    @Override
    public void doAfterPaySuccess(PayResult result) {
        super.doAfterPaySuccess(result);
        Constants.isPayFinished = true;
        finishActivity(instance);
    }

    @Override
    public void doAfterPayErr(PayResult result) {
        super.doAfterPayErr(result);
        continueQuery(result);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch(id){
            case DIALOG_YEEPAY_APK_URL_ERR:
                // Retry or cancel dialog shown when the upgrade lookup fails; both buttons are
                // handled in the listeners below.
                return DialogCreator.createTwoBnMsgDialog(instance, id, GetResource.getStringResource(instance, "nearmepay_title_pay"),
                        dialog_msg,GetResource.getStringResource(instance, "nearmepay_button_retry"), GetResource.getStringResource(instance, "nearmepay_button_cancel"), 
                        false);
            default:
                return super.onCreateDialog(id);
        }
    }

    /**
     * the positive button listener
     */
    @Override
    public void dialogPositiveButtonListener(int dialogCode){
        switch(dialogCode){
            case DIALOG_YEEPAY_APK_URL_ERR:
                // Without network the method returns early, so super.dialogPositiveButtonListener
                // is skipped for that press.
                if(!checkNetwork()){//check network
                    return;
                }
                getUpgradeUrl();
                break;
            default:
                break;
        }
        super.dialogPositiveButtonListener(dialogCode);
    }

    /**
     * the negative button listener
     */
    @Override
    public void dialogNegativeButtonListener(int dialogCode){
        switch(dialogCode){
            case DIALOG_YEEPAY_APK_URL_ERR:
                // Cancel ends the payment through the error path instead of retrying the lookup.
                finishWhenRechargeError();
                Constants.isPayFinished = true;
                break;
            default:
                break;
        }
        super.dialogNegativeButtonListener(dialogCode);
    }


	/**
	 * Whether yeepay is exists or not.
	 * @return true: exists, or false. 
	 */
	private boolean isYeePayExists(){
		return PackageUtil.isApkInstalled(instance, "com.yeepay.android.service");
	}
		
	/**
	 * Get upgrade url for installing.
	 */
	private void getUpgradeUrl(){
		progress_msg = getString(GetResource.getStringResource(instance, "nearmepay_dialog_get_apk_url"));
		showMyDialog(DIALOG_DOWNLOAD_WAIT);
		YeePayUpgradeTask task = new YeePayUpgradeTask(instance,upgradeHandler);
		// The lookup answers on upgradeHandler, with either the file name or an error text.
		task.getUpgradeInfo();
	}
	
	private Handler upgradeHandler = new Handler(){
		@Override
		public void handleMessage(Message msg){			
			switch(msg.what){				
				case MsgUtil.WHAT_YEEPAY_OK:		
					//Got the download url, show the progress dialog while downloading.
					progress_msg = getString(GetResource.getStringResource(instance, "nearmepay_dialog_download_wait"), "0");
					showMyDialog(DIALOG_DOWNLOAD_WAIT);
					
					// On success msg.obj is a YeePayModel, and its file name is appended to the
					// fixed download path.
					YeePayModel yeePay = (YeePayModel)msg.obj;	
					String fn = yeePay.getFn();
					String download_url = "https://mpay.yeepay.com/mobile-app-server/download/"+fn;
					new Thread(new DownloadApk(mContext,download_url,temp_yeepay_path,mInstallHandler,mProgressHandler)).start();
				
					break;
				case MsgUtil.WHAT_YEEPAY_ERR:

					removeMyDialog(DIALOG_DOWNLOAD_WAIT);
					// On error msg.obj is a String, which is formatted into the retry message.
					dialog_msg = mContext.getString(GetResource.getStringResource(instance, "nearmepay_dialog_net_error_retry"), (String)msg.obj);
					showMyDialog(DIALOG_YEEPAY_APK_URL_ERR);
					break;
				default:break;
			}			
		}
	};
	
	/**
	 * Format int amount to 0.00.
	 * 
	 * @param amount
	 *            : check or format
	 * @return total: 0.00. <br>
	 *         May return null
	 */
	private String formatAmount(String amount) {
		// Null passes through unchanged. Text that does not parse is logged and formatted as 0, so
		// "abc" becomes "0.00", while "1" becomes "1.00" and "0.5" becomes "0.50".
		if (amount == null) {
			return null;
		}

		// check and format
		double total_fee = 0;
		try {
			total_fee = Double.parseDouble(amount);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		return decimalFormat.format(total_fee);
	}
	
	/**
	 * Pay, call yeepay to recharge
	 *
	 */
	private void pay(YeepayResultModel yeepayResultModel) throws Exception{
		
		String time = yeepayResultModel.getTime();
		String customer_number = yeepayResultModel.getCustomerNumber();
		String requestId = yeepayResultModel.getRequestId();
		String amount = yeepayResultModel.getAmount();
		//check and format
		amount = formatAmount(amount);
		String productName = yeepayResultModel.getProductName();
		String productDesc = yeepayResultModel.getProductDesc();
		String support = yeepayResultModel.getSupport();
		String hmac = yeepayResultModel.getHmac();
		
		LogUtility.i("com.nearme.wappay", "time="+time);
		LogUtility.i("com.nearme.wappay", "customer_number="+customer_number);
		LogUtility.i("com.nearme.wappay", "requestId="+requestId);
		LogUtility.i("com.nearme.wappay", "amount="+amount);
		LogUtility.i("com.nearme.wappay", "productName="+productName);
		LogUtility.i("com.nearme.wappay", "productDesc="+productDesc);
		LogUtility.i("com.nearme.wappay", "support="+support);
		LogUtility.i("com.nearme.wappay", "hmac="+hmac);
		
		Intent payIntent = new Intent(instance, YeepayPlugin.class);
		payIntent.putExtra("customerNumber", customer_number);
		payIntent.putExtra("requestId", requestId);
		payIntent.putExtra("amount", amount);
		payIntent.putExtra("productName", productName);
		payIntent.putExtra("productDesc", productDesc);
		payIntent.putExtra("support", support);
		payIntent.putExtra("time", time);
		payIntent.putExtra("hmac", hmac);
		
		// The hmac is forwarded exactly as parsed, not recomputed. The plugin's answer comes back
		// in onActivityResult.
		startActivityForResult(payIntent, REQUEST_CODE);				
	
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		LogUtility.i("com.nearme.wappay", "resultCode="+resultCode);
				
		// The outcome depends only on the returned extras. Missing data or extras close the page
		// without a server query, whereas an exception from resultChecker goes through
		// finishWhenRechargeError.
		if (data != null) {
			LogUtility.i("datadata", "datadata="+data);
			Bundle params = data.getExtras();
			if (params != null){
				try {
					resultChecker(params);
				} catch (Exception e) {
					e.printStackTrace();
					Log.i("", "err");
					
					Constants.isPayFinished = true;
					finishWhenRechargeError();
				}
			}else{
				Constants.isPayFinished = true;
				finishActivity(instance);
			}
		}else{
			Log.i("datadata", "datadata="+data);
			
			Constants.isPayFinished = true;
			finishActivity(instance);
		}
	}
	
	private void resultChecker(Bundle bundle) throws Exception {
		String hmac = bundle.getString("hmac");
		// An empty hmac closes the page directly, without the query page or a server request.
		if(StringUtil.isEmpty(hmac)){
			
			Constants.isPayFinished = true;
			finishActivity(instance);
			
		}else{
			String returnCode = bundle.getString("returnCode");
			String customerNumber = bundle.getString("customerNumber");
			String requestId = bundle.getString("requestId");
			String amount = bundle.getString("amount");
			String appId = bundle.getString("appId");
			String errMsg = bundle.getString("errMsg");
			String time = bundle.getString("time");

			
			LogUtility.i("com.nearme.wappay", "returnCode="+returnCode);
			LogUtility.i("com.nearme.wappay", "customerNumber="+customerNumber);
			LogUtility.i("com.nearme.wappay", "requestId="+requestId);
			LogUtility.i("com.nearme.wappay", "amount="+amount);
			LogUtility.i("com.nearme.wappay", "appid="+appId);
			LogUtility.i("com.nearme.wappay", "errmsg="+errMsg);
			
			// A null errMsg becomes "" so it joins as empty. Any other null field would join as
			// the text "null" through StringBuilder and change the signed string.
			if(errMsg == null){
				errMsg = "";
			}
			
			StringBuilder sb = new StringBuilder();
			// Fields are joined in a fixed order with "$". For example, returnCode "0",
			// customerNumber "C", requestId "R", amount "1.00", appId "A", errMsg null and time
			// "T" give "0$C$R$1.00$A$$T".
			sb.append(returnCode).append("$")
					.append(customerNumber).append("$")
					.append(requestId).append("$")
					.append(amount).append("$")
					.append(appId).append("$")
					.append(errMsg).append("$")
					.append(time);
			
			String result = YeepayUtils.hmacSign(sb.toString(),"");
			Log.i("com.nearme.wappay", "hmac="+hmac+" result="+result);
			
			// The received hmac must match the computed one exactly, case included; any difference
			// sends the user to the query page.
			if(hmac.equals(result)){
				
				// The request id must equal SessionManager.system_request_id, so a success answer
				// for another order is not taken as this payment.
				if(returnCode.equals("0")&&requestId.equals(SessionManager.system_request_id)){
					//Success. Get real result from server.
				SessionManager.cur_page = "Yeepay-plugin";
				getResult();
				}else{
					
					SessionManager.payResult = null;
					StartPayActivity.loadQueryPage();
					
					Constants.isPayFinished = true;
					finishActivity(instance);
					
				}
				
			}else{
				// A mismatched hmac is handled like a failed payment: the cached result is dropped
				// and the query page is loaded.
				SessionManager.payResult = null;
				StartPayActivity.loadQueryPage();
				
				Constants.isPayFinished = true;
				finishActivity(instance);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		Constants.isPayFinished = true;
		finishActivity(instance);
		return true;
	}

	@Override
	public void doClosedSelf() {
		super.doClosedSelf();
		Constants.isPayFinished = true;
		finishActivity(instance);
	}
	
}
