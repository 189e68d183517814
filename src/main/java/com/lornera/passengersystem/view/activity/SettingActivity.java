/*
 * Settings screen: lists the entries of R.array.arrays_setting through SettingAdapter and shows a
 * back button whose click calls back().
 */
package com.lornera.passengersystem.view.activity;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.passengersystem.control.adapter.SettingAdapter;
import com.lornera.passengersystem.ky.R;

/**
 * 设置界面 <br>
 */
public class SettingActivity extends BaseActivity {
    private String[] array;
    private ListView listview;
    private SettingAdapter adapter;
    private TextView back;

    @Override
    protected void initView() {
        // Read before the adapter is built, because the adapter is given this array.
        array = getResources().getStringArray(R.array.arrays_setting);
        setContentView(R.layout.activity_setting);
        listview = (ListView) findViewById(R.id.setting_lv);
        adapter = new SettingAdapter(this, array);
        listview.setAdapter(adapter);
        back = (TextView) findViewById(R.id.back_btn);
        // The back button is made visible here; initData sets its listener, and onClick handles it
        // by id.
        back.setVisibility(View.VISIBLE);
    }

    @Override
    protected void initData() {
        back.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_btn:
                back();
                break;
        }
    }

}
