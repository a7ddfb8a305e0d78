/*
 * On click, gets ShareSDK's Wechat platform for the activity and hands it to
 * FaceSenderActivity.shareVideo.
 */
package com.privivex.superface;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

class FaceSenderWechatClickListener implements View.OnClickListener {

	final FaceSenderActivity activity;

	FaceSenderWechatClickListener(FaceSenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Platform weixin = ShareSDK.getPlatform(activity, Wechat.NAME);
		activity.shareVideo(weixin);
	}

}
