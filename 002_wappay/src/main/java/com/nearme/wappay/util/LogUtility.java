package com.nearme.wappay.util;

import android.util.Log;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LogUtility {

	/**
	 * Set by i(), e() or d() just before log() reads it; the initial -1 matches no level.
	 */
	private static int LOGTYPE = -1;
	private static int LOGTYPE_I = 0;
	private static int LOGTYPE_E = 1;
	private static int LOGTYPE_D = 2;
	
	public static final String Tag = "com.nearme.wappay";
	/**
	 * When false, every public method returns before building a message.
	 */
	public static boolean DEBUG = true;

	/**
	 * Always true, so every call that passes the DEBUG check is logged.
	 */
	public static boolean getDecideResult(StackTraceElement ele) {
		return true;
	}

	private static void log(String tag, Object info) {
		// Get the Caller function
		Throwable t = new Throwable();
		StackTraceElement[] stack = t.getStackTrace();
		StackTraceElement ele = null;

		// Get the Caller function class name
		String className = "";
		// stack[0] is log() and stack[1] is the i/e/d wrapper, so stack[2] is the wrapper's
		// caller. Reaching log() through any other path would name the wrong class.
		if (stack.length > 2) {
			ele = stack[2];
			try {
				// If the class cannot be loaded, className stays empty and the message is still
				// logged.
				className = Class.forName(ele.getClassName()).getSimpleName();
			} catch (ClassNotFoundException e) {
			}
		}

		if (getDecideResult(ele)) {

			if (LOGTYPE == LOGTYPE_I) {
				Log.i(tag, className + "::" + info);
			}
			if (LOGTYPE == LOGTYPE_E) {
				Log.e(tag, className + "::" + info);
			}
			if (LOGTYPE == LOGTYPE_D) {
				Log.d(tag, className + "::" + info);
			}
		}
	}

	public static void i(String tag, Object info) {
		if (!DEBUG)
			return;
		LOGTYPE = LOGTYPE_I;
		log(tag, info);
	}

	public static void e(String tag, Object info) {
		if (!DEBUG)
			return;
		LOGTYPE = LOGTYPE_E;
		log(tag, info);
	}

	public static void d(String tag, Object info) {
		if (!DEBUG)
			return;
		LOGTYPE = LOGTYPE_D;
		log(tag, info);
	}

	private static StringBuffer getMsg(String startMsg) {
		String className = "";
		try {
			className = Class.forName(getElement().getClassName()).getSimpleName();
		}catch (ClassNotFoundException | NullPointerException ignored) {

		}
        // A null startMsg yields "ClassName::" rather than "ClassName::null".
        if (startMsg == null) {
			return new StringBuffer(className + "::");
		} else {
			return new StringBuffer(className + "::" + startMsg);
		}
	}

	private static StackTraceElement getElement() {
		// ---- get caller function information-----//
		Throwable t = new Throwable();
		StackTraceElement[] stack = t.getStackTrace();
		StackTraceElement ele = null;
		// stack[2] is the caller of whichever method called getElement directly. Called from
		// getMsg, that frame is the i() overload; called from i(), it is i()'s caller.
		if (stack.length > 2) {
			ele = stack[2];
		}
		return ele;
	}

	public static void i(String tag, String startMsg, Collection info) {
		if (!DEBUG)
			return;
		StringBuffer msg = getMsg(startMsg);

		Iterator itr = info.iterator();
		while (itr.hasNext()) {
			// Each element is followed by ";". A null element throws NullPointerException.
			msg.append(itr.next().toString());
			msg.append(";");
		}
		StackTraceElement ele = getElement();
		if (getDecideResult(ele)) {
			Log.i(tag, msg.toString());
		}
	}

	public static void i(String tag, String startMsg, HashMap info) {
		if (!DEBUG)
			return;
		StringBuffer msg = getMsg(startMsg);

		Set keySet = info.keySet();
		Iterator itr = keySet.iterator();
		while (itr.hasNext()) {
			Object key = itr.next();
			Object value = info.get(key);
			msg.append(key.toString());
			msg.append("=");
			// Pairs appear in HashMap iteration order. A null key or value throws
			// NullPointerException.
			msg.append(value.toString());
			msg.append(";");
		}
		StackTraceElement ele = getElement();
		if (getDecideResult(ele)) {
			Log.i(tag, msg.toString());
		}
	}
}
