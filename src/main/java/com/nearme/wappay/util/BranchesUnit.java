/*
 * Decides from the device's build brand, model and manufacturer whether the device-specific code
 * branch applies.
 */
package com.nearme.wappay.util;

import android.os.Build;

/**
 *
 * 分支单元，处理分支代码的地方
 *
 */
public class BranchesUnit {

	public static boolean isOppo(){
		String oppoString = Build.BRAND+"_"+Build.MODEL+"_"+Build.MANUFACTURER;
		LogUtility.i(Constants.TAG, "oppoString="+oppoString);
		// The three fields are joined and lower-cased, so a match in any of them counts, and
		// either excluded substring cancels a match.
		if((oppoString.toLowerCase().contains("oppo") || oppoString.toLowerCase().contains("x90")) && 
				!oppoString.toLowerCase().contains("x903") && !oppoString.toLowerCase().contains("t703")){
			return true;
		}
		return false;
	}
}
