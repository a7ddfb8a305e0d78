/*
 * Adds backdrop views behind an activity's translucent status bar and navigation bar. The
 * constructor works out which bars are translucent from the theme attributes and window flags, and
 * does so only on API 19 and later. It then asks SystemBarConfig for the bar sizes and position,
 * and adds a hidden view into the window's decor view for each translucent bar. setStatusBarColor
 * and setStatusBarVisible then change the status-bar view.
 */
package com.privivex.superface.widget;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import java.lang.reflect.Method;

/**
 * Helper class to set the status bar color and visibility over
 * translucent system bars.
 */
public class SystemBarHelper {

	/**
	 * Holds the bar sizes and the navigation bar position used to place the backdrop views; it is
	 * set once in the constructor.
	 */
	private final SystemBarConfig config;

	/**
	 * These hold the final translucency decisions; navBarTranslucent is also forced to false when
	 * the config reports no navigation bar.
	 */
	private boolean statusBarTranslucent;
	private boolean navBarTranslucent;

	private View navBarView;
	private View statusBarView;

	public void setStatusBarColor(int color) {
		// Ignored unless the status bar is translucent, since statusBarView is created only in
		// that case.
		if (statusBarTranslucent) {
			statusBarView.setBackgroundColor(color);
		}
	}

	static String qemuMainKeys;
	static {
		// Reads the qemu.hw.mainkeys system property once, when the class loads. It uses
		// reflection because android.os.SystemProperties is not public API. Any failure leaves the
		// value null, and before API 19 the property is never read.
		if (android.os.Build.VERSION.SDK_INT >= 19) {
			try {
				Class<?> systemProperties = Class.forName("android.os.SystemProperties");
				Method get = systemProperties.getDeclaredMethod("get", String.class);
				get.setAccessible(true);
				qemuMainKeys = (String) get.invoke(null, "qemu.hw.mainkeys");
			} catch (Throwable t) {
				qemuMainKeys = null;
			}
		}
	}

	/**
	 * Safe to call on any API level in the sense that the translucency checks are guarded, so
	 * older releases leave both flags false and add no views.
	 */
	@TargetApi(19)
	public SystemBarHelper(Activity activity) {
		final Window window = activity.getWindow();
		final ViewGroup decor = (ViewGroup) window.getDecorView();

		if (android.os.Build.VERSION.SDK_INT >= 19) {
			TypedArray typedArray = activity.obtainStyledAttributes(new int[] {
					android.R.attr.windowTranslucentStatus,
					android.R.attr.windowTranslucentNavigation });

			try {
				// The theme attributes are read first; either window flag below can still mark a
				// bar translucent, so a bar counts as translucent if either source enables it.
				statusBarTranslucent = typedArray.getBoolean(0, false);
				navBarTranslucent = typedArray.getBoolean(1, false);
			} finally {
				typedArray.recycle();
			}

			WindowManager.LayoutParams winParams = window.getAttributes();
			final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;

			if ((winParams.flags & bits) != 0) {
				statusBarTranslucent = true;
			}

			if ((winParams.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) != 0) {
				navBarTranslucent = true;
			}
		}

		config = new SystemBarConfig(activity, statusBarTranslucent, navBarTranslucent);

		// Even if a bar is marked translucent, no navigation backdrop is added when the config
		// reports no navigation bar.
		if (!config.hasNavigationBar()) {
			navBarTranslucent = false;
		}

		if (statusBarTranslucent) {
			addStatusBarView(activity, decor);
		}
		if (navBarTranslucent) {
			addNavBarView(activity, decor);
		}
	}

	private void addStatusBarView(Context context, ViewGroup parent) {
		statusBarView = new View(context);
		// FrameLayout params are used because the views are added directly to the decor view. The
		// height is taken from the config's status bar height.
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.getStatusBarHeight());
		params.gravity = Gravity.TOP;
		// When the navigation bar sits at the side rather than the bottom, the status backdrop
		// stops short of it by the navigation bar's width.
		if (navBarTranslucent && !config.isNavBarAtBottom()) {
			params.rightMargin = config.getNavBarWidth();
		}
		statusBarView.setLayoutParams(params);
		// The default colour is black at alpha 0x99, about 60% opaque, until setStatusBarColor
		// changes it.
		statusBarView.setBackgroundColor(0x99000000);
		// The backdrop starts hidden; setStatusBarVisible(true) shows it.
		statusBarView.setVisibility(View.GONE);
		parent.addView(statusBarView);
	}

	private void addNavBarView(Context context, ViewGroup parent) {
		navBarView = new View(context);
		FrameLayout.LayoutParams params;
		// A bottom bar gets a backdrop spanning the full width at the navigation bar's height; a
		// side bar gets one spanning the full height at its width, aligned to the right.
		if (config.isNavBarAtBottom()) {
			params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, config.getNavBarHeight());
			params.gravity = Gravity.BOTTOM;
		} else {
			params = new FrameLayout.LayoutParams(config.getNavBarWidth(), FrameLayout.LayoutParams.MATCH_PARENT);
			params.gravity = Gravity.RIGHT;
		}
		navBarView.setLayoutParams(params);
		navBarView.setBackgroundColor(0x99000000);
		navBarView.setVisibility(View.GONE);
		parent.addView(navBarView);
	}

	public void setStatusBarVisible(boolean visible) {
		this.statusBarVisible = visible;
		if (statusBarTranslucent) {
			statusBarView.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private boolean statusBarVisible;
}
