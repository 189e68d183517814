/*
 * Setting rows reuse the plain text rows of StationChooseAdapter unchanged.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;

/**
 * 设置列表：每行一个设置项
 */
public class SettingAdapter extends StationChooseAdapter {

    public SettingAdapter(Context context, String[] array) {
        super(context, array);
    }
}
