/*
 * On click, gets ShareSDK's QQ platform for the activity and passes it to
 * FaceSenderActivity.shareVideo.
 */
package com.privivex.superface;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

class FaceSenderQqClickListener implements View.OnClickListener {

	final FaceSenderActivity activity;

	FaceSenderQqClickListener(FaceSenderActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		Platform qq = ShareSDK.getPlatform(activity, QQ.NAME);
		activity.shareVideo(qq);
	}

}
