/*
 * Maps the page's client code to a ShareSDK platform name: 0 is Wechat.NAME and 1 is
 * WechatMoments.NAME.
 */
package com.privivex.superface.widget;

import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

enum ShareTarget {
	SHARE_TO_WEIXIN(0, Wechat.NAME), SHARE_TO_WEIXIN_MOMENT(1,
			WechatMoments.NAME);

	public int code;
	public String platformName;

	ShareTarget(int code, String platformName) {
		this.code = code;
		this.platformName = platformName;
	}

	/**
	 * Searches the constants one by one. An unknown code returns SHARE_TO_WEIXIN instead of null,
	 * so callers always get a target.
	 */
	public static ShareTarget fromCode(int code) {
		for (ShareTarget target : ShareTarget.values()) {
			if (target.code == code) {
				return target;
			}
		}
		return ShareTarget.SHARE_TO_WEIXIN;
	}
}
