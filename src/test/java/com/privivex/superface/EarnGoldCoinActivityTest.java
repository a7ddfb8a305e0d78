/*
 * Follows gold earning across two screens. It goes from MainActivity's insufficient-gold dialog to
 * EarnGoldCoinActivity, whose share tasks go through ShareSDK platforms that can be told to fail
 * their next share. The earned gold is then spent on a locked sticker through
 * MainPurchaseListener. The balance and the task-done flags are kept in UserState, so the label on
 * the earn screen and the purchase read the same count.
 */
package com.privivex.superface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.widget.TextView;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.privivex.superface.model.FacePackage;
import com.privivex.superface.model.StickerItem;
import com.privivex.superface.model.UserState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Earning gold by the tasks of the earn-gold screen. */
@RunWith(RobolectricTestRunner.class)
public class EarnGoldCoinActivityTest {

	private static String text(Activity activity, int id) {
		// Reads the current text of a TextView found by id.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Taps a task, lets the share report, and comes back from the share screen. */
	private static void tap(ActivityController<EarnGoldCoinActivity> screen, int task) {
		screen.get().findViewById(task).performClick();
		// Delivers the share result the click posted, before the screen is cycled.
		ShadowLooper.idleMainLooper();
		// Pausing and resuming plays the return from the share screen; every label check follows
		// this cycle.
		screen.pause().resume();
	}

	@Test
	public void insufficientGoldLeadsToSharesThatPayOnceEachAndBuyASticker() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		ShadowCamera.addCameraInfo(0, front);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ShadowLooper.idleMainLooper();
		// Opens the confirm dialog whose confirm button leads to the earn screen.
		main.showInsufficientGold();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_confirm).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(EarnGoldCoinActivity.class.getName(), intent.getComponent().getClassName());

		ActivityController<EarnGoldCoinActivity> screen = Robolectric.buildActivity(EarnGoldCoinActivity.class, intent).setup();
		EarnGoldCoinActivity earn = screen.get();
		// The balance starts at zero because nothing has been earned in this run.
		assertEquals("金币：0", text(earn, R.id.tv_earn_gold));
		assertEquals("未完成", text(earn, R.id.tv_earn_moments_state));
		// A failed share is told and pays nothing.
		ShareSDK.getPlatform(WechatMoments.NAME).failNextShare(new Throwable("offline"));
		tap(screen, R.id.earn_task_moments);
		// The error toast carries the throwable's message.
		assertEquals("onError：9,offline", ShadowToast.getTextOfLatestToast());
		assertEquals("金币：0", text(earn, R.id.tv_earn_gold));
		tap(screen, R.id.earn_task_moments);
		tap(screen, R.id.earn_task_moments);
		// A failed tap and two successful ones give 50, so the task pays once and a repeat adds
		// nothing.
		assertEquals("金币：50", text(earn, R.id.tv_earn_gold));
		assertEquals("已完成", text(earn, R.id.tv_earn_moments_state));
		assertEquals("未完成", text(earn, R.id.tv_earn_invite_state));
		ShareSDK.getPlatform(Wechat.NAME).failNextShare(new Throwable("offline"));
		tap(screen, R.id.earn_task_invite);
		assertEquals("onError：9,offline", ShadowToast.getTextOfLatestToast());
		assertEquals("未完成", text(earn, R.id.tv_earn_invite_state));
		tap(screen, R.id.earn_task_invite);
		tap(screen, R.id.earn_task_invite);
		// The invite task pays its own 50 once, giving 50 + 50 = 100.
		assertEquals("金币：100", text(earn, R.id.tv_earn_gold));
		assertEquals("已完成", text(earn, R.id.tv_earn_invite_state));

		FacePackage category = new FacePackage();
		category.setName("cute");
		StickerItem sticker = new StickerItem();
		sticker.setCategory(category);
		sticker.setName("cat");
		sticker.setLocked(true);
		// Priced at exactly the balance, so the purchase must take all of it.
		sticker.setPrice(100);
		new MainPurchaseListener(main, sticker).onConfirm();
		assertFalse(sticker.isLocked(main));
		// 100 - 100 leaves 0 and the sticker unlocked.
		assertEquals(0, UserState.getInstance().getGold(main));
	}

	@Test
	public void scoreAndFollowAreMarkedDoneWithoutGold() {
		// Built without an intent, so no earlier gold or task state is involved.
		ActivityController<EarnGoldCoinActivity> screen = Robolectric.buildActivity(EarnGoldCoinActivity.class).setup();
		EarnGoldCoinActivity earn = screen.get();
		tap(screen, R.id.earn_task_score);
		assertEquals("market://details?id=com.privivex.superface",
				shadowOf(earn).getNextStartedActivity().getDataString());
		tap(screen, R.id.earn_task_follow);
		assertEquals("已完成", text(earn, R.id.tv_earn_score_state));
		assertEquals("已完成", text(earn, R.id.tv_earn_follow_state));
		// Both tasks are marked done, but the balance is still 0.
		assertEquals("金币：0", text(earn, R.id.tv_earn_gold));
	}
}
