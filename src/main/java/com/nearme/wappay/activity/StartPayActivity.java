/*
 * Hosts the web checkout page that drives an in-app recharge: it reads the request from the
 * launching intent, checks the price, and loads the create-order page into a WebView with extra
 * headers. The page calls back through the JSInterface bridge to show dialogs and toasts, lock the
 * back key or close button, start a payment-channel activity, or close the flow with a result.
 * Page-load and plugin-start waits are guarded by countdown tasks on one shared Timer, which
 * report through timeHandler on the main thread. Session data lives in SessionManager and in
 * static fields, and closeApp() is the common exit after a result has been returned.
 */
package com.nearme.wappay.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.nearme.wappay.InsideRechargeRequestModel;
import com.nearme.wappay.InsideRechargeResponseModel;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.dialog.DialogCreator;
import com.nearme.wappay.model.PayResult;
import com.nearme.wappay.model.UploadErrModel;
import com.nearme.wappay.requestBody.CreateOrderRequest;
import com.nearme.wappay.task.UploadErrMsgTask;
import com.nearme.wappay.thread.QueryWapPayResult;
import com.nearme.wappay.util.CodeUtil;
import com.nearme.wappay.util.Constants;
import com.nearme.wappay.util.GetResource;
import com.nearme.wappay.util.LogUtility;
import com.nearme.wappay.util.MsgUtil;
import com.nearme.wappay.util.StringUtil;
import com.nearme.wappay.util.ToastUtil;
import com.nearme.wappay.util.UploadErrUtil;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 启动插件主页类
 * 
 */
public class StartPayActivity extends BasePluginActivity {
	/**
	 * Filled from the launching intent and also copied into SessionManager, where getRequestUrl()
	 * reads it back.
	 */
	private InsideRechargeRequestModel insideRechargeRequestModel;// 充值信息实体
	/**
	 * Static so the static loadQueryPage() can reach it; closeApp() and onDestroy() set it to
	 * null, and every later callback checks for null before using it.
	 */
	private static WebView mWebView;// 主页面webview
	private TextView tvTitle;// 标题
	private ViewSwitcher showPayVs;// 页面切换
	private Button buttonReload;// 重新加载
	private Button buttonClosedApp;
	public static StartPayActivity instance;// 本类实例
	private Timer timer;
	private StartPluginTimeOut startPluginTimeOut;
	private LoadPageTimeOut loadPageTimeOut;
	/**
	 * Countdown length in seconds (default 30). Each timeout task copies it when the task is
	 * created, so a change made by setTimeOut only affects timers started afterwards.
	 */
	private static int timeout_time;// 界面加载超时时间
	private final static String JS_NEARME_PAY = "nearmepay";// webview加载的js名称
	/**
	 * Text for the DIALOG_WAIT dialog, read by onCreateDialog when that dialog is built.
	 */
	private String dialog_msg;// 圆圈加载dialog 的 msg
	/**
	 * URL of the last page that failed to load; the reload button and the bridge's reloadFailUrl()
	 * load it again.
	 */
	private static String reloadlURL; // 重新加载的url
	/**
	 * Updated at every onPageStarted; onKeyDown uses it to tell result pages and the create-order
	 * page apart from other pages.
	 */
	private static String currentURL;// 当前的url
	/**
	 * True while the error view (child 1 of showPayVs) is shown; it suppresses the wait dialog on
	 * page start and replaces the web title.
	 */
	private static boolean isErrorPage = false;// 是否加载的是错误页面
	/**
	 * Set on any key press so the next page start, usually a history step back, shows no wait
	 * dialog and starts no timeout; cleared when a page finishes or fails.
	 */
	private static boolean isGoback = false;// 是否按了返回按钮
	private UploadErrModel uploadErrModel;
	private Handler postHandler;
	/**
	 * Last channel name passed to startByPayType, handed back to the page by getPluginPayType().
	 */
	private static String errPayType;// 当前错误的errType 用于在html失败后重新启动支付
	private String tips_msg;// 提示框的msg
	private String tips_title;// 提示框的title
	/**
	 * Toggled by the page through setBackKeyEnabled/setBackKeyUnenabled; when false, onKeyDown
	 * skips WebView history and uses default key handling.
	 */
	private boolean isBackEnabled;
	private boolean isFirstStartWebview;
	/**
	 * Chosen by the page; decides whether showToast uses the long or short toast duration.
	 */
	private boolean isLongTime;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: findView() must run before initData() and setWebView(), which both
		// use mWebView, and getIntentData() must fill the request model before getProduct() checks
		// it. The order page is loaded only when the price check passes.
		super.onCreate(savedInstanceState);
		instance = this;
		setContentView(GetResource.getLayoutResource(instance,
				"nearmepay_startpay_webview"));
		
		findView();
		getIntentData();
		initData();
		setWebView();
		if (getProduct()) {
			loadCreateOrderPage();
		}
	}

	/**
	 * 获取传入的数据
	 */
	private void getIntentData() {
		insideRechargeRequestModel = getIntent().getParcelableExtra(
				"requestInfo");
		// The orientation flag defaults to landscape (false) when the caller omits it.
		boolean isPort = getIntent().getBooleanExtra("isPort", false);
		this.setOritation(isPort);
		LogUtility.e(
				"com.nearme.pay",
				"StartPayActivity--getIntentData():"
						+ insideRechargeRequestModel.getNotifyUrl() + " "
						+ insideRechargeRequestModel.getPackageName() + " "
						+ insideRechargeRequestModel.getPartnerId()
						+ insideRechargeRequestModel.getPayType()
						+ insideRechargeRequestModel.getProductName());
		// Later steps such as getRequestUrl() read the request from here rather than from the
		// activity field.
		SessionManager.insideRechargeRequestModel = insideRechargeRequestModel;
	}

	@Override
	public void onResume() {
		super.onResume();
		// On the first resume the wait dialog is shown without a timer. On later resumes, a page
		// still below 100% progress gets a fresh wait dialog and a restarted load countdown,
		// because onPause cancelled both.
		if (isFirstStartWebview) {
			this.showMyDialog(DIALOG_WAIT);
			isFirstStartWebview = false;
		} else {
			if (mWebView != null && mWebView.getProgress() < 100) {
				this.cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
				this.showMyDialog(DIALOG_WAIT);
				this.startTimer(DIALOG_LOADING_PAGE_TIME_OUT);
			}
		}
		CookieSyncManager.getInstance().startSync();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Exceptions from the superclass during a configuration change are swallowed, so a
		// rotation cannot crash the checkout.
		try {
			super.onConfigurationChanged(newConfig);
		}catch(Exception e) {
			
		}
	
	}

	@Override
	protected void onPause() {
		// The wait dialog and both countdowns are dropped while paused, so a timeout cannot fire
		// while the activity is in the background.
		this.removeMyDialog(DIALOG_WAIT);
		this.cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
		this.cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
		super.onPause();
		CookieSyncManager.getInstance().stopSync();
	}

	@Override
	protected void onStop() {
		this.removeMyDialog(DIALOG_WAIT);
		this.cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
		this.cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
		super.onStop();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case DIALOG_WAIT:
			// dialog_msg is read at build time, so it must be set before showMyDialog(DIALOG_WAIT)
			// is called.
			return DialogCreator.createProgessingDialog(instance, id,
					dialog_msg, false);
		case DIALOG_PRICE_ERROR:
			return DialogCreator.createOneBnMsgDialog(
					instance,
					id,
					GetResource.getStringResource(instance, "nearmepay_title_pay"),
					GetResource.getStringResource(instance,
							"nearmepay_dialog_price_error"),
					GetResource.getStringResource(instance, "nearmepay_button_ok"),
					false);
		case DIALOG_LOADING_PAGE_TIME_OUT:
			return DialogCreator.createTwoBnMsgDialog(
					instance,
					id,
					GetResource.getStringResource(instance,
							"nearmepay_loading_page_fail_title"),
					getString(GetResource.getStringResource(instance,
							"nearmepay_loading_page_fail")),
					GetResource.getStringResource(instance, "nearmepay_button_retry"),
					GetResource.getStringResource(instance, "nearmepay_button_cancel"),
					false);
		case DIALOG_SHOW_JS_TIPS:
			return DialogCreator.createOneBnMsgDialog(instance, id, tips_title,
					tips_msg, GetResource.getStringResource(instance, "nearmepay_button_ok"), false);
		case DIALOG_REPEAT_ORDER_ERR:
			return DialogCreator.createOneBnMsgDialog(instance, id, tips_title,
					tips_msg, GetResource.getStringResource(instance, "nearmepay_button_ok"), false);
		}
		return super.onCreateDialog(id);
	}

	@Override
	public void dialogPositiveButtonListener(int dialogCode) {
		// Cases that end with return skip the superclass handler; cases that end with break still
		// pass the code on to it.
		switch (dialogCode) {
		case DIALOG_PRICE_ERROR:
			returnInsideRechargeResult(instance,
					InsideRechargeResponseModel.FAIL,
					String.valueOf(CodeUtil.PAY_PRICE_ERR), "");
			closeApp();
			break;
		// Retry reloads currentURL, the page that was loading when the countdown ran out.
		case DIALOG_LOADING_PAGE_TIME_OUT:
			this.removeMyDialog(DIALOG_LOADING_PAGE_TIME_OUT);
			if (mWebView != null) {
				mWebView.loadUrl(currentURL);
			}
			break;
		case DIALOG_QUIT:
			this.removeMyDialog(DIALOG_QUIT);
			// On quit, the callback gets the success code and partner signature if a successful
			// result is stored in the session, and the cancel code otherwise; the status is FAIL
			// in both cases, and the activity then closes.
			if (SessionManager.payResult != null
					&& SessionManager.payResult.result_code
							.equalsIgnoreCase(String
									.valueOf(CodeUtil.PAY_SUCCESS))) {
				returnInsideRechargeResult(instance,
						InsideRechargeResponseModel.FAIL,
						String.valueOf(CodeUtil.PAY_SUCCESS),
						SessionManager.payResult.sign_partner);
			} else {
				returnInsideRechargeResult(instance,
						InsideRechargeResponseModel.FAIL,
						String.valueOf(CodeUtil.PAY_CANCLE), "");
			}

			closeApp();
			return;
		case DIALOG_REPEAT_ORDER_ERR:
			returnInsideRechargeResult(instance,
					InsideRechargeResponseModel.FAIL,
					String.valueOf(CodeUtil.PAY_REPEAT_ORDER), "");
			closeApp();
			return;
		case DIALOG_WARING:
			this.removeMyDialog(DIALOG_WARING);
			return;
		case DIALOG_START_PLUGIN_TIME_OUT:
			this.removeMyDialog(DIALOG_START_PLUGIN_TIME_OUT);
			break;
		}
		super.dialogPositiveButtonListener(dialogCode);

	}

	@Override
	public void dialogNegativeButtonListener(int dialogCode) {
		// For the network-error dialog, cancel reports a cancelled recharge and closes; for the
		// load-timeout dialog it only dismisses, leaving the page as it is.
		switch (dialogCode) {
		case DIALOG_NET_ERROR:
			this.removeMyDialog(dialogCode);
			returnInsideRechargeResult(instance,
					InsideRechargeResponseModel.FAIL,
					String.valueOf(CodeUtil.PAY_CANCLE), "");// "取消充值"
			closeApp();
			break;
		case DIALOG_LOADING_PAGE_TIME_OUT:
			this.removeMyDialog(dialogCode);
			break;
		}
		super.dialogNegativeButtonListener(dialogCode);
	}

	/**
	 * 加载查询结果页面
	 */
	public static void loadQueryPage() {
		// A stored pay result chooses the success page, and no result chooses the fail page;
		// nothing loads if the WebView is already gone.
		if (SessionManager.payResult != null) {
			if (mWebView != null) {
				mWebView.loadUrl(Constants.PAY_SUCCESS_PAGE);
			}
		} else {
			if (mWebView != null) {
				mWebView.loadUrl(Constants.PAY_FAIL_PAGE);
			}
		}
	}

	/**
	 * 初始化view
	 */
	@SuppressWarnings("deprecation")
	private void findView() {
		mWebView = (WebView) findViewById(GetResource.getIdResource(instance,
				"show_pay_wv"));
		tvTitle = (TextView) findViewById(GetResource.getIdResource(instance,
				"web_title"));
		buttonClosedApp = (Button) findViewById(GetResource.getIdResource(instance,
				"close_bn"));
		// Hidden at start; only the page's setCloseEnabled() call makes it visible.
		buttonClosedApp.setVisibility(View.INVISIBLE);
		buttonClosedApp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closing reports the stored partner signature with the success code when a result
				// exists, and the cancel code otherwise, before finishing the flow.
				if (SessionManager.payResult != null) {
					returnInsideRechargeResult(
							instance,
							InsideRechargeResponseModel.FAIL,
							String.valueOf(CodeUtil.PAY_SUCCESS),
							SessionManager.payResult.sign_partner);
				} else {
					LogUtility.e("jason", "onClick");
					returnInsideRechargeResult(
							instance,
							InsideRechargeResponseModel.FAIL,
							String.valueOf(CodeUtil.PAY_CANCLE), "");
				}
				closeApp();
			}
		});
		showPayVs = (ViewSwitcher) findViewById(GetResource.getIdResource(instance,
				"show_pay_vs"));
		buttonReload = (Button) findViewById(GetResource.getIdResource(instance,
				"reload_fail_page_bn"));
		buttonReload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clears the error flag first so the reload gets the normal wait dialog and
				// timeout, then switches back to the web view (child 0).
				isErrorPage = false;
				if (StringUtil.isNotEmpty(reloadlURL) && mWebView != null) {
					mWebView.clearView();
					mWebView.loadUrl(reloadlURL);
					showPayVs.setDisplayedChild(0);
				}
			}
		});
	}

	// 设置webview
	@SuppressLint("SetJavaScriptEnabled")
	@SuppressWarnings("deprecation")
	private void setWebView() {
		// Session cookies are removed so each checkout starts without cookies left from an earlier
		// session.
		CookieSyncManager.createInstance(this);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		WebSettings webSettings = mWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		// 设置渲染优先级
		webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
		// 以下设置：开启本地DOM存储 ,开启本地数据库存储
		webSettings.setDomStorageEnabled(true);
		webSettings.setDatabaseEnabled(true);
		// DOM storage, the web database and the app cache are kept in private app directories.
		String dir = instance.getApplicationContext()
				.getDir("database", Context.MODE_PRIVATE).getPath();
		webSettings.setDatabasePath(dir);
		String appCaceDir = this.getApplicationContext()
				.getDir("cache", Context.MODE_PRIVATE).getPath();

		webSettings.setAppCacheEnabled(true);
		webSettings.setAppCachePath(appCaceDir);

		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);// 根据cache-control决定是否从网络上取数据。
		webSettings.setAppCacheMaxSize(1024 * 1024 * 8); // 缓存最多可以有8M
		webSettings.setAllowFileAccess(true);

		webSettings.setBuiltInZoomControls(false);// 不显示缩放按钮 不支持缩放
		webSettings.setSupportZoom(false);
		webSettings.setSaveFormData(false);
		webSettings.setSavePassword(false);
		webSettings.setLoadsImagesAutomatically(true);
		// Exposes JSInterface to page scripts as the global object named by JS_NEARME_PAY; its
		// annotated methods are the page's only way to reach this activity.
		mWebView.addJavascriptInterface(new JSInterface(), JS_NEARME_PAY);
		mWebView.requestFocusFromTouch();
		mWebView.requestFocus();
	}

	// 初始化值
	private void initData() {
		// Resets per-launch state. Several of these values are static or live in SessionManager,
		// so without this reset a new launch would see the previous payment's URLs, result and
		// order id.
		isFirstStartWebview = true;
		dialog_msg = getString(GetResource.getStringResource(instance,
				"nearmepay_web_loading"));
		SessionManager.system_request_id = null;
		reloadlURL = "";
		currentURL = "";
		SessionManager.payResult = null;
		isErrorPage = false;
		isGoback = false;
		errPayType = "";
		isBackEnabled = true;
		isLongTime = false;
		timeout_time = 30;
		postHandler = new Handler();
		// Clears the in-progress guard that startByPayType uses to reject a second payment start.
		Constants.isPayFinished = true;
		CookieSyncManager.createInstance(instance);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
		mWebView.clearHistory();
	}

	/**
	 * 指定url以及header加载网页
	 * 
	 * @param url
	 * @param extraHeaders
	 */
	private void loadUrlWithHeader(String url, HashMap<String, String> extraHeaders) {
		// The wait dialog from onResume is removed here; once loading begins, onPageStarted shows
		// its own dialog with a countdown.
		this.removeMyDialog(DIALOG_WAIT);
		if (mWebView != null) {
			mWebView.loadUrl(url, extraHeaders);
		}
		mWebView.setWebChromeClient(new WebChromeClient() {

			// 处理JavasScript Console 消息，例如log「JS控制台」）
			@Override
			public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
				Log.i("js", "consoleMessage:" + "line="
						+ consoleMessage.lineNumber() + "sourseId="
						+ consoleMessage.sourceId() + "message="
						+ consoleMessage.message());

				// Returning true marks the console message as handled after it is written to the
				// log.
				return true;
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				// While the error view is shown, the resource title replaces whatever title the
				// failed page reports.
				if (isErrorPage) {
					tvTitle.setText(GetResource.getStringResource(instance,
							"nearmepay_web_title"));
				} else {
					tvTitle.setText(title);
				}
				LogUtility.d("title", "web title=" + title);
				super.onReceivedTitle(view, title);
			}

			// 处理数据库配额
			@Override
			public void onExceededDatabaseQuota(String url,
					String databaseIdentifier, long quota,
					long estimatedDatabaseSize, long totalQuota,
					WebStorage.QuotaUpdater quotaUpdater) {
				// Grants twice the estimated size; for example, an estimate of 5 MB is granted 10
				// MB.
				quotaUpdater.updateQuota(estimatedDatabaseSize * 2);
			}

			// 处理应用缓存配额
			@Override
			public void onReachedMaxAppCacheSize(long requiredStorage,
					long quota, WebStorage.QuotaUpdater quotaUpdater) {
				// The app cache quota is likewise set to twice the storage the page requests.
				quotaUpdater.updateQuota(requiredStorage * 2);
			}
		});

		mWebView.setWebViewClient(new WebViewClient() {

			@SuppressWarnings("deprecation")
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// Recorded first, so the back-key checks see the new page even if loading fails.
				currentURL = url;
				dialog_msg = getString(GetResource.getStringResource(instance,
						"nearmepay_web_loading"));
				// Error-page reloads and back navigation start without a wait dialog or countdown;
				// every other page start shows the dialog and starts the load timeout.
				if (isErrorPage || isGoback) {
					super.onPageStarted(view, url, favicon);
				} else {
					Log.i("show", "good");
					showMyDialog(DIALOG_WAIT);
					startTimer(DIALOG_LOADING_PAGE_TIME_OUT);
					super.onPageStarted(view, url, favicon);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				Log.i("remove", "good");
				// A finished load removes the dialog and countdown from onPageStarted and ends the
				// back-navigation state.
				removeMyDialog(DIALOG_WAIT);
				cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
				isGoback = false;
				super.onPageFinished(view, url); 
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				Log.i("errCode", "errCode=" + errorCode);
				// Shows the error view instead of the browser's error page, drops the wait state
				// and keeps failingUrl for a later reload.
				view.stopLoading();
				view.clearView();
				showPayVs.setDisplayedChild(1);
				isErrorPage = true;
				isGoback = false;
				removeMyDialog(DIALOG_WAIT);
				cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
				reloadlURL = failingUrl;
			}

			@Override
			public void onReceivedSslError(WebView view,
					SslErrorHandler handler, SslError error) {
				// 证书无效时不继续加载
				handler.cancel();
			}

			@Override
			public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
				// Any key the page does not handle also dismisses the wait dialog.
				removeMyDialog(DIALOG_WAIT);
				Log.i("event", "event=" + event.describeContents());
				super.onUnhandledKeyEvent(view, event);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Pages under the inside host load in this WebView, where the bridge is present.
				// Other http and https links go to an external viewer, and any other scheme is
				// left to the WebView's default handling.
				if (url.startsWith(Constants.INSIDEHOST)) {
					view.loadUrl(url);
					return true;
				} else if (url.startsWith("http://") || url.startsWith("https://")) {
					// Other sites open in the browser, away from the nearmepay bridge.
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					return true;
				} else {
					return false;
				}
			}
		});
	}

	/**
	 * 获取在网游中配置的产品信息
	 */
	private boolean getProduct() {
		// The payment channel is copied into the session first. Recharge-only mode skips the price
		// check; otherwise a valid price also records the order number as the partner request id.
		setPayChannel();
		if (!SessionManager.onlyRecharge) {
			if (checkProduct(insideRechargeRequestModel)) {
				SessionManager.partner_request_id = insideRechargeRequestModel
						.getOrderNo();
				return true;
			} else {
				// A bad price shows the price-error dialog, and its OK button reports
				// PAY_PRICE_ERR and closes the flow.
				this.showMyDialog(DIALOG_PRICE_ERROR);
			}
		} else {
			return true;
		}
		return false;
	}

	/**
	 * 设置支付渠道
	 */
	private void setPayChannel() {
		String channel=insideRechargeRequestModel.getPayChannel();
		try {
			SessionManager.payChannel=channel;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 检测产品价格是否大于0且最多两位小数
	 */
	private boolean checkProduct(
			InsideRechargeRequestModel insideRechargeRequestModel) {
		// Defaults make a fee that cannot be parsed fail the check, because price stays 0.
		float price = 0.0f;
		int numOfBits = 0;
		try {
			String fee = insideRechargeRequestModel.getProductTotalFee();
			price = Float.parseFloat(fee);
			int length = fee.length();
			// Without a decimal point, index is set to length - 1, which gives 0 decimals. For
			// example, "10" has length 2, so index becomes 1 and numOfBits is 0. "9.5" has length
			// 3 and index 1, giving 1. "12.345" has length 6 and index 2, giving 3, which is
			// rejected.
			int index = fee.indexOf(".");
			if (index < 0) {
				index = length - 1;
			}
			numOfBits = length - 1 - index;
			LogUtility.i("com.nearme.wappay", "fee.length=" + fee.length()
					+ " index=" + fee.indexOf("."));
			LogUtility.i("com.nearme.wappay", "price=" + price + " numOfBits="
					+ numOfBits);

		} catch (Exception e) {
			e.printStackTrace();
			this.showMyDialog(DIALOG_PRICE_ERROR);
		}

		// Accepts only a positive price with at most two decimal places.
		if (price <= 0.0f || numOfBits > 2) {
			return false;
		}
		return true;
	}

	// 加载创建订单页面
	private void loadCreateOrderPage() {
		String url = getRequestUrl();
		// The request headers come from CreateOrderRequest and are sent only with this first load;
		// later pages load through the WebView alone.
		HashMap<String, String> headerMap = CreateOrderRequest.getHeaderMap(
				instance, insideRechargeRequestModel);
		if (null != url) {
			loadUrlWithHeader(url, headerMap);
		}
	}

	/**
	 * 获取创建订单的url和请求的body
	 * 
	 * @return
	 */
	private String getRequestUrl() {
		// The order body is built from the session copy of the request and sent as the param query
		// value of the create-order URL.
		String param = CreateOrderRequest.getBody(instance,
				SessionManager.insideRechargeRequestModel);
		String url = Constants.CREATE_ORDER_URL + "?param=" + param;
		LogUtility.d("url==", url);
		return url;
	}

	// 根据返回的json中的service获得付款方式
	private int getPayType(String payTypeStr) {
		// Maps the channel name sent by the page to the numeric code that startActivityByPayType
		// switches on; names are compared without regard to case, and unknown names give -1.
		int payType = -1;
		if ("AlipayPlugin".equalsIgnoreCase(payTypeStr)) {
			// 支付宝
			payType = 5;
		} else if ("TenpayPlugin".equalsIgnoreCase(payTypeStr)) {
			// 财付通
			payType = 6;
		} else if ("UpompPlugin".equalsIgnoreCase(payTypeStr)) {
			// 银联
			payType = 8;
		} else if ("YeepayPlugin".equalsIgnoreCase(payTypeStr)) {
			// 易宝
			payType = 1;
		} else if (Constants.SPECIAL_HOST_DMBILLINGPAY_PLUGIN.equalsIgnoreCase(payTypeStr)) {
			// 动漫短信计费
			payType = 10;
		} else if (Constants.SPECIAL_HOST_CAIKESMS_PLUGIN.equalsIgnoreCase(payTypeStr)) {
			// 彩客短信
			payType = 11;
		} else if (Constants.SPECIAL_HOST_UPPAY_PLUGIN.equalsIgnoreCase(payTypeStr)) {
			// 银联手机支付控件
			payType = 12;
		} else if (Constants.SPECIAL_HOST_UNIPAY_PLUGIN.equalsIgnoreCase(payTypeStr)) {
			// 联通沃商店
			payType = 13;
		} else if (Constants.SPECIAL_HOST_UPAYSMS_PLUGIN.equalsIgnoreCase(payTypeStr)) {
			// Upay短信
			payType = 14;
		}
		return payType;
	}

	/**
	 * 根据支付类型启动相应的支付页面
	 */
	private void startActivityByPayType(int payType, String param) {

		// All dialogs and both countdowns are cleared before the channel starts, so a plugin-start
		// timeout cannot fire after the channel activity is up.
		removeAllDialog();
		cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
		this.cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
		// An unknown channel (-1) only shows the "channel in development" toast, and the page
		// stays where it is.
		if (payType == -1) {
			this.showToast(GetResource.getStringResource(instance,
					"nearmepay_toast_channel_being_developed"));// "该支付渠道正在开发中,请选择其它支付渠道"
			return;
		}
		switch (payType) {
		case 5:
			// 支付宝支付
			payByAlipayControlChannel(param);//渠道支付
			break;
		case 6:
			// 财付通支付
			payByTenPayPlugin(param);
			break;
		case 1:
			// 易宝支付
			payByYeePay(param);//渠道支付
			break;
		case 8:
			startPluginActivity(instance, UpompPayActivity.class, param);
			break;
		case 10:
			startPluginActivity(instance, DMBillingPayActivity.class, param);
			break;
		case 11:
			startPluginActivity(instance, CaikeSmsActivity.class, param);
			break;
		case 12:
			startPluginActivity(instance, UPPayActivity.class, param);
			break;
		case 13:
			startPluginActivity(instance, UniPayActivity.class, param);
			break;
		case 14:
			startPluginActivity(instance, UpaySmsActivity.class, param);
			break;
		default:
			this.showToast(GetResource.getStringResource(instance,
					"nearmepay_toast_channel_being_developed"));// "该支付渠道正在开发中,请选择其它支付渠道"
			break;
		}
	}

	/**
	 * 用支付宝渠道支付
	 */
	private void payByAlipayControlChannel(String param) {
		instance.startPluginActivity(
				instance, AlipayPluginActivity.class, param);
	}

	/**
	 * 用渠道易宝支付
	 * 
	 * @param param
	 */
	private void payByYeePay(String param) {
		instance.startPluginActivity(
				instance, YeePayActivity.class, param);
	}

	private void payByTenPayPlugin(String param) {
		instance.startPluginActivity(
				instance, TenPayPluginActivity.class, param);
	}

	@Override
	public void onDestroy() {
		// Stops and clears the WebView and cancels both countdowns and the shared Timer thread, so
		// no task can post to timeHandler after destruction.
		if (mWebView != null) {
			mWebView.stopLoading();
			mWebView.clearHistory();
			mWebView.clearView();
			mWebView = null;
		}
		cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
		cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Set before any check, so even a key press that goes to default handling suppresses the
		// wait dialog on the next page start.
		isGoback = true;
		if (!isBackEnabled) {
			return super.onKeyDown(keyCode, event);
		}
		// Result pages, the create-order page and the error view never step back through WebView
		// history; the key goes to default activity handling.
		if (isShowPayResultPages()) {
			return super.onKeyDown(keyCode, event);
		}
		if (isCurrentPageCrdPage()) {
			return super.onKeyDown(keyCode, event);
		}
		if (isErrorPage) {
			return super.onKeyDown(keyCode, event);
		}
		// Only the first press of the back key, with no auto-repeat, steps back in WebView
		// history; when there is no history, default handling applies.
		boolean keyBoolean = keyCode == KeyEvent.KEYCODE_BACK;
		boolean repeatCount = event.getRepeatCount() == 0;
		if (keyBoolean & repeatCount) {
			if (mWebView != null) {
				if (mWebView.canGoBack()) {
					mWebView.goBack();
					return true;
				} else {
					return super.onKeyDown(keyCode, event);
				}
			} else {
				return super.onKeyDown(keyCode, event);
			}
		} else {
			return super.onKeyDown(keyCode, event);
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	/**
	 * 判断是否显示的是结果页面
	 */
	private boolean isShowPayResultPages() {
		boolean flag = false;
		Log.i("err", "currentURL=" + currentURL);
		// The page counts as a result page when currentURL contains any of these result-page paths
		// anywhere in the URL.
		if (currentURL.contains("/fail.jsp")
				|| currentURL.contains("/success.jsp")
				|| currentURL.contains("/wapsuccess.jsp")
				|| currentURL.contains("/wapfail.jsp")
				|| currentURL.contains("/dnaerror.jsp")
				|| currentURL.contains("/dnasuccess.jsp")
				|| currentURL
						.contains("/createOrderfail.jsp")) {
			flag = true;
		}
		Log.i("err", "flag=" + flag);
		return flag;
	}

	/**
	 * 显示dialog
	 * 
	 * @param title
	 * @param message
	 */
	private void showDialogTips(String title, String message) {
		// Title and message are stored in fields because onCreateDialog reads them when it builds
		// the dialog.
		tips_msg = message;
		tips_title = title;
		this.showMyDialog(DIALOG_SHOW_JS_TIPS);
	}

	// 余额支付重复提交dialog
	private void showRepeatOrderTips(String title, String message) {
		// The repeat-order dialog's OK button reports PAY_REPEAT_ORDER and closes the flow.
		tips_msg = message;
		tips_title = title;
		this.showMyDialog(DIALOG_REPEAT_ORDER_ERR);
	}

	/**
	 * 主页加载页面类
	 * 
	 */
	final class JSInterface {
		public JSInterface() {
		}

		/**
		 * 设置超时时间 参数单位为秒
		 * 
		 * @param sec
		 */
		@JavascriptInterface
		public void setTimeOut(final String sec) {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					// A value that cannot be parsed as an integer leaves the default of 30
					// seconds.
					int time_sec = 30;
					try {
						time_sec = Integer.parseInt(sec);
					} catch (Exception e) {
						e.printStackTrace();
					}
					timeout_time = time_sec;
				}
			});
		}

		/**
		 * 提示时间改为短时间
		 */
		@JavascriptInterface
		public void setShortTimeShow() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					isLongTime = false;
				}
			});
		}

		/**
		 * 提示时间改成长时间
		 */
		@JavascriptInterface
		public void setLongTimeShow() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					isLongTime = true;
				}
			});
		}

		/**
		 * 右上角关闭按钮可用
		 */
		@JavascriptInterface
		public void setCloseEnabled() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					buttonClosedApp.setVisibility(View.VISIBLE);
				}
			});
		}

		/**
		 * 右上角关闭按钮不可用
		 */
		@JavascriptInterface
		public void setCloseUnenabled() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					buttonClosedApp.setVisibility(View.INVISIBLE);
				}
			});
		}

		/**
		 * 返回键设置为可用
		 */
		@JavascriptInterface
		public void setBackKeyEnabled() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					isBackEnabled = true;
				}
			});
		}

		/**
		 * 返回键设置为不可用
		 */
		@JavascriptInterface
		public void setBackKeyUnenabled() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					isBackEnabled = false;
				}
			});
		}

		// html出错时关闭软件
		@JavascriptInterface
		public void errCloseApp() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					// The stored result is cleared before a failure is reported and the flow
					// closes.
					SessionManager.payResult = null;
					returnInsideRechargeResult(instance,
							InsideRechargeResponseModel.FAIL,
							String.valueOf(CodeUtil.PAY_FAIL), "");
					closeApp();
				}
			});
		}

		/**
		 * js提示,dialog中跳转至结算页面
		 */
		@JavascriptInterface
		public void showDialogConfirmTips(final String title,
				final String message) {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					showDialogTips(title, message);
				}
			});
		}

		/***
		 * 余额支付重复提交提示
		 * 
		 * @param title
		 * @param message
		 */
		@JavascriptInterface
		public void showDialogRepeatOrderTips(final String title,
				final String message) {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					showRepeatOrderTips(title, message);
				}
			});
		}

		/**
		 * 重新加载失败页面
		 */
		@JavascriptInterface
		public void reloadFailUrl() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					isErrorPage = false;
					if (StringUtil.isNotEmpty(reloadlURL) && mWebView != null) {
						mWebView.loadUrl(reloadlURL);
					}
				}
			});
		}

		/**
		 * 以插件的方式关闭插件
		 */
		@JavascriptInterface
		public void closedPluginApp() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					// A stored result with the success code reports SUCCESS with the partner
					// signature; anything else, including no result at all, reports PAY_FAIL.
					if (SessionManager.payResult != null
							&& SessionManager.payResult.result_code
									.equalsIgnoreCase(String
											.valueOf(CodeUtil.PAY_SUCCESS))) {
						if (Constants.Debug) {
							Log.e("wappay", "PluginPay success");
						}
						returnInsideRechargeResult(instance,
								InsideRechargeResponseModel.SUCCESS,
								String.valueOf(CodeUtil.PAY_SUCCESS),
								SessionManager.payResult.sign_partner);
					} else {
						returnInsideRechargeResult(instance,
								InsideRechargeResponseModel.FAIL,
								String.valueOf(CodeUtil.PAY_FAIL), "");
					}
					closeApp();
				}
			});

		}

		/**
		 * 以wap的方式关闭插件
		 * 
		 * @param resultBody
		 */
		@JavascriptInterface
		public void closedWapApp(final String resultBody) {
			// The result body is queried on a new thread; the outcome comes back as a message to
			// queryWapResultHandler, which reports the result and closes the activity.
			LogUtility.i("closeWap", "resultBody=" + resultBody);
			final String result = resultBody;
			LogUtility.i("closeWap", "resultBody==" + resultBody);
			Thread thread = new Thread(new QueryWapPayResult(instance,
					queryWapResultHandler, result));
			thread.start();
		}

		/**
		 * 根据返回来的支付类型启动支付
		 * 
		 * @param type
		 * @param encodedParam
		 * @param orderId
		 */
		@JavascriptInterface
		public void startByPayType(final String type, final String encodedParam,
				final String orderId) {
			// The bridge calls in on its own thread; dialogs, timers and toasts belong to the main one.
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					String param = encodedParam;
					Log.i("param", "type=" + type + "param=" + param);
					// Constants.isPayFinished is the guard against a second start: while it is
					// false, a new call only clears the wait state and returns.
					if (!Constants.isPayFinished) {
						removeMyDialog(DIALOG_WAIT);
						cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
						cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
						Log.i("VVV", "is paying");
						return;
					} else {
						Log.i("VVV", "started paying");
					}
					Constants.isPayFinished = false;
					errPayType = type;
					// Percent-escapes are decoded and '+' becomes a space before the parameter is
					// passed to the channel.
					param = URLDecoder.decode(param);
					final int payType = getPayType(type);
					// The order id and channel code are stored in the session before the channel
					// activity starts.
					SessionManager.system_request_id = orderId;
					SessionManager.pay_type = payType;
					removeMyDialog(DIALOG_WAIT);
					cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
					cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
					// An empty parameter uploads an error report and calls the page's isError()
					// function in a separate posted task, instead of starting a channel.
					if (StringUtil.isEmpty(param)) {
						uploadErrModel = new UploadErrModel(UploadErrUtil.CODE_PARAM_NULL, UploadErrUtil.MSG_PARAM_NULL);
						UploadErrMsgTask uploadErrMsgTask = new UploadErrMsgTask(
								instance, uploadErrModel);
						uploadErrMsgTask.upload();
						postHandler.post(new Runnable() {

							@Override
							public void run() {
								if (mWebView != null) {
									mWebView.loadUrl("javascript:isError()");
								}
							}
						});
					} else {
						startActivityByPayType(payType, param);
					}
				}
			});
		}

		/**
		 * 获取当前支付类型
		 * 
		 * @return
		 */
		@JavascriptInterface
		public String getPluginPayType() {
			// Not posted to the main thread; it returns the last channel name directly to the
			// calling script.
			return errPayType;
		}

		@JavascriptInterface
		public void startWait() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					// Shows the plugin-preparation wait message and starts the plugin-start
					// countdown; if the countdown ends, timeHandler reports an error and calls the
					// page's isError().
					dialog_msg = getString(GetResource.getStringResource(instance,
							"nearmepay_prepare_plugin_param"));
					showMyDialog(DIALOG_WAIT);
					startTimer(DIALOG_START_PLUGIN_TIME_OUT);
				}
			});
		}

		@JavascriptInterface
		public void startWait(final String msg) {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					// An empty message falls back to the default plugin-preparation text.
					if (StringUtil.isEmpty(msg)) {
						dialog_msg = getString(GetResource.getStringResource(instance,
								"nearmepay_prepare_plugin_param"));
					} else {
						dialog_msg = msg;
					}

					showMyDialog(DIALOG_WAIT);
					startTimer(DIALOG_START_PLUGIN_TIME_OUT);
				}
			});
		}

		@JavascriptInterface
		public void removeWait() {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					// Clears the wait dialog and both countdowns, whichever of them is running.
					removeMyDialog(DIALOG_WAIT);
					cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
					cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
				}
			});
		}

		@JavascriptInterface
		public void showToastTips(final String message) {
			postHandler.post(new Runnable() {

				@Override
				public void run() {
					showToast(message);
				}
			});
		}
	}

	// 接收并处理wap返回结果的hander
	private Handler queryWapResultHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any message ends with closeApp(), whatever its code. A success code stores the
			// result and reports SUCCESS with the partner signature; any other code in an OK
			// result reports PAY_CANCLE, and a query error reports PAY_FAIL.
			switch (msg.what) {
			case MsgUtil.WHAT_GET_PAY_RESULT_OK:
				LogUtility.i("closeWap", "handlemessage=OK");
				PayResult returnPayResult = (PayResult) msg.obj;
				LogUtility.i("com.nearme.wappay", "result_code="
						+ returnPayResult.result_code);
				String errCode = returnPayResult.result_code;
				if (errCode.equals(String
						.valueOf(CodeUtil.PAY_SUCCESS))) {
					SessionManager.payResult = returnPayResult;
					LogUtility.i("sign_partner", "sign_partner="
							+ SessionManager.payResult.sign_partner);
					if (Constants.Debug) {
						Log.e("wappay", "Wap Pay success");
					}
					returnInsideRechargeResult(instance,
							InsideRechargeResponseModel.SUCCESS,
							String.valueOf(CodeUtil.PAY_SUCCESS),
							SessionManager.payResult.sign_partner);
				} else {
					SessionManager.payResult = null;
					returnInsideRechargeResult(instance,
							InsideRechargeResponseModel.FAIL,
							String.valueOf(CodeUtil.PAY_CANCLE), "");
				}
				break;
			case MsgUtil.WHAT_GET_PAY_ERR:
				SessionManager.payResult = null;
				returnInsideRechargeResult(instance,
						InsideRechargeResponseModel.FAIL,
						String.valueOf(CodeUtil.PAY_FAIL), "");
				break;
			}
			LogUtility.i("closeWap", "zhunbei diaoyong closeApp()");
			closeApp();
			
		}

	};

	/**
	 * One Timer serves both waits. Starting a wait again cancels only the earlier task of the same
	 * kind, so two countdowns of one kind never run together.
	 */
	private void startTimer(int dialog_code) {
		// One timer for both waits; starting a wait again replaces only its own earlier run.
		cancelTimer(dialog_code);
		if (timer == null) {
			timer = new Timer();
		}
		switch (dialog_code) {
		case DIALOG_START_PLUGIN_TIME_OUT:
			startPluginTimeOut = new StartPluginTimeOut();
			// Ticks once a second after a one-second delay, so with timeout_time = 30 the timeout
			// fires on the 30th tick, about 30 seconds after the start.
			timer.schedule(startPluginTimeOut, 1000, 1000);
			break;
		case DIALOG_LOADING_PAGE_TIME_OUT:
			loadPageTimeOut = new LoadPageTimeOut();
			timer.schedule(loadPageTimeOut, 1000, 1000);
			break;
		}
	}

	/**
	 * Cancelling a task stops its future ticks, and purge() then removes cancelled tasks from the
	 * Timer queue. The Timer itself stays alive for the next startTimer call.
	 */
	private void cancelTimer(int dialog_code) {
		switch (dialog_code) {
		case DIALOG_START_PLUGIN_TIME_OUT:
			if (startPluginTimeOut != null) {
				startPluginTimeOut.cancel();
			}
			break;
		case DIALOG_LOADING_PAGE_TIME_OUT:
			if (loadPageTimeOut != null) {
				loadPageTimeOut.cancel();
			}
			break;
		}

		if (timer != null) {
			timer.purge();
		}
	}

	/**
	 * Runs on the Timer thread. It only counts down and sends a message, leaving dialogs to
	 * timeHandler on the main thread.
	 */
	private class LoadPageTimeOut extends TimerTask {

		int i = timeout_time;

		@Override
		public void run() {
			i = i - 1;
			LogUtility.i("Timer_s", "i=" + i);
			// On reaching 0 it sends one message, then cancels itself so it does not fire again.
			if (i == 0) {
				Message msg = new Message();
				msg.what = DIALOG_LOADING_PAGE_TIME_OUT;
				timeHandler.sendMessage(msg);
				this.cancel();
				if (timer != null) {
					timer.purge();
				}
			}
		}
	}

	private class StartPluginTimeOut extends TimerTask {

		int i = timeout_time;

		@Override
		public void run() {
			i = i - 1;
			if (i == 0) {
				Message msg = new Message();
				msg.what = DIALOG_START_PLUGIN_TIME_OUT;
				timeHandler.sendMessage(msg);
				this.cancel();
				if (timer != null) {
					timer.purge();
				}
			}
		}
	}

	/**
	 * 显示页面加载超时提示
	 */
	private void showLoadingPageTimeOutTips() {
		showMyDialog(DIALOG_LOADING_PAGE_TIME_OUT);
	}

	/**
	 * Created along with the activity, so it handles messages on the main thread. Each timeout
	 * first removes the wait dialog.
	 */
	Handler timeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			removeMyDialog(DIALOG_WAIT);
			switch (msg.what) {
			case DIALOG_LOADING_PAGE_TIME_OUT:
				cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
				// A page-load timeout offers the retry/cancel dialog; retry reloads currentURL.
				showLoadingPageTimeOutTips();
				break;
			case DIALOG_START_PLUGIN_TIME_OUT:
				cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
				// A plugin-start timeout uploads a start-failure report, then calls the page's
				// isError() in a separate posted task.
				uploadErrModel = new UploadErrModel(UploadErrUtil.CODE_START_FAIL,
						UploadErrUtil.MSG_START_FAIL);
				UploadErrMsgTask uploadErrMsgTask = new UploadErrMsgTask(
						instance, uploadErrModel);
				uploadErrMsgTask.upload();
				postHandler.post(new Runnable() {

					@Override
					public void run() {
						if (mWebView != null) {
							mWebView.loadUrl("javascript:isError()");
						}
					}
				});
				break;
			}
		}
	};

	/**
	 * 关闭应用
	 */
	private void closeApp() {
		LogUtility.i("closeWap", " closeApp()");
		// Setting the static WebView to null makes later bridge callbacks and loadQueryPage do
		// nothing; both countdowns are stopped before all activities finish.
		if(mWebView != null) {
		mWebView.stopLoading();
		mWebView = null;
		}
		cancelTimer(DIALOG_LOADING_PAGE_TIME_OUT);
		cancelTimer(DIALOG_START_PLUGIN_TIME_OUT);
		this.finishAllActivity();
	}

	private boolean isCurrentPageCrdPage() {
		boolean isCrdPage = false;
		// Case-insensitive prefix match against the create-order URL; the length check keeps
		// substring from going past the end of a shorter URL.
		if (currentURL.length() >= Constants.CREATE_ORDER_URL.length())
			if (currentURL.substring(0, Constants.CREATE_ORDER_URL.length())
					.equalsIgnoreCase(Constants.CREATE_ORDER_URL)) {
				isCrdPage = true;
			}

		return isCrdPage;
	}

	private void showToast(int msgId) {
		// Toast duration follows isLongTime, which the page sets through setLongTimeShow and
		// setShortTimeShow.
		if(isLongTime) {
			ToastUtil.showLongTime(instance, msgId);
		}else {
			ToastUtil.showShortTime(instance, msgId);
		}
	}
	
	private void showToast(String msg) {
		if(isLongTime) {
			ToastUtil.showLongTime(instance, msg);
		}else {
			ToastUtil.showShortTime(instance, msg);
		}
	}
	
}
