/*
 * Collects a time range and a sampling interval for track playback and returns them to the calling
 * activity. initData fills the start and end buttons from the launching intent, and from then on
 * those button texts are the working state that every picker reads and the confirm step converts.
 * Each bound is edited by a date picker that opens a time picker, and a choice that would put
 * start at or after end is rejected. Confirming sends both bounds as milliseconds, with the
 * interval index, as the activity result.
 */
package com.lornera.passengersystem.view.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.SpinnerMenuAdapter;
import com.lornera.passengersystem.ky.R;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * @功能描述 公共对话框
 */

public class TrackDialogActivity extends BaseActivity {
	private Button start_btn,end_btn;
	private Button diver_btn;
	private Button cancel_btn,sure_btn;
	/**
	 * from_date and to_date keep the range passed in, so a rejected pick resets a button to the
	 * original bound, not to the previous valid pick.
	 */
	private String from_date;
	private String to_date;
	private String vehicleId;
	private int userId;
	private int which;// 0轨迹回放

	/**
	 * One picker reference is shared by the start and end flows, so a time picker open for one
	 * bound also blocks opening one for the other.
	 */
	private TimePickerDialog timedialog;

	/**
	 * Labels for the interval popup; the chosen label's index, not its text, is what gets
	 * returned.
	 */
	private String[] TimeArray={"2分钟","4分钟","6分钟","8分钟"};
	private int interval = 0 ;

	@Override
	public void onClick(View v) {
		// Pads each field to two digits, so month index 2 plus 1 becomes "03" and minute 7 becomes
		// "07".
		final DecimalFormat df = new DecimalFormat("00");
		switch (v.getId()) {
		case R.id.start_time_spinner_btn:
			Calendar c = Calendar.getInstance();
			// The picker opens on the date and time currently shown on the start button, parsed
			// back into milliseconds.
			c.setTimeInMillis(Utility.getdaytime(start_btn.getText().toString()));
			final DatePickerDialog Sdatedialog = new DatePickerDialog(
					TrackDialogActivity.this,
					new DatePickerDialog.OnDateSetListener(){
						@Override
						public void onDateSet(DatePicker view, final int year,
								final int monthOfYear, final int dayOfMonth) {
								// Only one time picker may be open at a time. While one is showing,
								// another date selection is ignored; a cancelled one is replaced.
								if (timedialog == null || !timedialog.isShowing()) {
									timedialog = new TimePickerDialog(TrackDialogActivity.this,new TimePickerDialog.OnTimeSetListener(){
										@Override
										public void onTimeSet(TimePicker view,
												int hourOfDay, int minute) {
											view.setIs24HourView(true);
											// monthOfYear is zero-based, hence the +1; seconds are
											// fixed at 00 so the start covers its whole minute.
											String str = year+"-"+df.format(monthOfYear+1)+"-"+df.format(dayOfMonth)+" "+df.format(hourOfDay)+":"+df.format(minute)+":00";
											// The comparison is strict, so a start equal to the
											// end counts as an error.
											if(Utility.getdaytime(str)<Utility.getdaytime(end_btn.getText().toString())){
												start_btn.setText(str);
											}else{
												start_btn.setText(from_date);
												showToastLong("设置的时间错误，起始时间应早于结束时间");
											}
											timedialog=null;
										}},c.get(Calendar.HOUR_OF_DAY),c.get(Calendar.MINUTE),true);
									timedialog.show();
								}
						}},
					c.get(Calendar.YEAR),
					c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			Sdatedialog.show();
			break;
		case R.id.end_time_spinner_btn:
			Calendar endc = Calendar.getInstance();
			endc.setTimeInMillis(Utility.getdaytime(end_btn.getText().toString()));
			final DatePickerDialog Edatedialog = new DatePickerDialog(
					TrackDialogActivity.this,
					new DatePickerDialog.OnDateSetListener(){
						@Override
						public void onDateSet(DatePicker view, final int year,
								final int monthOfYear, final int dayOfMonth) {
								if (timedialog == null || !timedialog.isShowing()) {
									timedialog = new TimePickerDialog(TrackDialogActivity.this,new TimePickerDialog.OnTimeSetListener(){
										@Override
										public void onTimeSet(TimePicker view,
												int hourOfDay, int minute) {
											view.setIs24HourView(true);
											// The end is stamped with second 59 so the chosen end
											// minute is fully included.
											String str = year+"-"+df.format(monthOfYear+1)+"-"+df.format(dayOfMonth)+" "+df.format(hourOfDay)+":"+df.format(minute)+":59";
											// The new end is checked against whatever start is
											// shown now, which may already be a user pick.
											if(Utility.getdaytime(start_btn.getText().toString())<Utility.getdaytime(str)){
												end_btn.setText(str);
											}else{
												end_btn.setText(to_date);
												showToastLong("设置的时间错误，起始时间应早于结束时间");
											}
											timedialog=null;
										}},endc.get(Calendar.HOUR_OF_DAY),endc.get(Calendar.MINUTE),true);
									timedialog.show();
								}
						}},
					endc.get(Calendar.YEAR),
					endc.get(Calendar.MONTH),
					endc.get(Calendar.DAY_OF_MONTH));
			Edatedialog.show();
			break;
		case R.id.diver_time_spinner:
			// The popup is kept in popupWindow so the item listener can dismiss it; the offsets
			// are passed through Utility.px2px before anchoring under diver_btn.
			popupWindow = Utility.showMenuDownNoFocus(this,diver_btn, Utility.px2px(TrackDialogActivity.this, 1), -Utility.px2px(TrackDialogActivity.this, 2), new SpinnerMenuAdapter(this,TimeArray), new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					popupWindow.dismiss();
					diver_btn.setText(TimeArray[position]);
					// Gives the index of the chosen entry (0 = 2分钟); TrackActivity turns it into
					// minutes. It stays 0 if no item is ever chosen.
					interval = position;
				}
			});
			break;
		case R.id.cancel_btn:
			finish();
			break;
		case R.id.sure_btn:
			// Only mode 0 sets a result; for any other value the activity closes with the default
			// RESULT_CANCELED.
			if(which == 0){
				Intent intent = new Intent(TrackDialogActivity.this,TrackActivity.class);
				// These keys reuse the names of the incoming extras, but here they carry long
				// milliseconds instead of strings.
				intent.putExtra("track_back_time_from", Utility.getdaytime(start_btn.getText().toString()));
				intent.putExtra("track_back_time_to", Utility.getdaytime(end_btn.getText().toString()));
				intent.putExtra("track_back_interval", interval);
				setResult(RESULT_OK, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}


	@Override
	protected void initView() {
		// The theme is set before setContentView so that it applies to the inflated layout.
		setTheme(R.style.Transparent);
		setContentView(R.layout.common_dialog);
		start_btn=(Button)findViewById(R.id.start_time_spinner_btn);
		end_btn=(Button)findViewById(R.id.end_time_spinner_btn);
		diver_btn=(Button)findViewById(R.id.diver_time_spinner);
		cancel_btn=(Button)findViewById(R.id.cancel_btn);
		sure_btn=(Button)findViewById(R.id.sure_btn);
	}

	@Override
	protected void initData() {
		start_btn.setOnClickListener(this);
		end_btn.setOnClickListener(this);
		diver_btn.setOnClickListener(this);
		cancel_btn.setOnClickListener(this);
		sure_btn.setOnClickListener(this);
		// getExtras() is dereferenced directly, so the launching intent must carry extras.
		which=getIntent().getExtras().getInt("track_back_time_which");
		vehicleId=getIntent().getExtras().getString("verchiId");
		userId=getIntent().getExtras().getInt("userId");

		from_date=getIntent().getExtras().getString("track_back_time_from");
		to_date=getIntent().getExtras().getString("track_back_time_to");
		// Seeds the buttons whose text the pickers and the confirm step later parse.
		start_btn.setText(from_date);
		end_btn.setText(to_date);
	}
}
