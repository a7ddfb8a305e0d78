/*
 * Handles the result of a ShareSDK share started from the earn-coins screen. Cancel and success
 * each show a toast. The first success adds 50 gold and marks the invite-friend task done in
 * UserState, so later shares earn nothing. An error is shown as a toast posted to the UI thread.
 */
package com.privivex.superface;

import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.privivex.superface.model.UserState;

import java.util.HashMap;

/**
 * Used for the invite-friend reward; ShareCoinRewardListener has the same shape but tracks the
 * Moments share flag.
 */
class ShareCoinRewardAltListener implements PlatformActionListener {
    final EarnGoldCoinActivity activity;

    ShareCoinRewardAltListener(EarnGoldCoinActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel(Platform arg0, int arg1) {
        Toast.makeText(this.activity, "分享已取消", Toast.LENGTH_LONG).show();
    }

    @Override
    public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
        Toast.makeText(this.activity, "分享成功", Toast.LENGTH_LONG).show();
        // The done flag is checked before the gold is added and set right after, so this flag pays
        // out only once.
        if (!UserState.getInstance().isInviteFriendDone(this.activity)) {
            UserState.getInstance().addGold(this.activity, 50);
            UserState.getInstance().setInviteFriendDone(this.activity, true);
        }
    }

    @Override
    public void onError(Platform arg0, int arg1, Throwable t) {
        // The toast shows the error code and message.
        this.activity.runOnUiThread(new ShareErrorToastRunnable(this.activity, "onError：" + arg1 + "," + t.getMessage()));
    }
}
