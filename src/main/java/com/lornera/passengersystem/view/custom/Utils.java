/*
 * Holds a process-wide mutable log string and reads saved log text from the default preferences
 * under the key log_text.
 */
package com.lornera.passengersystem.view.custom;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 日志文本缓存
 */
public class Utils {
    public static String logStringCache = "";

    /** 读取保存在默认 SharedPreferences 中的日志文本，没有时为空串 */
    public static String getLogText(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString("log_text", "");
    }
}
