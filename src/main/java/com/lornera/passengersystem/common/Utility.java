/*
 * Static helpers for the passenger app. They cover popup list menus dropped under a view and date
 * text to and from milliseconds in fixed patterns. They also rotate a marker bitmap to follow the
 * direction between two points. Other helpers check installed packages and convert strings and
 * numbers. The popup helpers return the PopupWindow so callers can dismiss it, or null when
 * building it failed.
 */
package com.lornera.passengersystem.common;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.baidu.mapapi.model.LatLng;
import com.lornera.elementlib.common.ElementUtil;
import com.lornera.elementlib.common.LogTool;
import com.lornera.passengersystem.control.adapter.StationChooseAdapter;
import com.lornera.passengersystem.ky.R;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utility extends ElementUtil{

	/**
	 * Formats with one decimal place, e.g. 3.14159 gives "3.1".
	 */
	public static final DecimalFormat df = new DecimalFormat("0.0");
	/**
	 * Shared year/month/day pattern with slashes, usable as the sp argument of formateDate.
	 */
	public static SimpleDateFormat sp_formate = new SimpleDateFormat("yyyy/MM/dd");

	public static PopupWindow showStationChooseWindow(Context context,
			View parent, String[] array,
			AdapterView.OnItemClickListener onItemClickListener) {
		PopupWindow popupWindow = null;
		try {
			View menuView = View.inflate(context,
					R.layout.station_choose_window, null);
			ListView lv = (ListView) menuView
					.findViewById(R.id.station_choose_window_list_view);
			popupWindow = new PopupWindow(menuView,
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT, true);

			popupWindow.setFocusable(true); // 让popupwindow获取焦点。
			popupWindow.setOutsideTouchable(true); // 点到popupwindow以外的地方消失。

			// A background must be set for outside touches to dismiss a PopupWindow; an empty
			// BitmapDrawable supplies one that draws nothing.
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			final PopupWindow pw = popupWindow;
			// The popup fills the screen, so taps on the root view around the list close it.
			menuView.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					pw.dismiss();// 点击popupwindow之外的位置也消失。
				}
			});
			StationChooseAdapter chooseAdapter = new StationChooseAdapter(
					context, array);
			lv.setAdapter(chooseAdapter);
			lv.setFocusable(true);

			// The caller's listener receives row clicks, but nothing here closes the popup, so the
			// caller dismisses the returned window.
			lv.setOnItemClickListener(onItemClickListener);

			popupWindow.showAsDropDown(parent, 0, 0);// 显示popupwindow。
		} catch (Exception e) {
			LogTool.e(TAG, e);
			// Any failure, such as a missing view id, is logged and null is returned, so callers
			// must check for null.
			popupWindow = null;
		}

		return popupWindow;
	}

	public static PopupWindow showMenuDownNoFocus(Context context, View v,
			int xoff, int yoff, BaseAdapter adapter,
			AdapterView.OnItemClickListener onItemClickListener) {
		PopupWindow popupWindow = null;
		try {
			LinearLayout menuLayout = new LinearLayout(context);
			ViewGroup.LayoutParams vlp = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			menuLayout.setLayoutParams(vlp);

			ListView lv = new ListView(context);
			lv.setCacheColorHint(0);
			lv.setDivider(null);
			lv.setVerticalFadingEdgeEnabled(false);
			lv.setVerticalScrollBarEnabled(false);
			menuLayout.addView(lv,
					new LinearLayout.LayoutParams(
							ViewGroup.LayoutParams.MATCH_PARENT,
							ViewGroup.LayoutParams.MATCH_PARENT));

			// Width is the anchor width minus xoff on each side, and showAsDropDown shifts it by
			// xoff, so it sits centred under v. For example, a 300 px anchor with xoff 20 gives a
			// 260 px menu starting at x 20.
			popupWindow = new PopupWindow(menuLayout, v.getWidth() - (xoff * 2),
					ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true); // 让popupwindow获取焦点。
			popupWindow.setOutsideTouchable(true); // 点到popupwindow以外的地方消失。
			
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
			if (lv != null) {
				lv.setCacheColorHint(0);
				lv.setAdapter(adapter);
				lv.setFocusable(true);
				
				lv.setOnItemClickListener(onItemClickListener);
			}
			
			popupWindow.showAsDropDown(v, xoff, yoff);// 显示popupwindow。
		} catch (Exception e) {
			LogTool.e(TAG, e);
			popupWindow = null;
		}

		return popupWindow;
	}

	public static long getdaytime(String oldDate) {
		// Parsing uses the default time zone, so the same text gives different milliseconds on
		// devices in different zones.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		Date dt2 = null;
		try {
			dt2 = sdf.parse(oldDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unreadable date gives 0 instead of failing on the null date.
			return 0;
		}
		return dt2.getTime();
	}
	public static long getdaytimeGPS(String oldDate) {
		// Same as getdaytime, but for month-first text with slashes.
		SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
		Date dt2 = null;
		try {
			dt2 = sdf.parse(oldDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unreadable date gives 0 instead of failing on the null date.
			return 0;
		}
		return dt2.getTime();
	}

	public static long getdaytimeEasy(String oldDate) {
		// Date only: the result is local midnight at the start of that day.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date dt2 = null;
		try {
			dt2 = sdf.parse(oldDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// An unreadable date gives 0 instead of failing on the null date.
			return 0;
		}
		return dt2.getTime();
	}

	public static String getdayDate(long dt2) {
		// Uses the same pattern as getdaytime, formatting milliseconds in the default time zone.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sdf.format(dt2);
	}

	public static BitmapDrawable DrawableRoate(Drawable maker, Point ps,
			Point pe) {
		// The drawable must be a BitmapDrawable, otherwise the cast throws.
		BitmapDrawable bd = (BitmapDrawable) maker;
		Bitmap bm = bd.getBitmap();
		float _x = pe.x - ps.x;
		float _y = pe.y - ps.y;
		Matrix matrix = new Matrix();
		if ((_x) != 0 && _y != 0) {
			// angle is the signed angle of the move from the vertical axis, and each quadrant maps
			// it to a rotation. For example, dx 1, dy 1 gives atan(1) = 45 and a turn of 180 - 45
			// = 135; dx 1, dy -1 gives -45 and a turn of 45.
			float angle = (float) (Math.atan(_x / _y) * (180 / Math.PI));
			if (_x > 0 && _y > 0) {
				matrix.postRotate(180 - angle);
			}
			if (_x < 0 && _y < 0) {
				matrix.postRotate(-Math.abs(angle)); // rotate the picture
			}
			if (_x < 0 && _y > 0) {
				matrix.postRotate(Math.abs(angle) - 180);
			}
			if (_x > 0 && _y < 0) {
				matrix.postRotate((Math.abs(angle)));
			}
		} else {
			// Also reached when both deltas are 0. A move right or a zero-length one rotates 90, left
			// -90, up 0 and down 180, as the diagonal branches do at their edges.
			if (_y == 0) {
				matrix.postRotate(_x < 0 ? -90 : 90);
			} else {
				matrix.postRotate(_y > 0 ? 180 : 0);
			}
		}
		// The bitmap is cut to the drawable's intrinsic size and rotated with filtering, and the
		// result grows to hold the rotated corners.
		Bitmap dstbmp = Bitmap.createBitmap(bm, 0, 0, maker.getIntrinsicWidth(),
				maker.getIntrinsicHeight(), matrix, true);
		return new BitmapDrawable(dstbmp);
	}

	public static BitmapDrawable DrawableRoate(Drawable maker, int rangle) {
		BitmapDrawable bd = (BitmapDrawable) maker;
		Bitmap bm = bd.getBitmap();
		Matrix matrix = new Matrix();
		// Same rotation step, but with a fixed angle in degrees.
		matrix.postRotate(rangle);
		Bitmap dstbmp = Bitmap.createBitmap(bm, 0, 0, maker.getIntrinsicWidth(),
				maker.getIntrinsicHeight(), matrix, true);
		return new BitmapDrawable(dstbmp);
	}

	public static LatLng gpsToBaidu(LatLng latLng) {
		double lat = Double.valueOf(latLng.latitude)
				- Double.valueOf(latLng.latitude) / 60;
		double lon = Double.valueOf(latLng.longitude)
				- Double.valueOf(latLng.longitude) / 60;
		LatLng newLatLng = new LatLng(lat, lon);
		return latLng;
	}

	public static boolean isAvilible(Context context, String packageName) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
		// Scans every installed package and compares names without regard to case; flag 0 asks for
		// no extra package details.
		List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息
		for (int i = 0; i < pinfo.size(); i++) {
			if (pinfo.get(i).packageName.equalsIgnoreCase(packageName))
				return true;
		}
		return false;
	}
	public static double StringToDouble(String obj, double dmin) {
		double result = dmin;
		try {
			// Null, empty or unparsable text all give dmin; for example, ("abc", 0) gives 0.0 and
			// ("2.5", 0) gives 2.5.
			if (obj != null && !obj.equals("")) {
				result = Double.valueOf(obj).doubleValue();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**string 过长的时候约取中间分  */
	public static String StringChange(String str) {
		String string = null;
		if (str != null) {
			// Text over 16 characters is split at half its length with a line break, so 20
			// characters become two lines of 10. An odd length puts the extra character on the
			// second line, and null gives null.
			if (str.length()>16) {
				string = str.substring(0,str.length()/2)+"\n"+str.substring(str.length()/2,str.length());
			}else {
				string = str;
			}
		}
		return string;
	}

	/** 格式化时间    */
	public static String formateDate(String sDate, SimpleDateFormat sp) {
		// Input that isNull from ElementUtil treats as null gives an empty string.
		if (Utility.isNull(sDate))
			return "";
		Date date = null;
		try {
			date = sp.parse(sDate);
		} catch (ParseException e) {
			e.printStackTrace();
			// A date in another form is shown as it came.
			return sDate;
		}
		// Parsing and formatting with the same pattern normalises field widths; under sp_formate,
		// a one-digit month gains a leading zero.
		return sp.format(date.getTime());
	}

}
