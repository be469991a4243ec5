/*
 * Maps process names to pids and back using ActivityManager's running-process list, and checks
 * whether a pid still appears there. Each call fetches a fresh list and returns on the first
 * match.
 */
package com.nearme.wappay.util;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class CallingPidUnit {

	public static int getPid(Context c, String pkg) {

		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> rapis = am.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo rapi : rapis) {

			// Matches the process name case-insensitively.
			if (rapi.processName.equalsIgnoreCase(pkg)) {
				return rapi.pid;
			}
		}

		// Integer.MIN_VALUE means no running process has this name.
		return Integer.MIN_VALUE;
	}
	
	public static String getPackage(Context c, int pid) {

		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> rapis = am.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo rapi : rapis) {
			
			if(rapi.pid == pid) {
				return rapi.processName;
			}
		}

		// Returns an empty string, not null, when no process has the pid.
		return "";
	}
	
	/**
	 * Returns true only while orgPid is still in the running-process list, so a caller can tell
	 * whether that process has gone.
	 */
	public static boolean detectPid(Context c, int orgPid) {

		ActivityManager am = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);

		List<ActivityManager.RunningAppProcessInfo> rapis = am.getRunningAppProcesses();

		for (ActivityManager.RunningAppProcessInfo rapi : rapis) {
			
			if(rapi.pid == orgPid) {
				return true;
			}
		}

		return false;
	}
}
