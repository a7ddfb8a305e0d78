/*
 * On click, gets ShareSDK's WechatMoments platform for the activity and hands it to
 * FaceSenderActivity.shareVideo.
 */
package com.privivex.superface;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.moments.WechatMoments;

class FaceSenderWechatMomentsClickListener implements View.OnClickListener {

	final FaceSenderActivity activity;

	FaceSenderWechatMomentsClickListener(FaceSenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Platform weixin_friend = ShareSDK.getPlatform(activity, WechatMoments.NAME);
		activity.shareVideo(weixin_friend);
	}

}
