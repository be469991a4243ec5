/*
 * Runs a quick payment from the user's account balance, with a top-up first if the balance is too
 * low. onCreate reads the request from the launching intent, checks the price and fetches the
 * balance. The balance handler then picks one of two paths: pay directly through quickPay, or
 * create a virtual-currency order, launch InsideRecharge and pay once onActivityResult reports a
 * successful top-up. Each network step runs as a task that reports back through its own Handler.
 * Every end path calls returnPayResult and then finishActivity. The steps share the static
 * instance, used as the Context, and SessionManager's static fields, which carry the request,
 * channel, ssoid, price and order data from one step to the next.
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;

import com.nearme.wappay.InsideRecharge;
import com.nearme.wappay.InsideRechargeExtraInfo;
import com.nearme.wappay.InsideRechargeRequestModel;
import com.nearme.wappay.PayRequestModel;
import com.nearme.wappay.Product;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.CreateVCurrencyOrderResult;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.QuickPayResult;
import com.nearme.wappay.model.RechargeResult;
import com.nearme.wappay.model.UserBalanceInfo;
import com.nearme.wappay.parser.JsonParser;
import com.nearme.wappay.task.CreateVCurrencyOrderTask;
import com.nearme.wappay.task.GetUserBalanceInfoTask;
import com.nearme.wappay.task.QuickPayTask;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.HelpUtil;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PayMsgUtil;
import com.nearme.wappay.util.PayCodeUtil;

import java.math.BigDecimal;

public class BasePayActivity extends BasePluginActivity {
	/**
	 * Set in onCreate and passed as the Context to every task, dialog and result call, so it
	 * always refers to the activity created most recently.
	 */
	public static BasePayActivity instance = null;
	private PayRequestModel payRequestModel;
	/**
	 * Read from the intent with a default of true; when false, no dialog is shown and the pay
	 * request goes out at once.
	 */
	private boolean needReconfirm; //关闭再次确认付款界面的开关
	private boolean needRecharge; //关闭自动再次充值界面的开关
	/**
	 * Both stay empty until a successful balance response fills them; the reconfirm and recharge
	 * dialogs read them when they are built.
	 */
	private String accountStr;
	private String balanceStr;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Assigned before the other setup steps because initData and getProduct already use
		// instance to load resources and show dialogs.
		instance = this;
		getIntentParam();
		initData();
		// When getProduct fails it has already shown the price-error dialog, so no request is made
		// and the activity waits for the user to press OK.
		if(getProduct()) {
			if (MobileInfoUtility.checkNetWork(instance)) {
				getUserBalanceInfo();
			}
			else {
				// Without network no request is sent; the caller gets PAY_NET_ERR at once.
				returnPayResult(instance, PayCodeUtil.PAY_NET_ERR, "net error","");
				finishActivity(instance);
			}
		} 
	}

	private void getIntentParam() { //启动插件Activity的初始化参数
		// The other methods read payRequestModel without a null check, so the intent must carry
		// this extra.
		payRequestModel = getIntent().getParcelableExtra("payrequestInfo");
		
		needReconfirm = getIntent().getBooleanExtra("needReconfirm",true);
		Log.e("needReconfirm", "needReconfirm="+needReconfirm);
		
		needRecharge = getIntent().getBooleanExtra("needRecharge",true);
		Log.e("needRecharge", "needRecharge="+needRecharge);
		
		boolean isPort = getIntent().getBooleanExtra("isPort",true);
		Log.e("isPort", "isPort="+isPort);
		// isPort defaults to true when the extra is absent and is passed to setOritation as it
		// stands.
		setOritation(isPort);
	}
	
	private void initData() {
		accountStr = "";
		balanceStr = "";
		// dialog_msg is the text that onCreateDialog uses for the DIALOG_WAIT progress dialog.
		dialog_msg = getString(GetResource.getStringResource(instance,
				"nearmepay_dialog_recharge_loading"));
	}

	private void getUserBalanceInfo() {
		// The wait dialog stays up while the balance request runs; quickPay, quickRecharge or a
		// finishing path replaces it or ends it.
		showMyDialog(DIALOG_WAIT);
		reqUserBalanceInfoTask();
	}
	
	private void quickPay() {
		// With reconfirmation on, the wait dialog is swapped for the confirm dialog. Without it
		// the wait dialog stays up, and quickPayHandler removes it when the result arrives.
		if(needReconfirm) {
			removeMyDialog(DIALOG_WAIT);
			showMyDialog(DIALOG_RECONFIRM_PAY);
		}
		else {
			reqQuickPayTask();
		}
	}
	
	private void quickRecharge() {
		// Same pattern as quickPay; on the direct path the wait dialog is removed in
		// rechargeVCurrency once the recharge has been launched.
		if(needRecharge) {
			removeMyDialog(DIALOG_WAIT);
			showMyDialog(DIALOG_RECHARGE_PAY);
		} else {
			reqCreateVCurrencyOrderTask();
		}
	}

	private void reqUserBalanceInfoTask() {
		// Each request builds a new task bound to this activity; the result comes back as a
		// Message whose what field picks the branch in the matching handler.
		GetUserBalanceInfoTask userBalanceInfoTask = new GetUserBalanceInfoTask(
				instance, getUserBalanceInfoHandler);
		userBalanceInfoTask.doRequest();
	}
	
	private void reqQuickPayTask() {
		QuickPayTask quickPayTask = new QuickPayTask(
				instance, quickPayHandler);
		quickPayTask.doRequest();
	}
	
	private void reqCreateVCurrencyOrderTask() {
		CreateVCurrencyOrderTask createVCurrencyOrderTask = new CreateVCurrencyOrderTask(
				instance, createVCurrencyOrderHandler);
		createVCurrencyOrderTask.doRequest();
	}

	private boolean getProduct() {
		// The channel goes to SessionManager before validation, so it is stored even when the
		// price check fails.
		setPayChannel();
		if(checkProduct(payRequestModel)){
			// Only a valid request is published to SessionManager, where initRechargeData later
			// reads it; onlyRecharge is set to false for this flow.
			SessionManager.payRequestModel = payRequestModel;
			SessionManager.onlyRecharge = false;
			return true;
		}
		else {
			showMyDialog(DIALOG_PRICE_ERROR);
			return false;
		}
	}
	
	private void setPayChannel() {
		String channel = payRequestModel.getPay_channel();
		Log.e("channel", "channel"+channel);
		try {
			SessionManager.payChannel = channel;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private boolean checkProduct(PayRequestModel payRequestModel) {
		// If parsing throws, price stays 0 and the check below returns false.
		double price = 0;
		int numOfBits = 0;
		try {
			String fee = payRequestModel.getGoodsPrice();
			price = Double.parseDouble(fee);
			int length = fee.length();
			int index = fee.indexOf(".");
			// With no decimal point, index is set to the last position, so the fraction digit
			// count comes out as 0.
			if(index < 0) {
				index = length - 1;
			}
			// Counts the digits after the point. "12.50" gives 5-1-2 = 2 (valid), "12.345" gives
			// 6-1-2 = 3 (rejected), and "10" gives 2-1-1 = 0 (valid).
			numOfBits = length - 1 - index;
			LogUtility.i("com.nearme.wappay", "fee.length="+fee.length()+" index="+fee.indexOf("."));
			LogUtility.i("com.nearme.wappay", "price="+price+" numOfBits="+numOfBits);
		} catch (Exception e) {
			e.printStackTrace();
			showMyDialog(DIALOG_PRICE_ERROR);		
		}
		
		// 价格必须大于0且最多两位小数
		if(price <= 0 || numOfBits > 2 ){
			return false;
		}
		else {
			return true;
		}
	}	
	
	protected Dialog onCreateDialog(int id){
		// Dialogs are built once per id from the current field values, which is why accountStr and
		// balanceStr must be filled before either confirm dialog is first shown.
		switch(id){
			case DIALOG_WAIT:
				return DialogCreator.createProgessingDialog(
						instance, id, dialog_msg, false);
			case DIALOG_PRICE_ERROR:
				return DialogCreator.createOneBnMsgDialog(instance,
						id, GetResource.getStringResource(
								instance, "nearmepay_title_pay"), 
								GetResource.getStringResource(
										instance, "nearmepay_dialog_price_error"), 
										GetResource.getStringResource(
												instance, "nearmepay_button_ok"), 
												false);

			case DIALOG_RECONFIRM_PAY:
				return DialogCreator.createReConfirmPayDialog(instance, id, accountStr, balanceStr, 
						GetResource.getStringResource(instance, "nearmepay_dialog_reconfirm_sure"), 
						false);
				
			case DIALOG_RECHARGE_PAY:
				return DialogCreator.createReChargePayDialog(instance, id, accountStr, balanceStr, 
						GetResource.getStringResource(instance, "nearmepay_dialog_recharge_sure"), 
						false);
		}
		// Ids not handled here are passed to the base class.
		return super.onCreateDialog(id);
	}
	//确认按钮事件监听
	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		// Both confirm dialogs check the network again, because time may have passed since
		// onCreate, and they show the wait dialog before sending the request.
		switch(dialogCode) {
			case DIALOG_PRICE_ERROR:
				returnPayResult(instance, PayCodeUtil.PAY_PRICE_ERR, "price error","");
				finishActivity(instance);
				break;
			case DIALOG_RECONFIRM_PAY:
				if (MobileInfoUtility.checkNetWork(instance)) {
					showMyDialog(DIALOG_WAIT);
					reqQuickPayTask();
				}
				else {
					returnPayResult(instance, PayCodeUtil.PAY_NET_ERR, "net error","");
					finishActivity(instance);
				}
				break;
			case DIALOG_RECHARGE_PAY:
				if (MobileInfoUtility.checkNetWork(instance)) {
					showMyDialog(DIALOG_WAIT);
					reqCreateVCurrencyOrderTask();
				}
				else {
					returnPayResult(instance, PayCodeUtil.PAY_NET_ERR, "net error","");
					finishActivity(instance);
				}
				
				break;
		}
		// The superclass listener runs for every dialog code, including those that have already
		// finished the activity.
		super.dialogPositiveButtonListener(dialogCode);		
	}
	
	//取消按钮事件监听
	@Override
	public void dialogNegativeButtonListener(int dialogCode) {
		// Declining either confirm dialog ends the flow with PAY_CANCEL.
		switch(dialogCode) {
			case DIALOG_RECONFIRM_PAY:
				returnPayResult(instance, PayCodeUtil.PAY_CANCEL, "cancel","");
				finishActivity(instance);
				break;
				
			case DIALOG_RECHARGE_PAY:
				returnPayResult(instance, PayCodeUtil.PAY_CANCEL, "cancel","");
				finishActivity(instance);
				break;
		}
		super.dialogNegativeButtonListener(dialogCode);		
	}
	
	@Override
	public void doAfterPaySuccess(PayResult payResult) {
		super.doAfterPaySuccess(payResult);
	}

	@Override
	public void doAfterPayErr(PayResult payResult) {
		super.doAfterPayErr(payResult);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK: { // 实体按键之返回键
				returnPayResult(instance, PayCodeUtil.PAY_CANCEL, "cancel","");
				finishActivity(instance);
			}
			break;
				
			default:
				break;
		}
		// Returning true consumes every key, so no default key handling runs; Back reports a
		// cancel and closes the activity.
		return true;
	}

	@Override
	public void doClosedSelf() {
		super.doClosedSelf();
	}
	
	/*
	 * 判断用户余额是否足够
	 */
	private boolean isBalanceEnough(String balance, String price, int num) {
		boolean isEnough = false;
		// A string that is not a number makes the BigDecimal constructor throw
		// NumberFormatException, which this method does not catch.
		BigDecimal balanceBg = new BigDecimal (balance);
		Log.e("balanceBg", "balanceBg="+balanceBg);
		BigDecimal priceBg = new BigDecimal (price);
		Log.e("priceBg", "priceBg="+priceBg);
		BigDecimal numBg = new BigDecimal (String.valueOf(num));
		Log.e("numBg", "numBg="+numBg);
		BigDecimal totalFee = priceBg.multiply(numBg);
		Log.e("totalFee", "totalFee="+totalFee);
		if(balanceBg.compareTo(totalFee)==1 || balanceBg.compareTo(totalFee)==0 ) {
			isEnough = true;
		}
		return isEnough;
	}
	
	private Handler getUserBalanceInfoHandler = new Handler() {
		// On success this handler stores the ssoid, fills the strings the dialogs show, and
		// decides between paying and recharging. Any other result code is passed back to the
		// caller with its mapped message.
		public void handleMessage(Message msg) {
			UserBalanceInfo accountInfo;
			switch (msg.what) {
				case MsgUtil.WHAT_GET_USER_BALANCE_RESULT_OK:
					accountInfo = (UserBalanceInfo) msg.obj;
					// An OK message with no object matches no branch, so nothing is returned and
					// the activity stays open.
					if(accountInfo != null) {
						switch (accountInfo.getResultCode()) {
							case PayCodeUtil.PAY_SUCCESS:
								SessionManager.user_ssoid = accountInfo.getSsoid();
								String price = payRequestModel.getGoodsPrice();
								// The balance is converted by HelpUtil.convertFenToYuan so it uses
								// the same unit as the goods price before the comparison.
								String balance = HelpUtil.convertFenToYuan(accountInfo.getBalance());
								int num = payRequestModel.getGoodsNum();
								
								accountStr = accountInfo.getUserName();
								balanceStr = HelpUtil.formatPrice(HelpUtil.convertFenToYuan(accountInfo.getBalance()));
								// The formatted price is kept in SessionManager for the later pay
								// steps.
								SessionManager.pay_goods_price = HelpUtil.formatPrice(price);
								LogUtility.e("SessionManager.pay_goods_price", ""+SessionManager.pay_goods_price);
								
								if(isBalanceEnough(balance,price,num)) {
									quickPay();
								} else {
									quickRecharge();
								}						
								break;

							default:
								returnPayResult(instance, accountInfo.getResultCode(), PayMsgUtil.getMsgByCode(accountInfo.getResultCode()),"");
								finishActivity(instance);	
								break;
						}	
					}
					break;
					
				// A parse failure maps to PAY_PARSE_PARAM_ERR and a request failure to
				// PAY_SERVER_RETURN_NULL.
				case MsgUtil.WHAT_GET_USER_BALANCE_RESULT_PARSE_ERR:
					returnPayResult(instance, PayCodeUtil.PAY_PARSE_PARAM_ERR, "parse param error","");
					finishActivity(instance);
					break;
					
				case MsgUtil.WHAT_GET_USER_BALANCE_RESULT_ERR:
					returnPayResult(instance, PayCodeUtil.PAY_SERVER_RETURN_NULL, "server return null","");
					finishActivity(instance);
					break;
				default:
					break;			 
			}
		}
	};
	
	private Handler quickPayHandler = new Handler() {
		public void handleMessage(Message msg) {
			// The wait dialog is removed first, whatever the outcome, since every OK or error
			// branch below ends the activity.
			removeMyDialog(DIALOG_WAIT);
			QuickPayResult quickPayResult;
			switch (msg.what) {
				case MsgUtil.WHAT_QUICK_PAY_RESULT_OK:
					quickPayResult = (QuickPayResult) msg.obj;
					if(quickPayResult != null) {
						switch(quickPayResult.getResultCode()) {
							case PayCodeUtil.PAY_SUCCESS:
								// Only a successful payment returns the server's sign; every
								// failure returns an empty sign and a message from PayMsgUtil.
								returnPayResult(instance, quickPayResult.getResultCode(), quickPayResult.getResultMsg(), quickPayResult.getSign());
								finishActivity(instance);	
								break;
									
							default:
								returnPayResult(instance, quickPayResult.getResultCode(), PayMsgUtil.getMsgByCode(quickPayResult.getResultCode()),"");
								finishActivity(instance);	
								break;
							
						}
							
					} 
					break;
					
				case MsgUtil.WHAT_QUICK_PAY_RESULT_PARSE_ERR:
					returnPayResult(instance, PayCodeUtil.PAY_PARSE_PARAM_ERR, "parse param error","");
					finishActivity(instance);
					break;
					
				case MsgUtil.WHAT_QUICK_PAY_RESULT_ERR:
					returnPayResult(instance, PayCodeUtil.PAY_SERVER_RETURN_NULL, "server return null","");
					finishActivity(instance);
					break;
				default:
					break;							 
			}
		}
	};
	
	private Handler createVCurrencyOrderHandler = new Handler() {
		public void handleMessage(Message msg) {
			CreateVCurrencyOrderResult createVCurrencyOrderResult;
			switch (msg.what) {
				case MsgUtil.WHAT_CREATE_VCURRENCY_ORDER_RESULT_OK:
					createVCurrencyOrderResult = (CreateVCurrencyOrderResult) msg.obj;
					if(createVCurrencyOrderResult != null) {
						switch(createVCurrencyOrderResult.getResultCode()) {
							case PayCodeUtil.PAY_SUCCESS:
								// The partner id, sign and callback URL are saved in
								// SessionManager before the recharge starts, so they are available
								// to the later steps.
								SessionManager.create_vc_partner_id = createVCurrencyOrderResult.getPartnerId();
								SessionManager.start_recharge_plugin_sign = createVCurrencyOrderResult.getSign();
								SessionManager.pay_notify_url = createVCurrencyOrderResult.getCallBackUrl();
								rechargeVCurrency(createVCurrencyOrderResult);
								break;								
							default:
								returnPayResult(instance, createVCurrencyOrderResult.getResultCode(), 
										PayMsgUtil.getMsgByCode(createVCurrencyOrderResult.getResultCode()),"");
								finishActivity(instance);	
								break;
							
						}
							
					} 
					break;
					
				case MsgUtil.WHAT_CREATE_VCURRENCY_ORDER_RESULT_PARSE_ERR:
					returnPayResult(instance, PayCodeUtil.PAY_PARSE_PARAM_ERR, "parse param error","");
					finishActivity(instance);
					break;
					
				case MsgUtil.WHAT_CREATE_VCURRENCY_ORDER_RESULT_ERR:
					returnPayResult(instance, PayCodeUtil.PAY_SERVER_RETURN_NULL, "server return null","");
					finishActivity(instance);
					break;
				default:
					break;							 
			}
		}
	};
	
	private void rechargeVCurrency(CreateVCurrencyOrderResult createVCurrencyOrderResult) {
		// InsideRecharge takes over from here, and its outcome comes back through
		// onActivityResult. The wait dialog is removed only after the launch call returns.
		InsideRecharge insideRecharge = new InsideRecharge(instance);
		insideRecharge.recharge(initRechargeData(createVCurrencyOrderResult), true);
		removeMyDialog(DIALOG_WAIT);
	}
	
	/**
	 * Multiplies as BigDecimal and keeps the price's scale: "2.50" × "3" gives "7.50".
	 */
	private String getProductTotalFee(String price, String num) {
		BigDecimal priceBg = new BigDecimal (price);
		Log.e("priceBg", "priceBg="+priceBg);
		BigDecimal numBg = new BigDecimal (String.valueOf(num));
		Log.e("numBg", "numBg="+numBg);
		BigDecimal totalFee = priceBg.multiply(numBg);
		Log.e("totalFee", "totalFee="+totalFee);
		return totalFee.toString();
	}

	private InsideRechargeRequestModel initRechargeData(CreateVCurrencyOrderResult createVCurrencyOrderResult) {
		// The order number comes from the server's order result, while the name, description and
		// total come from the request stored in SessionManager.
		Product product = new Product();
		product.setOrderNo(createVCurrencyOrderResult.getSystemOrder());
		product.setName(SessionManager.payRequestModel.getGoodsName());
		product.setDescribe(SessionManager.payRequestModel.getGoodsDescribe());
		
		String totalFee = getProductTotalFee(SessionManager.payRequestModel.getGoodsPrice(),String.valueOf(SessionManager.payRequestModel.getGoodsNum()));
		product.setTotalFee(totalFee);
		
		// The same totalFee string goes into both the product and the extra info, together with
		// the rate and currency name from the order result.
		InsideRechargeExtraInfo insideRechargeExtraInfo = new InsideRechargeExtraInfo(
				"",SessionManager.user_ssoid, SessionManager.payRequestModel.getTokenSecret(), 
				createVCurrencyOrderResult.getRate(), createVCurrencyOrderResult.getCurrencyName(),totalFee );
		InsideRechargeRequestModel insideRechargeRequestModel = new InsideRechargeRequestModel(instance, product, insideRechargeExtraInfo);
		
		return insideRechargeRequestModel;
		
	}
	
	private Handler quickRechargeHandler = new Handler() {
		public void handleMessage(Message msg) {
			// Parses the recharge response; a non-null result starts the balance payment, and a
			// null result or an exception ends the flow with PAY_FAIL.
			String response = (String)msg.obj;
			try {
				RechargeResult rechargeResult = JsonParser.getRechargeResult(response);
				if(rechargeResult == null) {
					returnPayResult(instance, PayCodeUtil.PAY_FAIL, "fail","");
					finishActivity(instance);
				} else {
					showMyDialog(DIALOG_WAIT);
					
					//begin to vc pay
					QuickPayTask quickPayTask = new QuickPayTask(
							instance, quickPayHandler);
					quickPayTask.doRequest();
				}
				
			} catch (Exception e) {
				e.printStackTrace();
				returnPayResult(instance, PayCodeUtil.PAY_FAIL, "fail","");
				finishActivity(instance);				
			}		 
		}
	};	

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 3 is handled, and within it resultCode -1 (Activity.RESULT_OK) and 0.
		switch (requestCode) {
			case 3:
				switch (resultCode) {
				case -1: {
					String response = data.getStringExtra("InsideRechargeResult");
					if (Constants.Debug) {
						Log.e("wappay", "InsideRechargeResult="+response);
					}
					
					
					try {
						// After a successful top-up the payment is sent; quickPayHandler then
						// removes the wait dialog, reports the outcome and finishes the activity.
						RechargeResult rechargeResult = JsonParser.getRechargeResult(response);
						if(rechargeResult == null) {
							if (Constants.Debug) {
								Log.e("wappay", "pay fail:rechargeResult == null");
							}
							// This branch and the exception branch report PAY_FAIL without calling
							// finishActivity.
							returnPayResult(instance, PayCodeUtil.PAY_FAIL, "fail","");
						} else {
							
							showMyDialog(DIALOG_WAIT);
							if (Constants.Debug) {
								Log.e("wappay", "InsideRechargeResult(success):begin to VC Pay");
							}
							
							//begin to vc pay
							QuickPayTask quickPayTask = new QuickPayTask(
									instance, quickPayHandler);
							quickPayTask.doRequest();
						}
						
					} catch (Exception e) {
						e.printStackTrace();
						if (Constants.Debug) {
							Log.e("wappay", "pay fail:exception");
						}
						returnPayResult(instance, PayCodeUtil.PAY_FAIL, "fail","");
					}								
				}
					break;
		
				case 0: // ResultCode.RESULT_CANCELED：调用页面出现异常，或者按返回键取消 
					if (Constants.Debug) {
						Log.e("wappay", "pay fail:resut_canceled");
					}					
					// A cancelled recharge is reported as PAY_FAIL, not PAY_CANCEL.
					returnPayResult(instance, PayCodeUtil.PAY_FAIL, "fail","");					
					break;

				default:
					break;
				}
		
		default:
			break;
		}
	}	
}
