/*
 * Holds shared, mutable static settings: two identifier strings and three integer values.
 */
package com.privivex.superface.model;

public class Constants {
	public static String wechatAppId = "YOUR_WECHAT_APP_ID";
	public static String adUnitId = "YOUR_ADMOB_AD_UNIT_ID";
	
	public static int threshold = 500;
	public static int timeoutMs = 6000;
	public static int stepMs = 5;
}
