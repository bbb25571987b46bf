/*
 * Process-wide switches and values held in public static fields with static accessors. They cover
 * a Facebook token expiry time, Facebook and Google login flags, the Facebook timeout and floating
 * flags kept as strings, and a key string.
 */
package com.lp.lpsdk.bean;

public class LPStatusControllerInfo {

	/**
	 * Starts at 0 and changes only through the setter or direct writes to the public field.
	 */
	public static long fbTokenOutTime = 0;

	/**
	 * Facebook login starts enabled; the string flags below start empty rather than null, so reads
	 * made before any setter get "".
	 */
	public static boolean isFBEnable = true;

	//Facebook 登录后过期记录表示。true。 false 不过期
	public static String isFacebookTokenTimeOut = "";

	//是否允许游戏开启Floating
	public static String isFloatingEnable = "";

	/**
	 * Google login starts disabled, the opposite of isFBEnable's default.
	 */
	public static boolean isGoogleLoginEnable = false;
	//报文加密key
	public static String ncryptionKey = "";

	public static long getFbTokenOutTime() {
		return fbTokenOutTime;
	}

	public static boolean getIsFBEnable() {
		return isFBEnable;
	}

	public static String getIsFacebookTokenTimeOut() {
		return isFacebookTokenTimeOut;
	}

	public static String getIsFloatingEnable() {
		return isFloatingEnable;
	}

	public static boolean getIsGoogleLoginEnable() {
		return isGoogleLoginEnable;
	}

	public static String getNcryptionKey() {
		return ncryptionKey;
	}

	public static void setFbTokenOutTime(long fbTokenOutTime) {
		LPStatusControllerInfo.fbTokenOutTime = fbTokenOutTime;
	}

	public static void setIsFBEnable(boolean isFBEnable) {
		LPStatusControllerInfo.isFBEnable = isFBEnable;
	}

	public static void setIsFacebookTokenTimeOut(String isFacebookTokenTimeOut) {
		LPStatusControllerInfo.isFacebookTokenTimeOut = isFacebookTokenTimeOut;
	}

	public static void setIsFloatingEnable(String isFloatingEnable) {
		LPStatusControllerInfo.isFloatingEnable = isFloatingEnable;
	}

	public static void setIsGoogleLoginEnable(boolean isGoogleLoginEnable) {
		LPStatusControllerInfo.isGoogleLoginEnable = isGoogleLoginEnable;
	}

	public static void setNcryptionKey(String ncryptionKey) {
		LPStatusControllerInfo.ncryptionKey = ncryptionKey;
	}
}
