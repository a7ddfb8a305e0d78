/*
 * Shows a one-time in-app update prompt and offers small device helpers. checkUpdate compares the
 * app's own version code with a build number read from remote config parameters. When the remote
 * number is higher and a download link is configured, it shows a confirm dialog whose listener
 * opens that link. The static checked flag is shared by the whole process, so only the first
 * checkUpdate call does any work. The unit converters and the device id builder are separate from
 * that flow.
 */
package com.privivex.superface.capture;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.avos.avoscloud.AVAnalytics;
import com.privivex.superface.widget.ConfirmDialog;

import java.util.UUID;

final public class AppUpdater {
	/**
	 * Set before any remote lookup, so a call that returns early still counts as this process's
	 * check.
	 */
	private static boolean checked = false;
	
	/**
	 * Rounds to the nearest pixel for positive input: 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0,
	 * which becomes 5.
	 */
	public static int dp2px(Context context, float dpValue) {   
		final float scale = context.getResources().getDisplayMetrics().density;   
	    return (int) (dpValue * scale + 0.5f);   
	}
	
	public static String getDeviceId(Context context){
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		final String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so the hashCode calls
		// below never see null.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = "" + Settings.Secure.getString(context.getContentResolver(),Settings.Secure.ANDROID_ID);
		// The Android id hash fills the high 64 bits. The device id hash is shifted into the upper
		// half of the low 64 bits and ORed with the serial hash.
		UUID deviceUuid = new UUID(androidId.hashCode(), ((long) tmDevice.hashCode() << 32) | tmSerial.hashCode());
		String uniqueId = deviceUuid.toString();
		return "android_"+uniqueId;
	}
	
	private static void showUpdateDialog(Context ctx,String title,String link) {
		ConfirmDialog cDialog = new ConfirmDialog(ctx)
		.setCancelText("下次提醒")
		.setConfirmText("马上更新")
		.setDialogTitle(title);
		// Touching outside cannot dismiss the dialog, so the user must pick one of the two
		// buttons.
		cDialog.setCanceledOnTouchOutside(false);
		cDialog.setListener(new UpdateDialogListener(link, ctx));
		cDialog.show();
	}
	
	public static int sp2px(Context context, float spValue) {     
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;     
		return (int) (spValue * scale + 0.5f);     
	}
	
	public static void checkUpdate(Context ctx){
		if(checked) return;
		else checked = true;
		String build = AVAnalytics.getConfigParams(ctx, "app_update_android_build");
		// A missing or non-numeric parameter becomes 1, and getVersionCode also falls back to 1.
		// With those defaults, the check below ends the method. Example: local 5 and remote "7"
		// show the dialog, while remote "5" does not.
		int remote = ValueConverter.toInt(build, 1);
		int local = getVersionCode(ctx);
		if(local >= remote) return;
		String intro = AVAnalytics.getConfigParams(ctx, "app_update_android_intro", "有新版本可以下载了，更多好玩的表情等着你，快更新吧！");
		String link = AVAnalytics.getConfigParams(ctx, "app_update_android_url_direct");
		// Without a configured link there is nothing to open, so no dialog appears even when a
		// newer build exists.
		if(link==null) return;
		showUpdateDialog(ctx, intro, link);
	}
	
	/**
	 * Any failure of the package lookup leaves the default of 1.
	 */
	private  static int getVersionCode(Context context){
		int v=1;
		try{
			v=context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		}catch(Exception e){
			
		}
		return v;
	}
	
}
