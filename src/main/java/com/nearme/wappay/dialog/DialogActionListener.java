/*
 * Declares the callbacks a dialog's owner receives: a cancel, a positive, negative or neutral
 * button press keyed by an integer dialog code (optionally with the dialog's view), and a click on
 * a view inside a dialog.
 */
package com.nearme.wappay.dialog;

import android.view.View;

/**
 * 处理弹框事件的回调
 */
public interface DialogActionListener
{

	public void dialogCancelListener(int dialogCode);

	public void dialogPositiveButtonListener(int dialogCode);

	public void dialogNegativeButtonListener(int dialogCode);

	public void dialogNeutralButtonListener(int dialogCode);

	public void dialogPositiveButtonListener(int dialogCode, View currentDialogView);

	public void dialogNegativeButtonListener(int dialogCode, View currentDialogView);

	public void dialogNeutralButtonListener(int dialogCode, View currentDialogView);

	public void dialogViewListener(View view, int clickLabel);

}
