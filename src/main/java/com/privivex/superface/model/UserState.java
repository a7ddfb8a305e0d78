/*
 * A process-wide singleton holding camera and crop values in memory, plus typed wrappers around
 * PrefsUtil for gold, a video URL and task-completion flags. Gold lives in preferences and is
 * mirrored to the logged-in cloud user's money. StickerItem reads the preview size and offsets, so
 * those must be set before stickers are drawn.
 */
package com.privivex.superface.model;

import android.content.Context;
import android.hardware.Camera;

import com.avos.avoscloud.AVUser;
import com.privivex.superface.capture.PrefsUtil;

public class UserState {
	/**
	 * Created when the class loads, so getInstance needs no locking.
	 */
	private static UserState instance = new UserState();
	private Camera.Size previewSize;
	/**
	 * These Integer fields stay null until assigned, and readers that unbox them need them set.
	 */
	public Integer cropBottom;
	public Integer cropWidth = null;
	public Integer offsetX;
	public Integer offsetY;
	
	private UserState(){
		
	}
	
	public static UserState getInstance(){
		return instance;
	}

	public int getGold(Context ctx) {
		return PrefsUtil.getInt(ctx, null, "gold", 0);
	}
	
	/**
	 * Stored 30 plus amount 20 stores and returns 50. The same increment goes to the cloud user
	 * only when one is logged in. A negative amount subtracts, with no lower bound.
	 */
	public int addGold(Context ctx, int amount){
		int total = PrefsUtil.getInt(ctx, null, "gold", 0)+amount;
		User user = (User) AVUser.getCurrentUser();
		if(user!=null)user.addMoney(amount);
		PrefsUtil.putInt(ctx, null, "gold", total);
		return total;
	}
	
	/**
	 * Same call as setVideoUrlWithDefault, with null in place of defaultUrl.
	 */
	public void setVideoUrl(Context ctx, String url){
		PrefsUtil.putString(ctx, "video_url", url, null);
	}
	
	public void setVideoUrlWithDefault(Context ctx, String url, String defaultUrl){
		PrefsUtil.putString(ctx, "video_url", url, defaultUrl);
	}
	
	/**
	 * The four task flags all use the "data" argument to PrefsUtil, and each reads false until
	 * set.
	 */
	public void setInviteFriendDone(Context ctx, boolean done){
		PrefsUtil.putBoolean(ctx, "data", "task_invite_friend", done);
	}
	
	public void setPreviewSize(Camera.Size size){
		this.previewSize = size;
	}
	
	/**
	 * Null until setPreviewSize is called.
	 */
	public Camera.Size getPreviewSize(){
		return this.previewSize;
	}
	
	public String getVideoUrl(Context ctx, String defaultUrl){
		return PrefsUtil.getString(ctx, "video_url", defaultUrl, null);
	}
	
	public void setShareToWechatMomentDone(Context ctx, boolean done){
		PrefsUtil.putBoolean(ctx, "data", "task_share_to_wechat_moment", done);
	}
	
	public boolean isInviteFriendDone(Context ctx){
		return PrefsUtil.getBoolean(ctx, "data", "task_invite_friend", false);
	}

	public void setScoreUsDone(Context ctx, boolean done){
		PrefsUtil.putBoolean(ctx, "data", "task_score_us", done);
	}
	
	public boolean isShareToWechatMomentDone(Context ctx){
		return PrefsUtil.getBoolean(ctx, "data", "task_share_to_wechat_moment", false);
	}

	public void setFollowUsDone(Context ctx, boolean done){
		PrefsUtil.putBoolean(ctx, "data", "task_follow_us", done);
	}
	
	public boolean isScoreUsDone(Context ctx){
		return PrefsUtil.getBoolean(ctx, "data", "task_score_us", false);
	}
	
	public boolean isFollowUsDone(Context ctx){
		return PrefsUtil.getBoolean(ctx, "data", "task_follow_us", false);
	}
}
