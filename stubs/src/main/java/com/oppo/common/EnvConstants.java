/*
 * Stand-in for the maker's platform class com.oppo.common.EnvConstants (build-environment flags).
 * Not the maker's code: written from this project's callers, with only the members they use.
 */
package com.oppo.common;

public class EnvConstants {
	/** 1 = Constants.ENV_TEST: the test hosts, which reach the local pay-centre stand-in. */
	public static int ENV = 1;
	public static boolean DEBUG = true;
}
