/*
 * Callbacks through which a plugin payment tells its host to go on, report success or failure, or
 * close.
 */
package com.nearme.wappay.client;

import com.nearme.wappay.model.PayResult;

/**
 * Outcome callbacks of a plugin payment, implemented by BasePluginActivity.
 */
public interface PayListener
{
	public void continuePay();

	public void doAfterPaySuccess(PayResult payResult);

	public void doAfterPayErr(PayResult payResult);

	public void doClosedSelf();
}
