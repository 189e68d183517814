/*
 * Drop-down menu rows reuse the text rows of StationChooseAdapter and add nothing of their own.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;

/**
 * 下拉菜单：每行一个字符串
 */
public class SpinnerMenuAdapter extends StationChooseAdapter {

    public SpinnerMenuAdapter(Context context, String[] array) {
        super(context, array);
    }
}
