package cn.sharesdk.wechat.moments;

/**
 * Stand-in for the share SDK's WeChat Moments platform: its name, for ShareSDK.getPlatform.
 */
public class WechatMoments {

	public static final String NAME = "WechatMoments";
}
