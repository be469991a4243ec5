/*
 * Runs an Alipay payment from a parameter string passed in the launching intent. When the Alipay
 * package is installed, the payment goes straight to MobileSecurePayer, and its result comes back
 * through alipayResult_handler. Otherwise a background thread looks up a download URL and starts
 * DownloadApk with the base class's install and progress handlers. Every path that ends the flow
 * sets Constants.isPayFinished to true before closing, and instance and param are static so the
 * nested Runnable and handlers can reach the current activity.
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.nearme.wappay.alipayPlugin.ApkUrlHelper;
import com.nearme.wappay.alipayPlugin.MobileSecurePayer;
import com.nearme.wappay.alipayPlugin.ResultChecker;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.thread.DownloadApk;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.PackageUtil;
import com.nearme.wappay.util.PayException;

public class AlipayPluginActivity extends BasePluginActivity {

	public static AlipayPluginActivity instance = null;
	private static String param = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		getParam();
		continuePay();
	}

	private void getParam() {
		// The launching intent must carry extras; if it has none, getExtras() returns null and
		// this line throws.
		param = getIntent().getExtras().getString("param");
		LogUtility.i("param", "param=" + param);
	}

	@Override
	public void continuePay() {
		if (isAlipayPluginExists()) {
			pay();
		} else {
			getUrl();
		}
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_ALIPAY_ERR:
			return DialogCreator.createOneBnMsgDialog(instance,
					DIALOG_ALIPAY_ERR,
					GetResource.getStringResource(instance, "nearmepay_title_pay"), dialog_msg,
					GetResource.getStringResource(instance, "nearmepay_button_ok"), false);
		default:
			return super.onCreateDialog(id);
		}
	}

	@Override
	public void dialogPositiveButtonListener(int code) {
		
		switch (code) {
		case DIALOG_ALIPAY_ERR:
			finishWhenRechargeError();
			Constants.isPayFinished = true;
			break;
		default:
			break;
		}
		super.dialogPositiveButtonListener(code);
	}

	// 支付宝相关
	private boolean isAlipayPluginExists() {
		return PackageUtil.isApkInstalled(instance, "com.alipay.android.app");
	}

	private void getUrl() {
		progress_msg = getString(GetResource.getStringResource(instance, "nearmepay_dialog_get_apk_url"));
		// The wait dialog is shown before the thread starts, so the user sees progress while the
		// URL is fetched off the main thread.
		showMyDialog(DIALOG_DOWNLOAD_WAIT);
		Thread thread = new Thread(new GetUrl());
		thread.start();

	}

	private void pay() {
		try {
			// Results arrive in alipayResult_handler, and only messages with what == 1 are acted
			// on there.
			MobileSecurePayer msp = new MobileSecurePayer();
			// start the pay.
			msp.pay(param, alipayResult_handler, 1, this);
		} catch (Exception e) {

			e.printStackTrace();
			Constants.isPayFinished = true;
			finishWhenRechargeError();
		}
	}

	private Handler alipayResult_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 检查结果
			String strRet = (String) msg.obj;
			String memo = "memo=";

			try {
				// Takes the text between memo= and ;result=. If either marker is missing or
				// msg.obj is null, this throws, and the catch below marks the pay finished and
				// closes the activity.
				int imemoStart = strRet.indexOf("memo=");
				imemoStart += memo.length();
				int imemoEnd = strRet.indexOf(";result=");
				memo = strRet.substring(imemoStart, imemoEnd);
				switch (msg.what) {
				case 1:
					ResultChecker resultChecker = new ResultChecker(strRet);
					boolean isPayOk = resultChecker.isPayOk();
					
					if (isPayOk) {
						getResult();
					} else {
						// On a result that ResultChecker does not accept, the session pay result
						// is cleared and the query page is loaded before the activity closes.
						SessionManager.payResult = null;
						StartPayActivity.loadQueryPage();
						Constants.isPayFinished = true;
						finishActivity(instance);
					}
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
				Constants.isPayFinished = true;
				finishActivity(instance);
			}
		}
	};

	private class GetUrl implements Runnable {

		@Override
		public void run() {
			try {
				// Runs on the worker thread. The download gets its own thread and reports back
				// through the install and progress handlers.
				String newApkdlUrl = ApkUrlHelper.checkNewUpdate(instance);
				LogUtility.i("com.nearme.wappay", "url=" + newApkdlUrl);
				Thread thread = new Thread(new DownloadApk(mContext, newApkdlUrl, temp_alipay_path,
						mInstallHandler, mProgressHandler));
				thread.start();
			} catch (PayException e) {
				e.printStackTrace();
				// Dialog 6's OK reports the error and closes, on the main thread.
				errHandler.sendEmptyMessage(0);
				Constants.isPayFinished = true;
			}
		}
	}

	/**
	 * This handler is created with the activity on the main thread, so the error dialog is shown
	 * there even when GetUrl posts from its worker thread.
	 */
	private Handler errHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			dialog_msg = getString(GetResource.getStringResource(instance,
					"nearmepay_toast_alipay_net_error"));
			showMyDialog(DIALOG_ALIPAY_ERR);
		}
	};
	@Override
	public void doAfterPaySuccess(PayResult payResult) {
		// Do after pay success!!
		super.doAfterPaySuccess(payResult);
		Constants.isPayFinished = true;
		finishActivity(instance);
	}

	@Override
	public void doAfterPayErr(PayResult payResult) {
		// DO after pay Err, You can choose to continue query.
		super.doAfterPayErr(payResult);
		// An error result does not close the activity; it leads to another query of the payment.
		continueQuery(payResult);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back ends the payment flow and closes the activity; other keys get the default handling.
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
