/*
 * Collects alarm search filters and opens AlarmSearchResultActivity with them as intent extras.
 * The plate text is read when search is pressed, and dates are picked in a dialog and kept as
 * button text. Type, status and source are picked from drop-down menus and kept in fields. The
 * userId received at launch is passed straight through to the result screen.
 */
package com.lornera.passengersystem.view.activity;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.SpinnerMenuAdapter;
import com.lornera.passengersystem.ky.R;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * 报警查询条件 <br>
 */
public class AlarmSearchActivity extends BaseActivity {
    private TextView back, titleTV;
    private EditText plate_et;
    private Button start_btn, end_btn, type_btn, status_btn, source_btn, search_btn;
    // 菜单第一项“全部”表示不按该条件过滤
    private String[] typeArray = {"全部", "超速报警", "疲劳驾驶", "紧急报警"};
    private String[] statusArray = {"全部", "未处理", "已处理"};
    /**
     * Parallel to statusArray: index 1 sends "0" and index 2 sends "1", so both arrays must keep
     * the same length and order.
     */
    private String[] statusValue = {"", "0", "1"};
    private String[] sourceArray = {"全部", "平台", "终端"};
    /**
     * These start empty and change only through showMenu; search sends whatever they hold at that
     * moment.
     */
    private String type = "", status = "", source = "";
    private int userId;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_alarm_search);
        back = (TextView) findViewById(R.id.back_btn);
        titleTV = (TextView) findViewById(R.id.title_name);
        plate_et = (EditText) findViewById(R.id.alarm_search_plate_et);
        start_btn = (Button) findViewById(R.id.alarm_search_start_btn);
        end_btn = (Button) findViewById(R.id.alarm_search_end_btn);
        type_btn = (Button) findViewById(R.id.alarm_search_type_btn);
        status_btn = (Button) findViewById(R.id.alarm_search_status_btn);
        source_btn = (Button) findViewById(R.id.alarm_search_source_btn);
        search_btn = (Button) findViewById(R.id.alarm_search_btn);
    }

    @Override
    protected void initData() {
        back.setVisibility(View.VISIBLE);
        titleTV.setText("报警查询");
        // The launching intent must carry extras with userId; otherwise getExtras returns null and
        // this line throws.
        userId = getIntent().getExtras().getInt("userId");
        // All seven views route their clicks to this activity's onClick.
        back.setOnClickListener(this);
        start_btn.setOnClickListener(this);
        end_btn.setOnClickListener(this);
        type_btn.setOnClickListener(this);
        status_btn.setOnClickListener(this);
        source_btn.setOnClickListener(this);
        search_btn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.back_btn:
            back();
            break;
        case R.id.alarm_search_start_btn:
        case R.id.alarm_search_end_btn:
            // Both date buttons share one picker; the clicked button is passed so the result lands
            // on that button.
            showDatePicker((Button) v);
            break;
        case R.id.alarm_search_type_btn:
            showMenu(type_btn, typeArray, 0);
            break;
        case R.id.alarm_search_status_btn:
            showMenu(status_btn, statusArray, 1);
            break;
        case R.id.alarm_search_source_btn:
            showMenu(source_btn, sourceArray, 2);
            break;
        case R.id.alarm_search_btn:
            Intent intent = new Intent(this, AlarmSearchResultActivity.class);
            intent.putExtra("userId", userId);
            // The plate text is trimmed, while the dates are sent exactly as shown on their
            // buttons.
            intent.putExtra("licensePlate", plate_et.getText().toString().trim());
            intent.putExtra("createdTime", start_btn.getText().toString());
            intent.putExtra("lastModifiedTime", end_btn.getText().toString());
            intent.putExtra("description", type);
            intent.putExtra("processStatus", status);
            intent.putExtra("alarmSource", source);
            startActivity(intent);
            break;
        }
    }

    /** 日期选择，结果写成 yyyy-MM-dd，打开时停在按钮上已选的日期 */
    private void showDatePicker(final Button btn) {
        // Pads to two digits, so month 3 becomes 03.
        final DecimalFormat df = new DecimalFormat("00");
        Calendar c = Calendar.getInstance();
        if (Utility.isNotNull(btn.getText().toString())) {
            c.setTimeInMillis(Utility.getdaytimeEasy(btn.getText().toString()));
        }
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // monthOfYear counts from 0, hence the +1: year Y, monthOfYear 2, day 5 gives
                // Y-03-05.
                btn.setText(year + "-" + df.format(monthOfYear + 1) + "-" + df.format(dayOfMonth));
            }
        }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
    }

    /** which: 0 报警类型，1 处理状态，2 报警来源 */
    private void showMenu(final Button btn, final String[] array, final int which) {
        // Stored in popupWindow so the item handler below can dismiss it.
        popupWindow = Utility.showMenuDownNoFocus(this, btn, 0, 0, new SpinnerMenuAdapter(this, array),
                new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        popupWindow.dismiss();
                        btn.setText(array[position]);
                        // Position 0 maps to an empty string; any other position sends the menu
                        // text itself, for example type 超速报警.
                        String value = position == 0 ? "" : array[position];
                        if (which == 0) {
                            type = value;
                        } else if (which == 1) {
                            // Status maps through statusValue instead, so choosing 已处理 at position
                            // 2 stores "1".
                            status = statusValue[position];
                        } else {
                            source = value;
                        }
                    }
                });
    }
}
