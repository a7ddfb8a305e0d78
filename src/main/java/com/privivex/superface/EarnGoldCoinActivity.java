/*
 * Screen for earning gold. It shows the balance and whether each of four tasks is done, and gives
 * each task row a click listener that calls the matching method here. The moments share and the
 * friend invite send the same web-page share params and leave the reward to their platform action
 * listeners. Rating and following mark their task done as soon as the store or clipboard step has
 * been started, then redraw. refresh reads everything again from the UserState singleton and runs
 * on every onResume, so results recorded while the user was away show on return.
 */
package com.privivex.superface;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.avos.avoscloud.AVAnalytics;
import com.privivex.superface.model.UserState;

/**
 * Shows the gold balance and the tasks whose flags UserState keeps. The two shares pay their gold
 * through ShareCoinRewardListener and ShareCoinRewardAltListener; the screen is brought up to date
 * whenever it comes back to the front.
 */
public class EarnGoldCoinActivity extends Activity {

	private TextView goldView;
	private TextView momentsStateView;
	private TextView inviteStateView;
	private TextView scoreStateView;
	private TextView followStateView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_earn_gold_coin);
		goldView = (TextView) findViewById(R.id.tv_earn_gold);
		momentsStateView = (TextView) findViewById(R.id.tv_earn_moments_state);
		inviteStateView = (TextView) findViewById(R.id.tv_earn_invite_state);
		scoreStateView = (TextView) findViewById(R.id.tv_earn_score_state);
		followStateView = (TextView) findViewById(R.id.tv_earn_follow_state);
		findViewById(R.id.earn_task_moments).setOnClickListener(new EarnGoldMomentsClickListener(this));
		findViewById(R.id.earn_task_invite).setOnClickListener(new EarnGoldInviteClickListener(this));
		findViewById(R.id.earn_task_score).setOnClickListener(new EarnGoldScoreClickListener(this));
		findViewById(R.id.earn_task_follow).setOnClickListener(new EarnGoldFollowClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		refresh();
	}

	/**
	 * Reads the gold count and the four task flags fresh each time instead of caching them, so it
	 * can be called after any change.
	 */
	void refresh() {
		UserState state = UserState.getInstance();
		goldView.setText("金币：" + state.getGold(this));
		showDone(momentsStateView, state.isShareToWechatMomentDone(this));
		showDone(inviteStateView, state.isInviteFriendDone(this));
		showDone(scoreStateView, state.isScoreUsDone(this));
		showDone(followStateView, state.isFollowUsDone(this));
	}

	private void showDone(TextView view, boolean done) {
		view.setText(done ? "已完成" : "未完成");
	}

	/**
	 * Both shares use these params: the web-page share type, the app name as title, and as the
	 * link the direct update URL from the online config.
	 */
	private Platform.ShareParams createShareParams() {
		Wechat.ShareParams params = new Wechat.ShareParams();
		params.setTitle(getString(R.string.app_name));
		params.setText("给自己的脸加上疯狂表情，快来一起玩吧！");
		params.setUrl(AVAnalytics.getConfigParams(this, "app_update_android_url_direct"));
		params.setShareType(Platform.SHARE_WEBPAGE);
		return params;
	}

	void shareToMoments() {
		Platform platform = ShareSDK.getPlatform(this, WechatMoments.NAME);
		platform.setPlatformActionListener(new ShareCoinRewardListener(this));
		platform.share(createShareParams());
	}

	void inviteFriend() {
		Platform platform = ShareSDK.getPlatform(this, Wechat.NAME);
		platform.setPlatformActionListener(new ShareCoinRewardAltListener(this));
		platform.share(createShareParams());
	}

	void scoreUs() {
		// The market URI names this app's own package, so the store opens on its page.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
		startActivity(intent);
		// The task is marked done once the store page has been launched, and refresh redraws its
		// label.
		UserState.getInstance().setScoreUsDone(this, true);
		refresh();
	}

	void followUs() {
		// The official account carries the app's name: it is copied for a search in WeChat.
		ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
		clipboard.setPrimaryClip(ClipData.newPlainText("weixin", getString(R.string.app_name)));
		Toast.makeText(this, "公众号已复制，请在微信中搜索关注", Toast.LENGTH_LONG).show();
		// Marked done right after the copy and the toast, then refresh updates the label.
		UserState.getInstance().setFollowUsDone(this, true);
		refresh();
	}
}
