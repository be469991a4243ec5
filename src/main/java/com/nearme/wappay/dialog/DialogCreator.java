/*
 * Builds styled payment-flow dialogs (waiting, one-button, two-button, pay-confirm and
 * recharge-confirm) from layouts, ids, styles and strings looked up by name through GetResource,
 * and routes their button clicks and Back presses to the owning activity. Every builder makes a
 * non-cancelable Dialog, wires click handlers that dismiss it and then call one of the static
 * dialog*Listener relays, and may install a key listener that consumes Search and turns Back into
 * a cancel callback. The relays cast the builder's context to BaseClientActivity and skip the call
 * when it is null. The confirm builders also read the goods name and price from SessionManager
 * static fields. Callers must show the returned dialog themselves.
 */
package com.nearme.wappay.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnKeyListener;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nearme.wappay.activity.BaseClientActivity;
import com.nearme.wappay.client.SessionManager;
import com.nearme.wappay.util.GetResource;

/**
 * Has only static methods and no fields; each call inflates a fresh view and creates a new Dialog,
 * so nothing is shared between dialogs except the SessionManager data the confirm builders read.
 */
public class DialogCreator {

	/**
	 * 显示等待框
	 * 
	 * @param context
	 *            上下文
	 * @param dialogCode
	 *            弹框标签
	 * @return 等待框
	 */
	public static Dialog createProgessingDialog(final Context context,
			final int dialogCode, int message, boolean canShield) {
		// Builds a waiting dialog whose title comes from the string resource message. canShield
		// picks the key handling: true sends a Back press to the activity's cancel callback, false
		// leaves Back to default handling, which on this non-cancelable dialog does nothing.
		// Search is consumed either way.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				GetResource.getLayoutResource(context,
						"nearmepay_dialog_waiting_layout"), null);
		TextView tvTitle = (TextView) view.findViewById(GetResource
				.getIdResource(context, "dialog_standard_tv_title"));
		// getString throws Resources.NotFoundException if message is not a valid string resource
		// ID.
		tvTitle.setText(context.getString(message));

		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context, "NearMePayDialogNoTitleBar"));
		// Non-cancelable, so Back or an outside touch cannot close it by default; it closes only
		// when code dismisses it, for example from the cancel callback when canShield is true.
		dialog.setCancelable(false);
		dialog.setContentView(view);
		if (canShield) {
			shieldPress(context, dialog, dialogCode);
		} else {
			shieldNotPress(context, dialog, dialogCode);
		}
		return dialog;
	}
	
	/**
	 * 显示等待框
	 * 
	 * @param context
	 *            上下文
	 * @param dialogCode
	 *            弹框标签
	 * @return 等待框
	 */
	public static Dialog createProgessingDialog(final Context context,
			final int dialogCode, String message, boolean canShield) {
		// Same as the resource-ID overload, except the given text is set on the title directly.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(
				GetResource.getLayoutResource(context,
						"nearmepay_dialog_waiting_layout"), null);
		TextView tvTitle = (TextView) view.findViewById(GetResource
				.getIdResource(context, "dialog_standard_tv_title"));
		tvTitle.setText(message);

		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context, "NearMePayDialogNoTitleBar"));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		if (canShield) {
			shieldPress(context, dialog, dialogCode);
		} else {
			shieldNotPress(context, dialog, dialogCode);
		}
		return dialog;
	}

	/**
	 * 单按钮提示框
	 * 
	 * @param context
	 * @param dialogCode
	 *            标签
	 * @param message
	 *            文字内容
	 * @param okTitle
	 *            确定按钮的文字内容
	 * @param closeAfterOK
	 *            是否屏蔽按键（返回键回调取消事件）
	 * @return A Dialog
	 */
	public static Dialog createOneBnMsgDialog(final Context context,
			final int dialogCode, String title, String message, int okTitle,
			boolean closeAfterOK) {

		// One-button notice with the given title and message and a button labelled from resource
		// okTitle. A click dismisses the dialog, then calls the activity's positive callback with
		// dialogCode. The cast in the click handler means context must be a BaseClientActivity, or
		// a ClassCastException is thrown when the button is pressed, not when the dialog is built.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(GetResource.getLayoutResource(context,
				"nearmepay_dialog_standard_layout"), null);
		TextView tvTitle = (TextView) view.findViewById(GetResource
				.getIdResource(context, "dialog_standard_tv_title"));
		tvTitle.setText(title);
		TextView tvMsg = (TextView) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_tv_message"));
		tvMsg.setText(message);
		Button btYes = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_bt_yes"));
		btYes.setText(context.getString(okTitle));

		// This builder and the other button dialogs use the NotFloat style; only the waiting
		// dialogs use NearMePayDialogNoTitleBar.
		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context,
						"NearMePayDialogNoTitleBarNotFloat"));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		btYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Dismissing before the callback means the listener finds the dialog already
				// closed and does not need to dismiss it; it can also show the next dialog
				// straight away.
				dialog.dismiss();
				DialogCreator.dialogPositiveButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});

		// With closeAfterOK false no key listener is set. Back then does nothing because the
		// dialog is non-cancelable, and Search gets the platform's default handling.
		if (closeAfterOK) {
			shieldPress(context, dialog, dialogCode);
		}
		return dialog;
	}

	/**
	 * 单按钮提示框
	 * 
	 * @param context
	 * @param dialogCode
	 *            标签
	 * @param message
	 *            文字内容
	 * @param okTitle
	 *            确定按钮的文字内容
	 * @param closeAfterOK
	 *            是否屏蔽按键（返回键回调取消事件）
	 * @return A Dialog
	 */
	public static Dialog createOneBnMsgDialog(final Context context,
			final int dialogCode, int resTitle, String message, int okTitle,
			boolean closeAfterOK) {

		// Same as the String-title overload, except the title is read from string resource
		// resTitle.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(GetResource.getLayoutResource(context,
				"nearmepay_dialog_standard_layout"), null);
		TextView tvTitle = (TextView) view.findViewById(GetResource
				.getIdResource(context, "dialog_standard_tv_title"));
		tvTitle.setText(context.getString(resTitle));
		TextView tvMsg = (TextView) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_tv_message"));
		tvMsg.setText(message);
		Button btYes = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_bt_yes"));
		btYes.setText(context.getString(okTitle));

		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context,
						"NearMePayDialogNoTitleBarNotFloat"));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		btYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogPositiveButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});

		if (closeAfterOK) {
			shieldPress(context, dialog, dialogCode);
		}
		return dialog;
	}

	/**
	 * 提示使用者信息
	 * 
	 * @param context
	 * @param dialogCode
	 *            窗口标签
	 * @param resTitle
	 *            标题资源ID
	 * @param message
	 *            消息内容
	 * @param okTitle
	 *            确定字符
	 * @param closeAfterOK
	 *            是否屏蔽按键（返回键回调取消事件）
	 * @return A Dialog
	 */
	public static Dialog createOneBnMsgDialog(final Context context,
			final int dialogCode, int resTitle, int message, int okTitle,
			boolean closeAfterOK) {

		// Every text here comes from string resources (title, message and button label), so each
		// int must be a valid string ID.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(GetResource.getLayoutResource(context,
				"nearmepay_dialog_standard_layout"), null);
		TextView tvTitle = (TextView) view.findViewById(GetResource
				.getIdResource(context, "dialog_standard_tv_title"));
		tvTitle.setText(context.getString(resTitle));
		TextView tvMsg = (TextView) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_tv_message"));
		tvMsg.setText(context.getString(message));
		Button btYes = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_bt_yes"));
		btYes.setText(context.getString(okTitle));

		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context,
						"NearMePayDialogNoTitleBarNotFloat"));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		btYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogPositiveButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});

		if (closeAfterOK) {
			shieldPress(context, dialog, dialogCode);
		}
		return dialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param dialogCode
	 *            窗口标签
	 * @param message
	 *            文字内容
	 * @param okTitle
	 *            确定字符
	 * @param cancelTitle
	 *            取消字符
	 * @param closeAfterOK
	 *            是否屏蔽按键（返回键回调取消事件）
	 * @return A Dialog
	 */
	public static Dialog createTwoBnMsgDialog(final Context context,
			final int dialogCode, int resTitle, String message, int okTitle,
			int cancelTitle, boolean closeAfterOK) {

		// Two-button prompt. The positive button reports through the positive callback and the
		// second button through the negative one, both with the same dialogCode, so the listener
		// tells the dialogs apart by code and the buttons by which method is called.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(GetResource.getLayoutResource(context,
				"nearmepay_dialog_standard_layout"), null);
		TextView tvTitle = (TextView) view.findViewById(GetResource
				.getIdResource(context, "dialog_standard_tv_title"));
		tvTitle.setText(context.getString(resTitle));
		TextView tvMsg = (TextView) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_tv_message"));
		tvMsg.setText(message);
		Button btYes = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_bt_yes"));
		btYes.setText(context.getString(okTitle));
		Button btNO = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_bt_no"));
		btNO.setText(context.getString(cancelTitle));
		// The standard layout's second button is made visible only here. The one-button builders
		// never touch it, so there it keeps the visibility the layout gives it.
		btNO.setVisibility(View.VISIBLE);

		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context,
						"NearMePayDialogNoTitleBarNotFloat"));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		btYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogPositiveButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});

		// Dismisses, then reports the negative choice. Neither click handler checks whether the
		// dialog is still showing, so a second click is reported again.
		btNO.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogNegativeButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});
		if (closeAfterOK) {
			shieldPress(context, dialog, dialogCode);
		}
		return dialog;
	}

	/**
	 * 提示框
	 * 
	 * @param context
	 * @param dialogCode
	 *            窗口标签
	 * @param message
	 *            Int类型的文字内容
	 * @param okTitle
	 *            确定字符
	 * @param cancelTitle
	 *            取消字符
	 * @param closeAfterOK
	 *            是否屏蔽按键（返回键回调取消事件）
	 * @return A Dialog
	 */
	public static Dialog createTwoBnMsgDialog(final Context context,
			final int dialogCode, int resTitle, int message, int okTitle,
			int cancelTitle, boolean closeAfterOK) {

		// Same as the String-message overload, except the message text comes from string resource
		// message.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(GetResource.getLayoutResource(context,
				"nearmepay_dialog_standard_layout"), null);
		TextView tvTitle = (TextView) view.findViewById(GetResource
				.getIdResource(context, "dialog_standard_tv_title"));
		tvTitle.setText(context.getString(resTitle));
		TextView tvMsg = (TextView) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_tv_message"));
		tvMsg.setText(context.getString(message));
		Button btYes = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_bt_yes"));
		btYes.setText(context.getString(okTitle));
		Button btNO = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_standard_bt_no"));
		btNO.setText(context.getString(cancelTitle));
		btNO.setVisibility(View.VISIBLE);

		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context,
						"NearMePayDialogNoTitleBarNotFloat"));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		btYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogPositiveButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});

		btNO.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogNegativeButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});
		if (closeAfterOK) {
			shieldPress(context, dialog, dialogCode);
		}
		return dialog;
	}

	/**
	 * 再次确认支付弹框
	 * 
	 * @param context
	 * @param dialogCode
	 *            窗口标签
	 * @param userAccountName
	 *            用户帐户名
	 * @param userBalance
	 *            用户余额
	 * @param closeAfterOK
	 *            是否屏蔽按键（返回键回调取消事件）
	 * @return A Dialog
	 */
	public static Dialog createReConfirmPayDialog(final Context context,
			final int dialogCode, String userAccountName,
			String userBalance, int posBnStr, boolean closeAfterOK) {

		// Pay confirmation dialog. It shows a tip with the happy icon and dark grey text, the
		// goods name and price from SessionManager, and the account name and balance passed in.
		// The sure button sends the positive callback. The close image sends the negative
		// callback.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(GetResource.getLayoutResource(context,
				"nearmepay_dialog_reconfirm_pay_layout"), null);
        ImageView tipsIv = (ImageView) view.findViewById(GetResource.getIdResource(context, "waring_tips_iv"));
        // The recharge builder uses the same view ids with the sad icon. Only the icon, tip
        // colour, tip text and button label differ between the two.
        tipsIv.setImageResource(GetResource.getDrawableResource(context, "nearmepay_happy_iv"));
		TextView tipsTv = (TextView) view.findViewById(GetResource.getIdResource(context, "waring_tips"));
		// Color.rgb(73, 73, 73) packs to an opaque dark grey. The recharge variant uses a red,
		// rgb(191, 52, 52), for its warning.
		tipsTv.setTextColor(Color.rgb(73, 73, 73));
		tipsTv.setText(GetResource.getStringResource(context, "nearmepay_dialog_reconfirm_waring_tips"));
		TextView nameTv = (TextView)view.findViewById(GetResource.getIdResource(context, "dialog_reconfirm_goods_name_tv"));
		// Reads shared static state. SessionManager.payRequestModel must be set before this
		// builder runs, or a NullPointerException is thrown here.
		nameTv.setText(SessionManager.payRequestModel.getGoodsName());
		TextView priceTv = (TextView)view.findViewById(GetResource.getIdResource(context, "dialog_reconfirm_goods_price_tv"));
		// String concatenation turns the price into text and appends a fixed currency suffix. For
		// example, a stored price of 6 shows as 6 followed by that suffix. Whatever value is
		// stored at build time is shown; the text does not update later.
		priceTv.setText(SessionManager.pay_goods_price + "可币");
		TextView accountTv = (TextView)view.findViewById(GetResource.getIdResource(context, "dialog_reconfirm_account_name_tv"));
		accountTv.setText(userAccountName);
		TextView balanceTv = (TextView)view.findViewById(GetResource.getIdResource(context, "dialog_reconfirm_account_balance_tv"));
		balanceTv.setText(userBalance);
		Button btYes = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_reconfirm_sure_bn"));
		btYes.setText(GetResource.getStringResource(context, "nearmepay_dialog_reconfirm_sure"));
		// The close control is an ImageView rather than a Button, but the same click wiring
		// applies, and its click counts as the negative choice.
		ImageView btNO = (ImageView) view.findViewById(GetResource.getIdResource(
				context, "dialog_reconfirm_close_bn"));

		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context,
						"NearMePayDialogNoTitleBarNotFloat"));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		btYes.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogPositiveButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});

		// Closing with the image and pressing Back with closeAfterOK true are different events to
		// the listener: the image sends the negative callback, while Back sends the cancel
		// callback.
		btNO.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogNegativeButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});
		if (closeAfterOK) {
			shieldPress(context, dialog, dialogCode);
		}
		return dialog;
	}
	
	/**
	 * 充值确认支付弹框
	 * 
	 * @param context
	 * @param dialogCode
	 *            窗口标签
	 * @param userAccountName
	 *            用户帐户名
	 * @param userBalance
	 *            用户余额
	 * @param closeAfterOK
	 *            是否屏蔽按键（返回键回调取消事件）
	 * @return A Dialog
	 */
	public static Dialog createReChargePayDialog(final Context context,
			final int dialogCode, String userAccountName,
			String userBalance, int posBnStr, boolean closeAfterOK) {

		// Recharge prompt built on the pay-confirm layout. It has a sad icon, red tip text and the
		// recharge tip and button strings. The goods name and price again come from
		// SessionManager, so the same precondition on payRequestModel holds.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(GetResource.getLayoutResource(context,
				"nearmepay_dialog_reconfirm_pay_layout"), null);
		ImageView tipsIv = (ImageView) view.findViewById(GetResource.getIdResource(context, "waring_tips_iv"));
		tipsIv.setImageResource(GetResource.getDrawableResource(context, "nearmepay_sad_iv"));
		TextView tipsTv = (TextView) view.findViewById(GetResource.getIdResource(context, "waring_tips"));
		tipsTv.setTextColor(Color.rgb(191, 52, 52));
		tipsTv.setText(GetResource.getStringResource(context, "nearmepay_dialog_recharge_waring_tips"));
		TextView nameTv = (TextView)view.findViewById(GetResource.getIdResource(context, "dialog_reconfirm_goods_name_tv"));
		nameTv.setText(SessionManager.payRequestModel.getGoodsName());
		TextView priceTv = (TextView)view.findViewById(GetResource.getIdResource(context, "dialog_reconfirm_goods_price_tv"));
		priceTv.setText(SessionManager.pay_goods_price + "可币");
		TextView accountTv = (TextView)view.findViewById(GetResource.getIdResource(context, "dialog_reconfirm_account_name_tv"));
		accountTv.setText(userAccountName);
		TextView balanceTv = (TextView)view.findViewById(GetResource.getIdResource(context, "dialog_reconfirm_account_balance_tv"));
		balanceTv.setText(userBalance);
		Button btYes = (Button) view.findViewById(GetResource.getIdResource(
				context, "dialog_reconfirm_sure_bn"));
		// The sure button's label comes from a string resource looked up by name, not from the
		// caller.
		btYes.setText(GetResource.getStringResource(context, "nearmepay_dialog_recharge_sure"));
		ImageView btNO = (ImageView) view.findViewById(GetResource.getIdResource(
				context, "dialog_reconfirm_close_bn"));
		
		// Click routing below is identical to the pay-confirm dialog: sure sends the positive
		// callback, the close image sends the negative callback, and each dismisses first.
		final Dialog dialog = new Dialog(context, GetResource
				.getStyleResource(context,
						"NearMePayDialogNoTitleBarNotFloat"));
		dialog.setCancelable(false);
		dialog.setContentView(view);
		btYes.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogPositiveButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});
		
		btNO.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				DialogCreator.dialogNegativeButtonListener(
						(BaseClientActivity) context, dialogCode);
			}
		});
		if (closeAfterOK) {
			shieldPress(context, dialog, dialogCode);
		}
		return dialog;
	}

	/**
	 * 屏蔽搜索键，返回键回调取消事件
	 * 
	 * @param context
	 *            上下文
	 * @param dialog
	 *            dialog
	 * @param dialogCode
	 *            窗口标签
	 */
	private static void shieldPress(final Context context,
			final Dialog dialog, final int dialogCode) {

		// Replaces any key listener set earlier on this dialog; a Dialog holds only one
		// OnKeyListener.
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Both the down and the up of a single Search press have repeat count 0, so both
				// are consumed. Auto-repeat events while the key is held return false and reach
				// default handling.
				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				// Back is consumed and its press becomes a cancel callback. The dialog is not
				// dismissed here, so the listener must close it. Repeats while Back is held and
				// the release are not passed on.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					if (event.getAction() == KeyEvent.ACTION_DOWN) {
						DialogCreator.dialogCancelListener((BaseClientActivity) context,dialogCode);
					}
					return true;
				}
				return false;
			}
		});
	}

	/**
	 * 屏蔽搜索键，返回键不做处理
	 * 
	 * @param context
	 *            上下文
	 * @param dialog
	 *            dialog
	 * @param dialogCode
	 *            窗口标签
	 */
	private static void shieldNotPress(final Context context,
			final Dialog dialog, final int dialogCode) {

		// Consumes Search like shieldPress, but never consumes Back.
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				// Returning false hands Back to the Dialog's default handling. Because every
				// builder calls setCancelable(false), that handling does not close the dialog, so
				// Back has no visible effect on a waiting dialog built with canShield false.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {
					return false;
				}
				return false;
			}
		});
	}

	/**
	 * 弹框的代码回调
	 * 
	 * @param listenner
	 *            监听弹框
	 * @param dialogCode
	 *            弹框标签
	 */
	public static void dialogPositiveButtonListener(BaseClientActivity listenner,
			int dialogCode) {
		// The callers pass (BaseClientActivity) context. A null context casts to null without
		// error, so the click then only dismisses the dialog and nothing is reported.
		if (listenner != null) {
			listenner.dialogPositiveButtonListener(dialogCode);
		}
	}

	/**
	 * 弹框的代码回调
	 * 
	 * @param listenner
	 *            监听弹框
	 * @param dialogCode
	 *            弹框标签
	 */
	public static void dialogNegativeButtonListener(BaseClientActivity listenner,
			int dialogCode) {
		// Called from the second button of the two-button builders and from the close image of the
		// confirm builders.
		if (listenner != null) {
			listenner.dialogNegativeButtonListener(dialogCode);
		}
	}

	/**
	 * 弹框的代码回调
	 * 
	 * @param listenner
	 *            监听弹框
	 * @param dialogCode
	 *            弹框标签
	 */
	public static void dialogNeutralButtonListener(BaseClientActivity listenner,
			int dialogCode) {
		// Not called by any builder in this class; it relays to the activity's neutral method with
		// the same null guard.
		if (listenner != null) {
			listenner.dialogNeutralButtonListener(dialogCode);
		}
	}

	/**
	 * 弹框的代码回调
	 * 
	 * @param listenner
	 *            监听弹框
	 * @param dialogCode
	 *            弹框标签
	 * @param currentDialogView
	 *            弹框视图
	 */
	public static void dialogPositiveButtonListener(BaseClientActivity listenner,
			int dialogCode, View currentDialogView) {
		// The builders here call only the two-argument relays; these view-carrying forms pass
		// currentDialogView through unchanged for callers that need the dialog's view.
		if (listenner != null) {
			listenner
					.dialogPositiveButtonListener(dialogCode, currentDialogView);
		}
	}

	/**
	 * 弹框的代码回调
	 * 
	 * @param listenner
	 *            监听弹框
	 * @param dialogCode
	 *            弹框标签
	 * @param currentDialogView
	 *            弹框的视图
	 */
	public static void dialogNegativeButtonListener(BaseClientActivity listenner,
			int dialogCode, View currentDialogView) {
		if (listenner != null) {
			listenner
					.dialogNegativeButtonListener(dialogCode, currentDialogView);
		}
	}

	/**
	 * 弹框的代码回调
	 * 
	 * @param listenner
	 *            弹框监听器
	 * @param dialogCode
	 *            弹框的标签
	 * @param currentDialogView
	 *            弹框的视图
	 */
	public static void dialogNeutralButtonListener(BaseClientActivity listenner,
			int dialogCode, View currentDialogView) {
		if (listenner != null) {
			listenner
					.dialogNeutralButtonListener(dialogCode, currentDialogView);
		}
	}

	/**
	 * 弹框的代码回调
	 * 
	 * @param listenner
	 *            弹框监听器
	 * @param dialogCode
	 *            弹框的标签
	 */
	public static void dialogCancelListener(BaseClientActivity listenner,
			int dialogCode) {
		// Reached from shieldPress on the down event of a Back press. The dialog stays open, so
		// the activity's cancel handler is responsible for closing it.
		if (listenner != null) {
			listenner.dialogCancelListener(dialogCode);
		}
	}
	
	/**
	 * Replaces the dialog's key listener so that Back removes the activity's current dialog. The
	 * dialog argument only receives the listener. What gets removed is whatever getCurrentDialog
	 * returns, which is not compared with this dialog. context must be a BaseClientActivity for
	 * the casts.
	 */
	public static void removeCurrentDialog(Dialog dialog, final Context context){
		dialog.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				if (keyCode == KeyEvent.KEYCODE_SEARCH
						&& event.getRepeatCount() == 0) {
					return true;
				}
				// There is no action check, and the down and up of one press both have repeat
				// count 0, so removeMyDialog runs for the press and again for the release.
				if (keyCode == KeyEvent.KEYCODE_BACK
						&& event.getRepeatCount() == 0) {

					((BaseClientActivity)context).removeMyDialog(((BaseClientActivity)context)
							.getCurrentDialog());
					// Back is not consumed, so after the removal the Dialog's default handling
					// still runs; on a non-cancelable dialog that does nothing further.
					return false;
				}
				return false;
			}
		});
	}
}
