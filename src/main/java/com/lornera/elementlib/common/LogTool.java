/*
 * Logs an error at error level with its text and full stack trace.
 */
package com.lornera.elementlib.common;

import android.util.Log;

/** 日志工具 **/
public class LogTool {

	public static void e(String tag, Throwable e) {
		Log.e(tag, String.valueOf(e), e);
	}
}
