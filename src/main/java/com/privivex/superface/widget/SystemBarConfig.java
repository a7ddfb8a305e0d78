/*
 * Reads every size once in the constructor from the platform's "android" resources and keeps it in
 * final fields, so the getters only hand back stored values. The status bar height is read every
 * time, while the navigation bar's height and width are read only when hasNavBar finds a bar, and
 * stay 0 otherwise.
 */
package com.privivex.superface.widget;

import android.app.Activity;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.ViewConfiguration;

/**
 * Sizes of the system bars of the activity's screen, read once from the framework's dimensions.
 */
class SystemBarConfig {

	private final int statusBarHeight;
	private final boolean hasNavigationBar;
	private final boolean navBarAtBottom;
	private final int navBarHeight;
	private final int navBarWidth;

	SystemBarConfig(Activity activity, boolean translucentStatusBar, boolean translucentNavBar) {
		Resources res = activity.getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		// Portrait only when width is strictly less than height, so a square screen counts as
		// landscape; e.g. 720x1280 is portrait.
		boolean portrait = dm.widthPixels < dm.heightPixels;
		statusBarHeight = getDimension(res, "status_bar_height");
		hasNavigationBar = hasNavBar(activity);
		// A bar beside a landscape phone screen (shortest side under 600dp) stands at the right.
		navBarAtBottom = portrait || Math.min(dm.widthPixels, dm.heightPixels) / dm.density >= 600;
		// Portrait and landscape read different dimens, e.g. a landscape screen reads
		// navigation_bar_height_landscape.
		navBarHeight = hasNavigationBar ? getDimension(res, portrait ? "navigation_bar_height" : "navigation_bar_height_landscape") : 0;
		navBarWidth = hasNavigationBar ? getDimension(res, "navigation_bar_width") : 0;
	}

	private static int getDimension(Resources res, String name) {
		// getIdentifier gives 0 for a name the platform lacks, which getDimension turns into a
		// size of 0 instead of a lookup failure.
		int id = res.getIdentifier(name, "dimen", "android");
		return id > 0 ? res.getDimensionPixelSize(id) : 0;
	}

	private static boolean hasNavBar(Activity activity) {
		// The emulator's qemu.hw.mainkeys overrides the framework's config: "1" means hardware keys.
		if ("1".equals(SystemBarHelper.qemuMainKeys)) {
			return false;
		}
		if ("0".equals(SystemBarHelper.qemuMainKeys)) {
			return true;
		}
		// With no emulator override, the framework's config_showNavigationBar decides; only when
		// that resource is missing does the lack of a permanent menu key stand for an on-screen
		// bar.
		Resources res = activity.getResources();
		int id = res.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			return res.getBoolean(id);
		}
		return !ViewConfiguration.get(activity).hasPermanentMenuKey();
	}

	int getStatusBarHeight() {
		return statusBarHeight;
	}

	boolean hasNavigationBar() {
		return hasNavigationBar;
	}

	boolean isNavBarAtBottom() {
		return navBarAtBottom;
	}

	int getNavBarHeight() {
		return navBarHeight;
	}

	int getNavBarWidth() {
		return navBarWidth;
	}
}
