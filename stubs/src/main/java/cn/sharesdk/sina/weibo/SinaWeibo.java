package cn.sharesdk.sina.weibo;

/**
 * Stand-in for the share SDK's Sina Weibo platform: its name, for ShareSDK.getPlatform.
 */
public class SinaWeibo {

	public static final String NAME = "SinaWeibo";
}
