/*
 * Writes Android log messages only when DEBUG is set, prefixing each with the simple name of the
 * calling class, which it finds from a fresh stack trace. The synchronized single-message methods
 * store a level in the shared LOGTYPE and then call log, which reads it back. The collection and
 * map overloads build their own text, log at info level, and do not touch LOGTYPE. getDecideResult
 * returns true, so nothing is filtered.
 */
package com.nearme.wappay.util;

import android.util.Log;

import com.oppo.common.EnvConstants;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class LogUtility {

    /**
     * Shared level read by log; it stays -1 until a public method first sets it.
     */
    private static int LOGTYPE = -1;
    private static int LOGTYPE_I = 0;
    private static int LOGTYPE_E = 1;
    private static int LOGTYPE_D = 2;
    public static final String Tag = "com.nearme.wappay";
    /**
     * Copied once at class load, but public and non-final, so callers can switch logging on or off
     * at runtime.
     */
    public static boolean DEBUG = EnvConstants.DEBUG;

    public static boolean getDecideResult(StackTraceElement ele) {
        return true;
    }

    /**
     * The level comes from LOGTYPE, which each public method sets just before calling here, under
     * the class lock.
     */
    private static void log(String tag, Object info) {
        StackTraceElement ele = null;
        StackTraceElement[] stack = new Throwable().getStackTrace();
        String className = "";
        if (stack.length > 2) {
            // Frame 0 is log and frame 1 is the public wrapper, so frame 2 is the code that asked
            // to log.
            ele = stack[2];
            try {
                Class<?> clz = Class.forName(ele.getClassName());
                // If the class cannot be loaded, className stays empty and the message begins with
                // "::".
                className = clz.getSimpleName();
            } catch (ClassNotFoundException e) {
            }
        }
        if (getDecideResult(ele)) {
            if (LOGTYPE == LOGTYPE_I)
                Log.i(tag, className + "::" + info);
            if (LOGTYPE == LOGTYPE_E)
                Log.e(tag, className + "::" + info);
            if (LOGTYPE == LOGTYPE_D)
                Log.d(tag, className + "::" + info);
        }
    }

    public static synchronized void i(String tag, Object info) {
        if (DEBUG) {
            LOGTYPE = LOGTYPE_I;
            log(tag, info);
        }
    }

    public static synchronized void e(String tag, Object info) {
        if (DEBUG) {
            LOGTYPE = LOGTYPE_E;
            log(tag, info);
        }
    }

    public static synchronized void e(String info) {
        if (DEBUG) {
            LOGTYPE = LOGTYPE_E;
            log(Tag, info);
        }
    }

    public static synchronized void d(String tag, Object info) {
        if (DEBUG) {
            LOGTYPE = LOGTYPE_D;
            log(tag, info);
        }
    }

    private static StringBuffer getMsg(String startMsg) {
        String className = "";
        try {
            // Index 2 skips getMsg and the i overload to reach their caller, the same frame that
            // getElement returns.
            Class<?> clz = Class.forName(new Throwable().getStackTrace()[2].getClassName());
            className = clz.getSimpleName();
        } catch (ClassNotFoundException | NullPointerException e) {
        }

        if (startMsg == null) {
            // A null startMsg leaves only the prefix, for example "Foo::".
            return new StringBuffer(className + "::");
        }
        return new StringBuffer(className + "::" + startMsg);
    }

    /**
     * Returns null for stacks shorter than three frames.
     */
    private static StackTraceElement getElement() {
        StackTraceElement[] stack = new Throwable().getStackTrace();
        if (stack.length > 2) {
            return stack[2];
        }
        return null;
    }

    public static void i(String tag, String startMsg, Collection info) {
        Iterator itr;

        if (DEBUG) {
            StringBuffer msg = getMsg(startMsg);
            // Each element is written as its toString followed by ";", so the list [1, 2] with
            // startMsg "s" in class Foo logs "Foo::s1;2;".
            itr = info.iterator();
            while (itr.hasNext()) {
                msg.append(itr.next().toString());
                msg.append(";");
            }

            if (getDecideResult(getElement())) {
                Log.i(tag, msg.toString());
            }

        }
    }

    @SuppressWarnings("unchecked")
    public static void i(String tag, String startMsg, HashMap info) {
        Object key, value;
        Iterator itr;

        if (DEBUG) {
            StringBuffer msg = getMsg(startMsg);
            Set set = info.keySet();
            itr = set.iterator();
            // Pairs follow HashMap iteration order, so {a=1} with startMsg "s" logs "Foo::sa=1;".
            while (itr.hasNext()) {
                key = itr.next();
                value = info.get(key);
                msg.append(key.toString());
                msg.append("=");
                msg.append(value.toString());
                msg.append(";");
            }

            if (getDecideResult(getElement())) {
                Log.i(tag, msg.toString());
            }

        }
    }
}
