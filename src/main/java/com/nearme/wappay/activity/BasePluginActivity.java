/*
 * Shared base for payment plugin screens: it builds and answers the common error, download and
 * progress dialogs, queries the third-party payment result through QueryThirdPayResultTask, and
 * drives the flow after an APK download. getResult shows the query dialog and sends the request
 * held in SessionManager.insideRechargeRequestModel. The reply reaches getPayResultHandler, which
 * on success stores SessionManager.payResult and calls doAfterPaySuccess, and otherwise sets the
 * retry limit and calls doAfterPayErr. Subclasses fill in continuePay, doAfterPayErr and
 * doClosedSelf; a subclass that calls continueQuery from doAfterPayErr gets timed retries through
 * SleepThread and sleepHandler. dialog_msg and progress_msg must be set before the matching dialog
 * is shown, because onCreateDialog reads them when it builds the dialog.
 */
package com.nearme.wappay.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;

import com.nearme.wappay.BaseChannel;
import com.nearme.wappay.InsideRechargeResponseModel;
import com.nearme.wappay.client.PayListener;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.ReportLogModel;
import com.nearme.wappay.task.QueryThirdPayResultTask;
import com.nearme.wappay.util.BranchesUnit;
import com.nearme.wappay.util.CodeUtil;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MobileInfoUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.PackageUtil;

public class BasePluginActivity extends BaseClientActivity implements
		PayListener {

	/**
	 * Registered only on the install branch of mInstallHandler; onDestroy unregisters it only when
	 * it is non-null.
	 */
	private PackageReceiver packageReceiver;

	// 查询返回结果的最大次数
	private int MAX_TIMES = 10;
	// 查询返回结果的次数，初始值为1
	private int cur_times = 1;

	/**
	 * Text of the download wait dialog; mProgressHandler rewrites it and then rebuilds
	 * DIALOG_DOWNLOAD_WAIT.
	 */
	public String progress_msg;
	// 对话框显示的提示信息
	public String dialog_msg;

	/**
	 * 创建对话框
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		// Each message dialog takes its text from dialog_msg when it is built, so callers assign
		// dialog_msg just before showMyDialog; ids not listed here fall through to the parent
		// class.
		switch (id) {
		case DIALOG_NET_ERROR:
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
		case DIALOG_DOWNLOAD_APK_ERR:
			return DialogCreator.createOneBnMsgDialog(
					mContext,
					id,
					GetResource.getStringResource(mContext, "nearmepay_title_pay"),
					dialog_msg,
					GetResource.getStringResource(mContext, "nearmepay_button_ok"), false);

		case DIALOG_DOWNLOAD_WAIT:
			return DialogCreator.createProgessingDialog(mContext, id,
					progress_msg, false);
		case DIALOG_SERVER_CRASH:
			return DialogCreator
					.createOneBnMsgDialog(
							mContext,
							id,
							GetResource.getStringResource(mContext, "nearmepay_title_pay"),
							dialog_msg,
							GetResource.getStringResource(mContext, "nearmepay_button_ok"), false);
		}
		return super.onCreateDialog(id);
	}

	/**
	 * 响应用户点击对话框的事件
	 */
	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		switch (dialogCode) {
		// 如果是网络错误，根据其情况进行重试或者退出当前界面
		case DIALOG_NET_ERROR: {
			// Without a network this returns before super.dialogPositiveButtonListener runs, so
			// the parent's handling of this dialog is skipped.
			if (!checkNetwork()) {
				return;
			}
		}
			break;
		case DIALOG_DOWNLOAD_APK_ERR: {
			this.finishWhenRechargeError();
		}
			break;
		case DIALOG_SERVER_CRASH: {
			// Reports a failure with PAY_ABNORMAL back to the caller before closing every payment
			// screen.
			this.returnInsideRechargeResult(this,
					InsideRechargeResponseModel.FAIL, String.valueOf(CodeUtil.PAY_ABNORMAL), "");
			this.finishAllActivity();
		}
			break;
		}
		super.dialogPositiveButtonListener(dialogCode);
	}

	@Override
	public void dialogNegativeButtonListener(int dialogCode) {
		// The cancel button of the warning dialog ends the recharge the same way as the OK button
		// of DIALOG_SERVER_CRASH.
		switch (dialogCode) {
		case DIALOG_WARING: {
			this.returnInsideRechargeResult(this,
					InsideRechargeResponseModel.FAIL, String.valueOf(CodeUtil.PAY_ABNORMAL), "");
			this.finishAllActivity();
		}
			break;
		}
		super.dialogNegativeButtonListener(dialogCode);

	}

	public void getResult() {
		// Uses getPayResultHandler, whose failure path leads to doAfterPayErr and possible
		// retries; payResultExceptionHandler instead closes on any non-success reply.
		getResult(this.getPayResultHandler);
	}

	public void getResult(Handler handler) {
		// No query is sent without a network; doClosedSelf lets the subclass end the flow.
		if (!MobileInfoUtility.checkNetWork(this)) {
			doClosedSelf();
			return;
		}
		// The query dialog stays up until doAfterPaySuccess removes it.
		showMyDialog(DIALOG_QUERY_RESULT);
		QueryThirdPayResultTask task = new QueryThirdPayResultTask(mContext,
				handler);
		LogUtility
				.e("com.nearme.pay",
						"BasePluginActivity--getResult()--query the pay result:"
								+ SessionManager.insideRechargeRequestModel
										.getNotifyUrl()
								+ " "
								+ SessionManager.insideRechargeRequestModel
										.getPackageName()
								+ " "
								+ SessionManager.insideRechargeRequestModel
										.getPartnerId()
								+ SessionManager.insideRechargeRequestModel
										.getPayType()
								+ SessionManager.insideRechargeRequestModel
										.getProductName());
		LogUtility.e("getResult query third pay result："
				+ SessionManager.insideRechargeRequestModel.getOrderNo());
		// The reply is handled by the given handler; the handlers in this class act on
		// WHAT_GET_PAY_RESULT_OK and WHAT_GET_PAY_ERR.
		task.doRequest(SessionManager.insideRechargeRequestModel);
	}

	/**
	 * Waits on a plain background thread so the UI thread is not blocked, then posts to
	 * sleepHandler, which repeats the query on the thread that created the activity.
	 */
	private class SleepThread implements Runnable {
		private long mSleepTime;

		public SleepThread(long mSleepTime) {
			super();
			this.mSleepTime = mSleepTime;
		}

		public void run() {
			try {
				Thread.sleep(this.mSleepTime);
			} catch (InterruptedException e) {
				// An interrupted sleep still falls through to the message, so the query is only
				// retried sooner.
				e.printStackTrace();
			}
			sleepHandler.sendEmptyMessage(0);
		}
	}

	private Handler sleepHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			getResult();
		}
	};

	/**
	 * 在获取查询结果失败的情况下，继续查询，不超过最大次数
	 * 
	 * @param payResult
	 */
	protected void continueQuery(PayResult payResult) {
		LogUtility.e("continueQuery()--normal is 8001"
				+ "--now result code = " + payResult.result_code);

		// Worked count: cur_times starts at 1, so with MAX_TIMES of 15 retries are scheduled at
		// counts 1 to 14 and the 15th failed reply gives up, for 15 queries in all, each 1.5
		// seconds after the previous reply.
		if (cur_times < MAX_TIMES) {
			new Thread(new SleepThread(1500)).start();
			cur_times++;
			LogUtility.i("pay", "Query times total：" + cur_times);
		} else {
			// 放弃查询并显示错误信息
			SessionManager.saveLog(new ReportLogModel(
					SessionManager.cur_page, "query_third_pay_fail"));
			// Giving up logs the failure and shows DIALOG_SERVER_CRASH, whose OK button returns
			// PAY_ABNORMAL and closes all screens.
			this.dialog_msg = this
					.getString(GetResource.getStringResource(mContext,
							"nearmepay_dialog_pay_server_err"));
			showMyDialog(DIALOG_SERVER_CRASH);
		}
	}

	// 与公共计费相关的handler
	/*************************************************************************
	 * 作用：处理查询订单状态结果的handler
	 ************************************************************************/
	private Handler getPayResultHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			LogUtility.e("getPayResultHandler");
			super.handleMessage(msg);
			switch (msg.what) {
			// 查询到结果的情况下
			case MsgUtil.WHAT_GET_PAY_RESULT_OK: {
				PayResult payResult = (PayResult) msg.obj;
				LogUtility.i("com.nearme.wappay",
						"result_code=" + payResult.result_code);
				String resultCode = payResult.result_code;
				// Any code other than PAY_SUCCESS counts as not paid yet, so the limit is set and
				// doAfterPayErr decides whether to query again.
				if (resultCode.equals(String.valueOf(CodeUtil.PAY_SUCCESS))) {
					// 采取进入计费成功显示页面
					SessionManager.payResult = payResult;
					StartPayActivity.loadQueryPage();
					doAfterPaySuccess(payResult);
				} else {
					// Called on every failed reply; it depends only on SessionManager.pay_type, so
					// the limit is the same each time.
					setMaxQueryTimes();
					doAfterPayErr(payResult);
				}
				break;
			}
			case MsgUtil.WHAT_GET_PAY_ERR: {
				// A failed query clears any stored result before closing.
				SessionManager.payResult = null;
				StartPayActivity.loadQueryPage();
				doClosedSelf();
				break;
			}
			default:
				break;
			}
		};
	};

	/*************************************************************************
	 * 作用：处理查询订单状态结果的handler，未成功时直接关闭
	 ************************************************************************/
	public Handler payResultExceptionHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MsgUtil.WHAT_GET_PAY_RESULT_OK: {
				PayResult payResult = (PayResult) msg.obj;
				String resultCode = payResult.result_code;
				// Unlike getPayResultHandler, a non-success code here closes at once, with no
				// retry and no stored result.
				if (resultCode.equals(String.valueOf(CodeUtil.PAY_SUCCESS))) {
					SessionManager.payResult = payResult;
					StartPayActivity.loadQueryPage();
					LogUtility.i("payResult", "payResult=" + payResult);
					doAfterPaySuccess(payResult);
				} else {
					// 找不到，直接退出就好了
					SessionManager.payResult = null;
					StartPayActivity.loadQueryPage();
					doClosedSelf();
				}
				break;
			}
			case MsgUtil.WHAT_GET_PAY_ERR: {
				SessionManager.payResult = null;
				StartPayActivity.loadQueryPage();
				doClosedSelf();
				break;
			}
			default:
				break;
			}

		};
	};

	/*************************************************************************
	 * 作用：处理下载时，更新进度
	 ************************************************************************/
	public Handler mProgressHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// msg.obj must hold an Integer; its value is formatted into the download wait string.
			int progress = (Integer) msg.obj;
			progress_msg = getString(
					GetResource.getStringResource(mContext,
							"nearmepay_dialog_download_wait"),
					String.valueOf(progress));
			// A shown dialog keeps the text it was built with: build it again with the new one.
			removeMyDialog(DIALOG_DOWNLOAD_WAIT);
			showMyDialog(DIALOG_DOWNLOAD_WAIT);
		}

	};

	/*************************************************************************
	 * 作用：下载完后处理
	 ************************************************************************/
	public Handler mInstallHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			LogUtility.i("com.nearme.wappay", "msg.what=" + msg.what);
			switch (msg.what) {
			case MsgUtil.WHAT_DOWNLOAD_APK_OK: {
				String apk_path = (String) msg.obj;
				// On this branch the APK is checked, an ACTION_PACKAGE_ADDED receiver is
				// registered and forceInstall runs; the wait dialog stays up until the receiver
				// sees the install.
				if (BranchesUnit.isOppo()) {
					if (!PackageUtil.isApkOK(mContext, apk_path)) {
						removeMyDialog(DIALOG_DOWNLOAD_WAIT);
						dialog_msg = mContext
								.getString(GetResource
										.getStringResource(mContext,
												"nearmepay_dialog_download_apk_err"));

						showMyDialog(DIALOG_DOWNLOAD_APK_ERR);
						return;
					}
					IntentFilter packageFilter = new IntentFilter(
							Intent.ACTION_PACKAGE_ADDED);
					// ACTION_PACKAGE_ADDED broadcasts carry a package: URI, so the filter needs
					// this scheme to match them.
					packageFilter.addDataScheme("package");
					packageReceiver = new PackageReceiver(apk_path);
					registerReceiver(packageReceiver, packageFilter);
					forceInstall(apk_path);
					return;
				}
				// Otherwise the file goes to installApk, and no install broadcast is awaited.
				removeMyDialog(DIALOG_DOWNLOAD_WAIT);
				installApk(apk_path);
				break;
			}
			case MsgUtil.WHAT_DOWNLOAD_APK_ERR: {
				removeMyDialog(DIALOG_DOWNLOAD_WAIT);
				// The error text comes from the download task in msg.obj rather than from a
				// resource.
				dialog_msg = (String) msg.obj;
				showMyDialog(DIALOG_DOWNLOAD_APK_ERR);
				break;
			}
			default:
				break;
			}
		}
	};

	/*************************************************************************
	 * 作用：广播，包括安装完后继续计费
	 ************************************************************************/
	public class PackageReceiver extends BroadcastReceiver {
		private String mPath;

		public PackageReceiver(String path) {
			super();
			this.mPath = path;
		}

		public void onReceive(Context context, Intent intent) {
			// intent表示哪个包进行的操作,比如：包的安装，替换，删除
			if (intent.getAction().equals(Intent.ACTION_PACKAGE_ADDED)) {
				removeMyDialog(DIALOG_DOWNLOAD_WAIT);
				// 获取到安装成功的包名
				String packName = intent.getDataString().substring(8);
				try {
					// Only the package read from the downloaded APK resumes payment through
					// continuePay; any other installed package, or an exception while reading the
					// APK, shows the install error.
					if (packName.equalsIgnoreCase(PackageUtil.getPackageName(
							mContext, mPath))) {
						continuePay();
					} else {
						dialog_msg = mContext
								.getString(GetResource
										.getStringResource(mContext,
												"nearmepay_dialog_install_apk_err"));
						showMyDialog(DIALOG_DOWNLOAD_APK_ERR);
					}

				} catch (Exception e) {
					e.printStackTrace();
					dialog_msg = mContext
							.getString(GetResource
									.getStringResource(mContext,
											"nearmepay_dialog_install_apk_err"));
					showMyDialog(DIALOG_DOWNLOAD_APK_ERR);
				}
			}
		}
	}

	/*************************************************************************
	 * 作用：用于子类重载用
	 ************************************************************************/
	@Override
	public void continuePay() {

	}

	@Override
	public void doAfterPaySuccess(PayResult payResult) {
		removeMyDialog(DIALOG_QUERY_RESULT);
	}

	@Override
	public void doAfterPayErr(PayResult payResult) {

	}

	public void setMaxQueryTimes() {
		// Both listed branches give 30 and every other pay type gives 15, so the default of 10
		// lasts only until the first failed reply in getPayResultHandler.
		if (SessionManager.pay_type == BaseChannel.PAY_TYPE_SZF) {
			MAX_TIMES = 30;
		} else if (SessionManager.pay_type == 10
				|| SessionManager.pay_type == 11
				|| SessionManager.pay_type == 14) {
			MAX_TIMES = 30;
		} else {
			MAX_TIMES = 15;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		LogUtility.e("BasePluginActivity:onDestroy()");
		// Null when the install branch never ran; unregisterReceiver throws for a receiver that
		// was never registered.
		if (packageReceiver != null) {
			unregisterReceiver(packageReceiver);
		}
	}

	@Override
	public void doClosedSelf() {

	}
}
