/*
 * Runs the system chmod command on a path and waits for it to end; any failure is only printed, so
 * callers get no signal.
 */
package com.nearme.wappay.alipayPlugin;

public class BaseHelper {

	/**
	 * 修改文件权限, 例如 chmod("644", path), 以便系统安装程序读取下载的apk
	 */
	public static void chmod(String permission, String path) {
		try {
			Runtime.getRuntime().exec(new String[] { "chmod", permission, path }).waitFor();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
