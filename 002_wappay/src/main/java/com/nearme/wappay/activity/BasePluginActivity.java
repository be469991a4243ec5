package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.nearme.wappay.InsideRechargeResponseModel;
import com.nearme.wappay.client.PayListener;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.task.QueryThirdPayResultTask;
import com.nearme.wappay.util.BranchesUnit;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.PackageUtil;

/**
 * Base for plugin payment screens. It polls the third-party pay result, shows the retry, OK and
 * progress dialogs, and installs a downloaded APK. Subclasses react through doAfterPaySuccess,
 * doAfterPayErr, doClosedSelf and continuePay, which are empty or near-empty here.
 */
public class BasePluginActivity extends BaseClientActivity implements PayListener {

	/**
	 * cur_times starts at 1 and is not reset in this class. With MAX_TIMES 10, counts 1 to 9 each
	 * schedule one re-query (nine in all); at 10 the server-error dialog shows instead.
	 */
	private int MAX_TIMES = 10;
	private int cur_times = 1;

	public String dialog_msg;
	public String progress_msg;

	private PackageReceiver packageReceiver;

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 1:
			return DialogCreator
					.createTwoBnMsgDialog(
							mContext,
							id,
							GetResource.getStringResource(mContext, "nearmepay_title_pay"),
							dialog_msg,
							GetResource.getStringResource(mContext,
									"nearmepay_button_retry"),
							GetResource.getStringResource(mContext,
									"nearmepay_button_cancel"), false);
		case 8:
			return DialogCreator.createOneBnMsgDialog(
					mContext,
					id,
					GetResource.getStringResource(mContext, "nearmepay_title_pay"),
					dialog_msg,
					GetResource.getStringResource(mContext, "nearmepay_button_ok"), false);

		case 10:
			return DialogCreator.createProgessingDialog(mContext, id,
					progress_msg, false);
		case 12:
			return DialogCreator
					.createOneBnMsgDialog(
							mContext,
							12,
							GetResource.getStringResource(mContext, "nearmepay_title_pay"),
							dialog_msg,
							GetResource.getStringResource(mContext, "nearmepay_button_ok"), false);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		switch (dialogCode) {
		case 1:
			// Without a network, the retry returns before the superclass handler runs.
			if (!checkNetwork()) {
				return;
			}
			break;
		case 8:
			finishWhenRechargeError();
			break;
		// The FAIL result (8008) is reported before all activities are finished, so the caller
		// receives it first.
		case 12:
			returnInsideRechargeResult(this,
					InsideRechargeResponseModel.FAIL,
					String.valueOf(8008), "");
			finishAllActivity();
			break;
		}
		super.dialogPositiveButtonListener(dialogCode);
	}

	@Override
	public void dialogNegativeButtonListener(int dialogCode) {
		switch (dialogCode) {
		case 9:

			returnInsideRechargeResult(this, InsideRechargeResponseModel.FAIL,
					String.valueOf(8008), "");
			finishAllActivity();
			break;
		}
		super.dialogNegativeButtonListener(dialogCode);
	}

	public void getResult() {
		this.getResult(this.getPayResultHandler);
	}

	/**
	 * Without a network, the query is skipped and doClosedSelf runs. Otherwise dialog 3 shows and
	 * the task reports back to the given handler.
	 */
	public void getResult(Handler handler) {
		if (!MobileInfoUtility.checkNetWork(this)) {
			doClosedSelf();

		} else {
			this.showMyDialog(3);

			QueryThirdPayResultTask queryThirdPayResultTask = new QueryThirdPayResultTask(
					mContext, handler);

			LogUtility.e("com.nearme.pay", "BasePluginActivity--getResult()--\u67e5\u8be2\u652f\u4ed8\u7ed3\u679c:"
					+ SessionManager.insideRechargeRequestModel.getNotifyUrl()
					+ " "
					+ SessionManager.insideRechargeRequestModel
							.getPackageName()
					+ " "
					+ SessionManager.insideRechargeRequestModel.getPartnerId()
					+ SessionManager.insideRechargeRequestModel.getPayType()
					+ SessionManager.insideRechargeRequestModel
							.getProductName());
			queryThirdPayResultTask.doRequest(SessionManager.insideRechargeRequestModel);
		}

	}

	/**
	 * Only code 8001 schedules another query; any other code does nothing here.
	 */
	protected void continueQuery(PayResult payResult) {
		String code = payResult.result_code;
		if (code.equals(String.valueOf(8001))) {
			if (cur_times < MAX_TIMES) {
				// The 1500 ms wait runs off the UI thread; sleepHandler then calls getResult on
				// the handler's thread.
				Thread mThread = new Thread(new SleepThread(1500L));
				mThread.start();
				cur_times++;
				LogUtility.i("com.nearme.wappay", "\u91cd\u65b0\u67e5\u8be2\u6b21\u6570\uff1a" + cur_times);
			} else {

				dialog_msg = getString(GetResource.getStringResource(
						mContext, "nearmepay_dialog_pay_server_err"));
				showMyDialog(12);
			}
		}
	}

	private Handler getPayResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case 10010:

				PayResult payResult = (PayResult) msg.obj;

				LogUtility.i("com.nearme.wappay",
						"result_code=" + payResult.result_code);
				String errCode = payResult.result_code;
				// 8888 is the success code. The result is stored in SessionManager before
				// loadQueryPage and the success callback run.
				if (errCode.equals(String.valueOf(8888))) {
					SessionManager.payResult = payResult;

					StartPayActivity.loadQueryPage();

					doAfterPaySuccess(payResult);
				} else {

					// The limit is set for the current pay type before doAfterPayErr, so any
					// continueQuery started from there uses it.
					setMaxQueryTimes();
					doAfterPayErr(payResult);
				}

				break;

			case 10011:

				// 10011 clears the stored result before the query page loads and the screen
				// closes.
				SessionManager.payResult = null;

				StartPayActivity.loadQueryPage();
				doClosedSelf();
				break;
			}
		}

	};

	/**
	 * Unlike getPayResultHandler, any code other than 8888 clears the result and closes, with no
	 * retry and no limit change.
	 */
	public Handler payResultExceptionHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			switch (msg.what) {

			case 10010:

				PayResult payResult = (PayResult) msg.obj;

				String errCode = payResult.result_code;
				if (errCode.equals(String.valueOf(8888))) {
					SessionManager.payResult = payResult;

					StartPayActivity.loadQueryPage();

					LogUtility.i("payResult", "payResult=" + payResult);

					doAfterPaySuccess(payResult);
				} else {
					SessionManager.payResult = null;

					StartPayActivity.loadQueryPage();
					doClosedSelf();
				}

				break;

			case 10011:

				SessionManager.payResult = null;

				StartPayActivity.loadQueryPage();
				doClosedSelf();
				break;
			}
		}
	};

	private class SleepThread implements Runnable {

		private long mSleepTime;

		public SleepThread(long sleepTime) {
			mSleepTime = sleepTime;
		}

		@Override
		public void run() {

			try {
				Thread.sleep(mSleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

			// The message is sent even after an interrupt, so the query still runs, just sooner.
			sleepHandler.sendEmptyMessage(0);
		}
	};

	private Handler sleepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getResult();
		}

	};

	@Override
	public void continuePay() {

	}

	@Override
	public void doAfterPaySuccess(PayResult payResult) {
		removeMyDialog(3);

	}

	@Override
	public void doAfterPayErr(PayResult payResult) {
	}

	@Override
	public void doClosedSelf() {

	}

	public Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// msg.obj must be an Integer; a null would fail on unboxing.
			int progress = (Integer) msg.obj;

			progress_msg = getString(GetResource.getStringResource(mContext,
					"nearmepay_dialog_download_wait"), String.valueOf(progress));

			// Called on every progress message so dialog 10 shows the latest percentage held in
			// progress_msg.
			showMyDialog(10);
		}
	};

	public Handler mInstallHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtility.i("com.nearme.wappay", "msg.what=" + msg.what);
			switch (msg.what) {

			case 10013:
				removeMyDialog(10);

				dialog_msg = (String) msg.obj;

				showMyDialog(8);
				break;

			case 10012:

				String apk_path = (String) msg.obj;

				// On this branch the APK is checked first. A bad file closes the progress dialog
				// and shows dialog 8 without installing.
				if (BranchesUnit.isOppo()) {

					boolean flag = PackageUtil.isApkOK(mContext, apk_path);

					if (!flag) {
						removeMyDialog(10);

						dialog_msg = mContext.getString(GetResource
								.getStringResource(mContext,
										"nearmepay_dialog_download_apk_err"));
						showMyDialog(8);
						return;
					}

					// The receiver is registered before forceInstall so the PACKAGE_ADDED
					// broadcast for this install is not missed.
					IntentFilter intentFilter = new IntentFilter(
							"android.intent.action.PACKAGE_ADDED");
					intentFilter.addDataScheme("package");
					packageReceiver = new PackageReceiver(apk_path);
					registerReceiver(packageReceiver, intentFilter);

					BasePluginActivity.this.forceInstall(apk_path);
				} else {
					removeMyDialog(10);
					BasePluginActivity.this.installApk(apk_path);
				}

				break;
			}
		}
	};

	public class PackageReceiver extends BroadcastReceiver {

		private String mPath;

		public PackageReceiver(String path) {
			super();
			mPath = path;
		}

		@Override
		public void onReceive(Context arg0, Intent arg1) {

			if (arg1.getAction().equals("android.intent.action.PACKAGE_ADDED")) {
				removeMyDialog(10);
				// data string has the form "package:<name>"
				String packageName = arg1.getDataString().substring(8);
				try {
					// The match ignores case. Any other package, or failing to read the name from
					// the file, shows the install-error dialog.
					if (packageName.equalsIgnoreCase(PackageUtil
							.getPackageName(mContext, mPath))) {
						BasePluginActivity.this.continuePay();
					} else {
						dialog_msg = mContext.getString(GetResource
								.getStringResource(mContext,
										"nearmepay_dialog_install_apk_err"));

						showMyDialog(8);
					}
				} catch (Exception e) {
					e.printStackTrace();
					dialog_msg = mContext.getString(GetResource
							.getStringResource(mContext,
									"nearmepay_dialog_install_apk_err"));

					showMyDialog(8);
				}
			}
		}

	}

	/**
	 * Pay type 7 allows 30 queries; every other type allows 10.
	 */
	public void setMaxQueryTimes() {
		if (SessionManager.pay_type == 7) {
			MAX_TIMES = 30;
		} else {
			MAX_TIMES = 10;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// A receiver exists only after the isOppo install path ran, hence the null check.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
	}

}
