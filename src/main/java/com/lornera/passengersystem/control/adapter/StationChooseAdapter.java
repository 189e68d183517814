/*
 * Builds white rows of black 16sp text, 40dp tall with 12dp side padding; SettingAdapter and
 * SpinnerMenuAdapter use it unchanged.
 */
package com.lornera.passengersystem.control.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.lornera.passengersystem.common.Utility;

/**
 * 下拉选择列表：每行一个字符串
 */
public class StationChooseAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Held by reference, so rows show the array's current contents; item ids are simply the
     * positions.
     */
    protected String[] array;

    public StationChooseAdapter(Context context, String[] array) {
        this.context = context;
        this.array = array;
    }

    @Override
    public int getCount() {
        return array.length;
    }

    @Override
    public Object getItem(int position) {
        return array[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view was created and styled below, so only its text needs replacing.
        TextView tv = (TextView) convertView;
        if (tv == null) {
            tv = new TextView(context);
            // AbsListView params suit both list and drop-down parents; the 40dp height is
            // converted to pixels through Utility.dip2px.
            tv.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, Utility.dip2px(context, 40)));
            tv.setGravity(Gravity.CENTER_VERTICAL);
            tv.setPadding(Utility.dip2px(context, 12), 0, Utility.dip2px(context, 12), 0);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            tv.setTextColor(Color.BLACK);
            tv.setBackgroundColor(Color.WHITE);
        }
        tv.setText(array[position]);
        return tv;
    }
}
