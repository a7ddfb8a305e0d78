/*
 * On click, gets ShareSDK's SinaWeibo platform for the activity and hands it to
 * FaceSenderActivity.shareVideo.
 */
package com.privivex.superface;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;

class FaceSenderWeiboClickListener implements View.OnClickListener {

	final FaceSenderActivity activity;

	FaceSenderWeiboClickListener(FaceSenderActivity activity) {
		this.activity = activity;	
	}
	
	@Override
	public void onClick(View v) {
		Platform weibo = ShareSDK.getPlatform(activity, SinaWeibo.NAME);
		activity.shareVideo(weibo);
	}

}
