/*
 * Runs an SMS payment through the UpaySms library and decides which SIM slot sends the message.
 * onCreate parses the "param" intent extra into payparam, logs entry, and hands off to payRoute,
 * which reads the stored IMSIs from the "phone_param" preferences. payRoute then pays on the
 * default SIM, pays on a fixed slot, asks the user to pick a slot, or finishes. pay builds the
 * request map and calls the library with one shared callback: success goes to getResult, failure
 * goes to the query page. Before each finishActivity call here, Constants.isPayFinished is set
 * true.
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.ReportLogModel;
import com.nearme.wappay.open.ThirdShareService;
import com.nearme.wappay.open.UpaySentReceiver;
import com.nearme.wappay.smscenter.SimStrategy;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.ToastUtil;
import com.upay.pay.upay_sms.UpaySms;
import com.upay.pay.upay_sms.UpaySmsCallback;

import java.util.HashMap;

import org.json.JSONObject;

public class UpaySmsActivity extends BasePluginActivity {

	/**
	 * Set in onCreate and used as the context for finishActivity and dialogs from callbacks and
	 * click listeners.
	 */
	public static UpaySmsActivity instance;
	private static String param;
	private boolean isDoubleSim = false; // 是否是双卡手机
	/**
	 * Zero-based slot index handed to pay_oppo: 0 is the first card, 1 the second.
	 */
	private int wichSIM = 0;// 选择哪个SIM卡

	/**
	 * Filled by getParam from the intent extra, then read by payRoute, pay and the SIM dialog.
	 */
	HashMap<String, String> payparam = null;

	/**
	 * PAY_1 also serves as the id of the first radio button, which the SIM dialog preselects.
	 */
	private final int PAY_1 = 1;
	private final int PAY_2 = 2;// 双卡，指定SIM卡发送
	private final int PAY_3 = 3;// 单卡

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LogUtility.e("UpaySmsActivity:onCreate()--------------------");
		// Must run before payRoute, since payRoute and pay read payparam.
		getParam();

		instance = this;
		SessionManager.saveLog(new ReportLogModel("Upay-plugin", "in"));
		payRoute(instance);
	}

	private void payRoute(Context context) {
		isDoubleSim = SimStrategy.isDoubleSim(context);// 是否双卡
		SharedPreferences sp = context.getSharedPreferences("phone_param", Context.MODE_PRIVATE);
		String imsi_0 = sp.getString("imsi0", "");
		String imsi_1 = sp.getString("imsi1", "");
		LogUtility.e("使用哪一个sim卡槽来发短信：imsi_0:" + imsi_0);
		LogUtility.e("使用哪一个sim卡槽来发短信：imsi_1:" + imsi_1);

		// The empty default from preferences means no IMSI was stored for that slot, so the slot
		// counts as unusable.
		boolean sim0 = !imsi_0.equalsIgnoreCase("");
		boolean sim1 = !imsi_1.equalsIgnoreCase("");
		LogUtility.e("使用哪一个sim卡槽来发短信：sim0:" + sim0);
		LogUtility.e("使用哪一个sim卡槽来发短信：sim1:" + sim1);

		// Single-SIM phones use the library's default sending. On dual-SIM phones with both cards
		// usable, the user picks when both cards have the same operator, otherwise the server's
		// simCode picks; with one usable card, that card's slot is used.
		if (!isDoubleSim) {
			pay(PAY_3);
		} else if (sim0 && sim1) {
			//运营商是否相同	
		 	if(SimStrategy.isTwoSimOpSame(imsi_0, imsi_1,context)){
		 		//双卡都可用且运营商相同，选择sim
		 		createSIMSelectDialog().show();
		 	}else{
		 		if (payparam.containsKey("simCode")) {
		 			LogUtility.e("使用哪一个sim卡槽来发短信：simCode:" + payparam.get("simCode"));
		 			// simCode is one-based, so "2" gives wichSIM 1, the second slot.
		 			wichSIM = (Integer.valueOf(payparam.get("simCode")) - 1);
		 			pay(PAY_2);
		 		} else {
		 			ToastUtil.show(context, "服务器参数有误，缺少参数 simCode");
		 			LogUtility.e("Upay Fail Result:服务器参数有误");
		 			SessionManager.saveLog(new ReportLogModel("Upay-plugin", "exception:服务器参数有误,缺少参数 simCode"));
		 			Constants.isPayFinished = true;
		 			finishActivity(instance);
		 		}
		 	}
		} else if (!sim0 && !sim1) {
			ToastUtil.show(context, "两个SIM卡均不可用");
			LogUtility.e("NativeSmsPay Fail Result:两个SIM卡均不可用");
			SessionManager.saveLog(new ReportLogModel("Upay-plugin", "exception:两个SIM卡均不可用"));
			Constants.isPayFinished = true;
			finishActivity(instance);
		} else if (sim0 && !sim1) {
			// Only the first slot has an IMSI, so the message goes out from slot 0.
			wichSIM = 0;
			pay(PAY_2);
		} else if (!sim0 && sim1) {
			wichSIM = 1;
			pay(PAY_2);
		}
	}

	/**
	 * Shared by both the PAY_2 and the PAY_3 routes of pay.
	 */
	private UpaySmsCallback callback = new UpaySmsCallback() {
		@Override
		public void onSuccess(JSONObject result) {
			LogUtility.e("Upay Success Result:" + result.toString());
			SessionManager.cur_page = "Upay-plugin";
			// cur_page is set before the inherited getResult runs to confirm the payment.
			UpaySmsActivity.this.getResult();
		}

		@Override
		public void onFail(JSONObject error) {
			LogUtility.e("Upay Fail Result:" + error.toString());
			SessionManager.saveLog(new ReportLogModel("Upay-plugin", "exception:"+error.toString()));
			// Failure clears the stored result, opens the query page in StartPayActivity, and then
			// closes this activity.
			SessionManager.payResult = null;
			StartPayActivity.loadQueryPage();
			Constants.isPayFinished = true;
			finishActivity(instance);
		}
	};

	/**
	 * Only PAY_2 and PAY_3 send anything; any other route, PAY_1 included, falls to default and
	 * does nothing. The five keys are copied as they are, so a key absent from payparam is stored
	 * as null.
	 */
	private void pay(int route) {
		LogUtility.e("开始 pay（）：route = " + route);
		UpaySentReceiver mSentReceiver = new UpaySentReceiver();

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("productName", payparam.get("productName"));
		params.put("point",payparam.get("point"));
		params.put("extraInfo", payparam.get("extraInfo"));
		params.put("description",payparam.get("description"));
		params.put("upaykey", payparam.get("upaykey"));
		LogUtility.e("oK---params::" + params.toString());

		UpaySms mUpaySms = new UpaySms();
		switch (route) {
		case PAY_2:
			// pay_oppo takes the slot index chosen in payRoute or in the SIM dialog.
			mUpaySms.pay_oppo(wichSIM, this, params, mSentReceiver, ThirdShareService.class, callback);
			break;
		case PAY_3:
			mUpaySms.pay(this, params, mSentReceiver, ThirdShareService.class, callback);
			break;
		default:
			break;
		}
	}

	/**
	 * Splits on "&" into pairs and each pair on "=", then drops the first and last character of
	 * the value. Example: name="abc"&point="5" gives name→abc and point→5. A bare key "b" or a
	 * value holding "=" (three parts) maps to "".
	 */
	private HashMap<String, String> stringToMap(String param) {
		String[] temp = param.split("&");
		HashMap<String, String> result = new HashMap<String, String>();
		for (int i = 0; i < temp.length; i++) {
			String[] kv = temp[i].split("=");
			result.put(kv[0],
					(kv.length == 2 ? kv[1].substring(1,
							kv[1].length() - 1) : ""));
		}
		return result;
	}

	/**
	 * 获取传递参数
	 */
	private void getParam() {
		// Expects the intent to carry extras with a "param" string.
		param = getIntent().getExtras().getString("param");// 获取传递参数
		LogUtility.e("param=" + param);
		payparam = stringToMap(param);
	}

	@Override
	public void continuePay() {

		super.continuePay();
	}

	@Override
	public void doAfterPaySuccess(PayResult payResult) {

		super.doAfterPaySuccess(payResult);
		// After the base handling, a successful payment closes this activity.
		Constants.isPayFinished = true;
		finishActivity(instance);
	}

	@Override
	public void doAfterPayErr(PayResult payResult) {

		super.doAfterPayErr(payResult);
		// An error result goes on querying instead of closing.
		continueQuery(payResult);
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Only DIALOG_ERROR is built here, with one OK button showing dialog_msg; other ids go to
		// the base class.
		Dialog presentDialog = null;

		switch (id) {
		// 显示充值错误的信息给用户看到
		case DIALOG_ERROR:
			presentDialog = DialogCreator.createOneBnMsgDialog(instance, id,
					GetResource.getStringResource(instance,
							"nearmepay_title_pay"), dialog_msg,
					GetResource.getStringResource(instance,
							"nearmepay_button_ok"), false);
			break;

		default:
			return super.onCreateDialog(id);
		}

		return presentDialog;
	}

	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		switch (dialogCode) {

		case DIALOG_ERROR:
			Constants.isPayFinished = true; // 表示是订购错误后的退出
			finishWhenRechargeError();
			break;
		default:
			break;
		}
		// The base listener runs after this one for every dialog code.
		super.dialogPositiveButtonListener(dialogCode);
	}

	/**
	 * Back leaves the payment and consumes the event.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			// Keys other than back keep their default handling.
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

	
	/**
	 * Builds a modal SIM choice dialog. Back cannot cancel it, Cancel closes the payment, and OK
	 * pays on the checked slot.
	 */
	private Dialog createSIMSelectDialog(){
		final Dialog dialog = new Dialog(this, GetResource.getStyleResource(this, "NearMePayDialogNoTitleBarNotFloat"));
    	LayoutInflater inflater = LayoutInflater.from(this);
    	View view = inflater.inflate(GetResource.getLayoutResource(this, "nearmepay_sim_select_dialog"), null);
    	TextView title = (TextView)view.findViewById(GetResource.getIdResource(this, "title"));
    	title.setText(GetResource.getStringResource(this, "nearmepay_dialog_sim_select"));
    	TextView content = (TextView)view.findViewById(GetResource.getIdResource(this, "content"));
    	content.setText(getString(GetResource.getStringResource(this,"nearmepay_dialog_sim_pay_tip"),payparam.get("point")));
    		
    	final RadioGroup radioGroup =(RadioGroup)view.findViewById(GetResource.getIdResource(this, "radio"));
         
        Button ok=(Button)view.findViewById(GetResource.getIdResource(this, "dialog_standard_bt_yes"));
        ok.setText(GetResource.getStringResource(this, "nearmepay_button_ok"));
        Button cancel=(Button) view.findViewById(GetResource.getIdResource(this, "dialog_standard_bt_no"));
        cancel.setText(GetResource.getStringResource(this, "nearmepay_button_cancel"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            	 dialog.dismiss();
            	 LogUtility.e("Upay Fail Result:取消选择SIM卡");
            	 SessionManager.saveLog(new ReportLogModel("Upay-plugin", "exception:取消选择SIM卡"));
            	 Constants.isPayFinished = true;
     			 finishActivity(instance);
            }
        });
        // The two buttons get ids 1 and 2, so id minus one is the slot index. Example: "SIM卡 2"
        // has id 2, which gives wichSIM 1.
        RadioButton[] buttons = new RadioButton[2]; 
        int VID_OFFSET =1;
        for (int i = 0; i < 2; i++) {  
         	buttons[i] = new RadioButton(this);  
            buttons[i].setId((i+VID_OFFSET));  
            buttons[i].setTextColor(Color.parseColor("#363636"));
             buttons[i].setText("SIM卡 " + (i+VID_OFFSET));
             radioGroup.addView(buttons[i]);
             buttons[i].setOnClickListener(new View.OnClickListener() {
             	@Override
             	public void onClick(View v) {
             		isDoubleSim = true;
            		radioGroup.check(v.getId()); 
             	}
             });
         } 
        // Preselecting id 1 means OK always finds a checked button.
        radioGroup.check(PAY_1);
         //点击确定按钮  
         ok.setOnClickListener(new View.OnClickListener() {  
             @Override  
             public void onClick(View view) {
            	// The checked id maps back to a zero-based slot.
            	wichSIM = radioGroup.getCheckedRadioButtonId()-1;
            	isDoubleSim = true;
            	LogUtility.e("选择了SIM卡："+wichSIM);
            	// Paying first and then dismissing keeps this activity open while the library
            	// sends.
            	pay(PAY_2);
               	dialog.dismiss();   
             }  
         });  
         // Not cancelable, so the only ways out are OK or Cancel.
         dialog.setCancelable(false);
        dialog.setContentView(view);
         //设置内容的最大高度，防止因为内容过多而导致对话框过大
        content.setMovementMethod(ScrollingMovementMethod.getInstance());
        WindowManager mWm=(WindowManager)this.getSystemService(Context.WINDOW_SERVICE); 
        // Caps the text at 70% of the screen height: on a 1280-pixel-high screen that is 896.
        content.setMaxHeight(mWm.getDefaultDisplay().getHeight()*7/10);
        content.setWidth(mWm.getDefaultDisplay().getWidth()*9/10);
        content.requestLayout();
        ImageView divider = (ImageView)view.findViewById(GetResource.getIdResource(this, "divider"));
        //设置对话框的背景透明度和宽度，宽度为屏幕的9/10
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
         lp.dimAmount=0.5f;
         dialog.getWindow().setAttributes(lp);
         dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
         // The window width is 9/10 of the screen, for example 648 on a 720-pixel-wide screen, and
         // the divider is given the same width.
         lp.width=mWm.getDefaultDisplay().getWidth()*9/10;
         divider.setLayoutParams(new LinearLayout.LayoutParams(lp.width,LinearLayout.LayoutParams.WRAP_CONTENT));
         // Applied again because width changed after the first setAttributes call.
         dialog.getWindow().setAttributes(lp);
        
		return dialog;
	}
	
}
