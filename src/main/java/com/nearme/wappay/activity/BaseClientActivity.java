/*
 * Base activity for the payment screens: it sets up the window, creates a shared folder for
 * downloaded plugin apks, and runs the dialogs, the result handoff and the shutdown used by every
 * payment step. Dialogs are shown and removed by integer id through showMyDialog and
 * removeMyDialog, which keep currentDialog in step. A payment ends in one of the return methods:
 * the result goes into the given activity's Intent under a fixed key with RESULT_OK, and that
 * activity is finished. finishAllActivity then finishes every payment activity through its static
 * instance field. The button and server callbacks only remove dialogs or do nothing, so subclasses
 * can override them.
 */
package com.nearme.wappay.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.IPackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.ServiceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.nearme.wappay.InsideRechargeResponseModel;
import com.nearme.wappay.NearMePayResult;
import com.nearme.wappay.NearMeRechargeResult;
import com.nearme.wappay.PayResponseModel;
import com.nearme.wappay.RechargeResponseModel;
import com.nearme.wappay.alipayPlugin.BaseHelper;
import com.nearme.wappay.client.ServerClient;
import com.nearme.wappay.client.ServerClientListener;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogActionListener;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.util.CodeUtil;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.MobileInfoUtility;

import java.io.File;

public class BaseClientActivity extends Activity implements
		DialogActionListener, ServerClientListener {

	public final static int DIALOG_NET_ERROR = 1;
	public final static int DIALOG_WAIT = 2;
	public final static int DIALOG_QUERY_RESULT = 3;
	public final static int DIALOG_ERROR = 4;
	public final static int DIALOG_QUIT = 5;
	public final static int DIALOG_ALIPAY_ERR = 6;
	public final static int DIALOG_PRICE_ERROR = 7;
	public final static int DIALOG_DOWNLOAD_APK_ERR = 8;
	public final static int DIALOG_WARING = 9;
	public final static int DIALOG_DOWNLOAD_WAIT = 10;
	public final static int DIALOG_YEEPAY_APK_URL_ERR = 11;
	public final static int DIALOG_SERVER_CRASH = 12;
	public final static int DIALOG_START_PLUGIN_TIME_OUT = 13;
	public final static int DIALOG_LOADING_PAGE_TIME_OUT = 14;
	public final static int DIALOG_SHOW_JS_TIPS = 15;
	public final static int DIALOG_REPEAT_ORDER_ERR = 16;
	public final static int DIALOG_RECONFIRM_PAY = 17;
	public final static int DIALOG_RECHARGE_PAY = 18;
	public final static int DIALOG_GET_USER_BALANCE_INFO_ERR = 19;

	/**
	 * Static, so every payment activity shares these paths; they are rewritten on each onCreate
	 * through setTempPath.
	 */
	public static String tempPath;
	public static String temp_yeepay_path;
	public static String temp_tenpay_path;
	public static String temp_alipay_path;
	public Context mContext;
	/**
	 * Id of the dialog last shown, or 0 when none; removeMyDialog resets it to 0 whatever id it
	 * removes.
	 */
	protected int currentDialog = 0;
	public LayoutInflater mInflater;
	public boolean haveQueryBindStatus = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setDim();
		mContext = this;
		// Starts with no dialog, since the field is per instance but the dialog ids are shared
		// constants.
		currentDialog = 0;

		mInflater = getLayoutInflater();
		setTempPath();

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Android calls onCreateDialog only the first time an id is shown, or again after
		// removeDialog, so currentDialog is also set in showMyDialog.
		currentDialog = id;
		switch (id) {
		case DIALOG_QUERY_RESULT:
			return DialogCreator.createProgessingDialog(
					mContext,
					id,
					GetResource.getStringResource(mContext,
							"nearmepay_dialog_query_result"), false);
		case DIALOG_QUIT:
			return DialogCreator.createTwoBnMsgDialog(mContext,
					id, GetResource.getStringResource(
							mContext, "nearmepay_title_pay"),
					GetResource.getStringResource(mContext,
							"nearmepay_dialog_quit_msg"),
					GetResource.getStringResource(mContext,
							"nearmepay_button_ok"),
					GetResource.getStringResource(mContext,
							"nearmepay_button_cancel"), false);
		}
		// Ids not handled here fall through to the framework, so a subclass that shows other ids
		// must build them itself.
		return super.onCreateDialog(id);
	}

	/**
	 * Sets up the temporary directory for downloaded plugin apks.
	 */
	private void setTempPath() {
		// Uses the root of external storage; for example a root of /sdcard gives
		// /sdcard/.NearMePay and /sdcard/.NearMePay/yeepay.apk.
		tempPath = Environment.getExternalStorageDirectory().getPath();
		tempPath = tempPath + "/.NearMePay";
		File base = new File(tempPath);
		if (!base.exists()) {
			// mkdir makes one level only, which is enough because the storage root already exists;
			// its result is not checked.
			base.mkdir();
		}
		temp_yeepay_path = tempPath + "/" + "yeepay.apk";
		temp_tenpay_path = tempPath + "/" + "TenpayService.apk";
		temp_alipay_path = tempPath + "/" + "Alipay.apk";

	}

	private void setDim() {
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		// Half-dims the screen behind the window, so the payment screen reads as a dialog over the
		// caller.
		lp.dimAmount = 0.5f;
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	@Override
	public void onDestroy() {
		// Lets SessionManager release whatever it holds for this activity before the framework
		// tears it down.
		SessionManager.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * Checks whether the network is available, showing a toast if not.
	 * 
	 * @return true if the network is available
	 */
	public boolean checkNetwork() {
		return checkNetwork(true);
	}

	/**
	 * Checks whether the network is available.
	 * 
	 * @return true if the network is available
	 */
	public boolean checkNetwork(boolean isFromStart) {
		if (!MobileInfoUtility.checkNetWork(mContext)) {
			if (isFromStart) {
				Toast.makeText(
						mContext,
						GetResource.getStringResource(mContext,
								"nearmepay_no_connect"), Toast.LENGTH_SHORT)
						.show();
			}
			return false;
		}
		return true;
	}

	/**
	 * Removes all dialogs.
	 */
	public void removeAllDialog() {
		// Each removal is guarded in removeMyDialog, so removing an id that was never shown does
		// no harm.
		removeMyDialog(DIALOG_NET_ERROR);
		removeMyDialog(DIALOG_WAIT);
		removeMyDialog(DIALOG_QUERY_RESULT);
		removeMyDialog(DIALOG_SHOW_JS_TIPS);
		removeMyDialog(DIALOG_START_PLUGIN_TIME_OUT);
		removeMyDialog(DIALOG_LOADING_PAGE_TIME_OUT);
		removeMyDialog(DIALOG_ERROR);
		removeMyDialog(DIALOG_QUIT);
		removeMyDialog(DIALOG_ALIPAY_ERR);
		removeMyDialog(DIALOG_PRICE_ERROR);
		removeMyDialog(DIALOG_DOWNLOAD_APK_ERR);
		removeMyDialog(DIALOG_WARING);
		removeMyDialog(DIALOG_DOWNLOAD_WAIT);
	}

	public void returnInsideRechargeResult(Activity activity, String result,
			String resultDesc, String sign) {
		// The model builds the result string; it is handed to the caller under the key
		// InsideRechargeResult.
		String rechargeResult = InsideRechargeResponseModel.getInsideRechargeResult(
				result, resultDesc, sign);
		if (Constants.Debug) {
			Log.e("wappay", "returnInsideRechargeResult=" + rechargeResult);
			Log.e("wappay",
					"activity!=null :" + (activity != null));
		}

		Intent data = new Intent();
		data.putExtra("InsideRechargeResult", rechargeResult);
		// The result is set on the activity passed in, which need not be this one, and is
		// RESULT_OK even when the string reports a failure, so callers must read the extra to
		// learn the outcome.
		activity.setResult(RESULT_OK, data);
		finishActivity(activity);

	}

	public void returnPayResult(Activity activity, int resultCode,
			String resultMsg, String sign) {
		if (Constants.Debug) {
			Log.e("wappay", "returnPayResult==resultCode:" + resultCode + ";"
					+ "resultMsg:" + resultMsg + ";sign" + sign);
		}
		// Same handoff as the recharge result, but the NearMePayResult object goes under the key
		// PayResult.
		NearMePayResult payResult = PayResponseModel.getPayResult(resultCode, resultMsg, sign);
		Intent data = new Intent();
		data.putExtra("PayResult", payResult);
		activity.setResult(RESULT_OK, data);
		finishActivity(activity);
	}

	public void returnRechargeResult(Activity activity, int resultCode,
			String resultMsg, String balance) {
		// Here the third value is the balance rather than a signature; the result goes under the
		// key RechargeResult.
		NearMeRechargeResult rechargeResult = RechargeResponseModel.getRechargeResult(resultCode,
				resultMsg, balance);
		Intent data = new Intent();
		if (Constants.Debug) {
			Log.e("wappay",
					"returnRechargeResult==>to userresultCode:" + resultCode
							+ ";" + "resultMsg:" + resultMsg + ";balance:"
							+ balance);
		}

		data.putExtra("RechargeResult", rechargeResult);
		activity.setResult(RESULT_OK, data);
		finishActivity(activity);
	}

	@Override
	public void dialogPositiveButtonListener(int dialogCode, View view) {

	}

	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		// The dialog is removed before acting, so finishing activities below does not leave it
		// attached to a closing window.
		removeMyDialog(dialogCode);
		switch (dialogCode) {
		case DIALOG_QUIT:
			// A stored payResult means payment already succeeded, so quitting reports SUCCESS with
			// its sign_partner; otherwise the quit counts as a cancel with an empty signature.
			if (SessionManager.payResult != null) {
				returnInsideRechargeResult(this,
						InsideRechargeResponseModel.SUCCESS,
						String.valueOf(CodeUtil.PAY_SUCCESS),
						SessionManager.payResult.sign_partner);
			}
			else {
				returnInsideRechargeResult(this,
						InsideRechargeResponseModel.FAIL,
						String.valueOf(CodeUtil.PAY_CANCLE),
						"");
			}
			// Closes the whole payment flow after the result is set, so the caller gets a result
			// first.
			finishAllActivity();
			break;
		default:
			break;
		}
	}

	@Override
	public void dialogNegativeButtonListener(int dialogCode, View view) {
		removeMyDialog(dialogCode);
	}

	@Override
	public void dialogNegativeButtonListener(int dialogCode) {
		removeMyDialog(dialogCode);
	}

	@Override
	public void dialogNeutralButtonListener(int dialogCode, View view) {
		removeMyDialog(dialogCode);
	}

	@Override
	public void dialogNeutralButtonListener(int dialogCode) {
		removeMyDialog(dialogCode);
	}

	@Override
	public void dialogViewListener(View view, int dialogCode) {
		removeMyDialog(dialogCode);
	}

	@Override
	public void dialogCancelListener(int dialogCode) {
		removeMyDialog(dialogCode);
	}

	@Override
	public void clientDidFailWithError(ServerClient client, int opCode,
			int statusCode, String errorMessage) {

	}

	@Override
	public void clientDidResponse(ServerClient client, String response) {

	}

	@Override
	public void clientDidStart(ServerClient client, int opCode) {

	}

	/**
	 * Starts a payment plugin activity.
	 * 
	 * @param context
	 * @param cls
	 * @param param
	 *            parameter passed to the plugin
	 */
	public void startPluginActivity(Context context, Class<?> cls, String param) {
		// The waiting dialog is dismissed before the plugin screen opens so it does not stay
		// behind it.
		removeMyDialog(DIALOG_WAIT);
		// The context only fills in the Intent; the activity is always started from this activity,
		// and the plugin reads its input from the param extra.
		Intent intent = new Intent(context, cls);
		intent.putExtra("param", param);
		startActivity(intent);
	}

	/**
	 * Returns a pay error result and closes all activities.
	 * 
	 * @param resultCode
	 * @param resultMsg
	 */
	public void finishWhenPayError(int resultCode, String resultMsg) {
		returnPayResult(this, resultCode, resultMsg, "");
		finishAllActivity();
	}

	/**
	 * Returns a recharge error result and closes all activities.
	 */
	public void finishWhenRechargeError() {
		// Reports a FAIL with code PAY_FAIL and an empty signature, then closes the flow.
		returnInsideRechargeResult(this, InsideRechargeResponseModel.FAIL,
				String.valueOf(CodeUtil.PAY_FAIL), "");
		finishAllActivity();
	}

	/**
	 * Returns a failed recharge result after a plugin install was started
	 * and closes all activities.
	 */
	public void finishWhenInstallRechargePlugin() {
		returnInsideRechargeResult(this, InsideRechargeResponseModel.FAIL,
				String.valueOf(CodeUtil.PAY_INSTALL_PLUGIN), "");
		finishAllActivity();
	}

	/**
	 * Back key asks for confirmation before quitting.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is taken over on key down and returns true, so the activity never closes directly;
		// the user must confirm through DIALOG_QUIT.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			
			showMyDialog(DIALOG_QUIT);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Closes all payment activities.
	 */
	public void finishAllActivity() {
		// Dialogs are removed first so none stays attached to an activity that is about to finish.
		removeAllDialog();
		try {
			// Each instance field may be null, which finishActivity skips; an exception from any
			// call stops the rest of the list and is only printed.
			finishActivity(AlipayPluginActivity.instance);
			finishActivity(TenPayPluginActivity.instance);
			finishActivity(YeePayActivity.instance);
			finishActivity(UPPayActivity.instance);
			finishActivity(UpompPayActivity.instance);
			finishActivity(UniPayActivity.instance);
			finishActivity(DMBillingPayActivity.instance);
			finishActivity(NativeSmsActivity.instance);
			finishActivity(CaikeSmsActivity.instance);
			finishActivity(UpaySmsActivity.instance);
			finishActivity(StartPayActivity.instance);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Finishes the given activity if it is not null.
	 * 
	 * @param activity
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activity.finish();
		}
	}

	/**
	 * Starts the system installer for an apk.
	 * 
	 * @param path
	 */
	public void installApk(String path) {
		// Mode 644 is requested on the downloaded file so that the system installer can read it.
		BaseHelper.chmod("644", path);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK lets the installer start in its own task, apart from the payment flow.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + path),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// The install runs on its own, so the caller is told at once that the recharge failed with
		// PAY_INSTALL_PLUGIN and the whole flow closes.
		finishWhenInstallRechargePlugin();
	}

	public void forceInstall(String path) {
		File downFile = new File(path);
		// Gets the package manager's service interface directly from ServiceManager instead of
		// through a Context.
		IPackageManager packageManager = IPackageManager.Stub.asInterface(ServiceManager
				.getService("package"));
		try {
			// installPackage left IPackageManager in Android 5: look it up at run time, else installApk.
			packageManager.getClass().getMethod("installPackage", Uri.class, Class.forName("android.content.pm.IPackageInstallObserver"), int.class, String.class)
					.invoke(packageManager, Uri.fromFile(downFile), null, 2, null);
		} catch (Exception e) {
			// Any failure, such as a missing method or a refused call, falls back to the normal
			// installer prompt in installApk.
			e.printStackTrace();
			installApk(path);
		}

	}

	/**
	 * Sets the screen orientation.
	 * 
	 * @param porit
	 *            true for portrait, false for landscape
	 */
	public void setOritation(boolean porit) {
		if (porit) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * Shows a dialog.
	 * 
	 * @param dialogID
	 */
	protected void showMyDialog(int dialogID) {
		try {
			// showDialog reuses a cached dialog for an id that was shown before and not removed.
			showDialog(dialogID);
			// Set only after showDialog returns, so a failed show leaves the previous value.
			currentDialog = dialogID;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Removes a dialog.
	 * 
	 * @param dialogID
	 */
	public void removeMyDialog(int dialogID) {
		try {
			currentDialog = 0;
			// removeDialog drops the cached instance, so the next show of this id builds it again
			// through onCreateDialog; any exception is ignored.
			removeDialog(dialogID);
		} catch (Exception e) {
			;
		}
	}

	/**
	 * Returns the current dialog id.
	 * 
	 * @return
	 */
	public int getCurrentDialog() {
		return currentDialog;
	}

}
