/*
 * All the preference helpers open the same private file by name, so a key written by a save method
 * is read back by the matching get method under that key. The other helpers read the package
 * manager or the display metrics of the given context on every call and cache nothing.
 */
package com.lornera.elementlib.common;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

/** 通用工具：主SharedPreferences、版本号、拨号、屏幕尺寸与单位换算 **/
public class ElementUtil {

	protected static final String TAG = ElementUtil.class.getSimpleName();
	private static final String SP_MAIN = "SP_MAIN";

	public static boolean isNull(String str) {
		// Text made only of whitespace also counts as null, so "  " gives true.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotNull(String str) {
		return !isNull(str);
	}

	private static SharedPreferences getMainSP(Context context) {
		return context.getSharedPreferences(SP_MAIN, Context.MODE_PRIVATE);
	}

	public static String getStringFromMainSP(Context context, String key) {
		return getMainSP(context).getString(key, "");
	}

	public static void saveStringToMainSP(Context context, String key, String value) {
		// commit() writes synchronously on the calling thread, and its boolean result is ignored.
		getMainSP(context).edit().putString(key, value).commit();
	}

	public static int getIntFromMainSP(Context context, String key, int defValue) {
		return getMainSP(context).getInt(key, defValue);
	}

	public static void saveIntToMainSP(Context context, String key, int value) {
		getMainSP(context).edit().putInt(key, value).commit();
	}

	public static void removeValueFromMainSP(Context context, String key) {
		getMainSP(context).edit().remove(key).commit();
	}

	public static String getCurrentVersionName(Context context) {
		try {
			// Any lookup failure is logged and returned as an empty string.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception e) {
			LogTool.e(TAG, e);
			return "";
		}
	}

	public static void callPhone(Context context, String tel) {
		Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + tel));
		// NEW_TASK lets a context that is not an Activity start the call screen.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getStatusBarHeight(Context context) {
		int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
		// Returns 0 when the platform has no such dimension resource.
		return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
	}

	public static int dip2px(Context context, float dip) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 10.5dp at density 1.5 is
		// 15.75, plus 0.5 is 16.25, which gives 16.
		return (int) (dip * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int px2dip(Context context, float px) {
		return (int) (px / context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** 按480宽的设计稿像素换算为本机像素 **/
	public static int px2px(Context context, float px) {
		// Scales by screen width over 480: 100 on a screen 1080 pixels wide gives 225.0, and
		// adding 0.5 then truncating gives 225.
		return (int) (px * getScreenWidth(context) / 480f + 0.5f);
	}
}
