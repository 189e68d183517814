/*
 * Collects a vehicle terminal installation record from a form and sends it to the server. initView
 * binds the widgets and initData reads the user id from the launching Intent, registers this
 * activity as the click listener and seeds the install date. onClick routes each tap by view id:
 * dropdown menus store the picked index in int fields, date buttons chain a date dialog into a
 * time dialog and write the result as button text, and the report button validates the fields
 * before calling getData. getData packs every field into an ordered map, posts it as
 * "installList", and on a zero result code shows success and leaves the screen.
 */
package com.lornera.passengersystem.view.activity;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.SpinnerMenuAdapter;
import com.lornera.passengersystem.domain.BaseParseBean;
import com.lornera.passengersystem.ky.R;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.LinkedHashMap;

/**
 * 安装上报界面
 * 
 */
public class InstallReportActivity extends BaseActivity {
	/**
	 * These Buttons act as pickers: the date buttons hold their chosen value as text, and the
	 * others show the label of the picked menu entry.
	 */
	private Button report_btn, InstallDate_et, ProvincialPlatform_btn,
			HazardsPlatform_btn, ReportDate_et, LicensePlateColor_btn;
	private EditText LicensePlate_et, PreLicensePlate_et, VehicleUnits_et,
			VehicleNationality_et, Operator_et, TerminalId_et, SimNumber_et,
			TerminalVendor_et, ManufacturersID_et, TerminalMode_et,
			ProvinceId_et, CityId_et, Brand_et, VehicleCategory_et,
			NuclearLoad_et, EngineNumber_et, VIN_et, Remark_et;
	/**
	 * Read from the Intent extras in initData; sent as the first request field.
	 */
	private int userId;
	/**
	 * Shared by both date buttons; it holds the time picker that is open and is reset to null once
	 * a time is set.
	 */
	private TimePickerDialog timedialog;
	/**
	 * Index into report picked from the menu; 0, the first entry, is the default sent when the
	 * user never opens the menu.
	 */
	private int HazardsPlatform = 0, ProvincialPlatform = 0;
	/**
	 * Menu labels; a picked position indexes these arrays to set the button text.
	 */
	private String report[] = { "不上报", "上报" }, colorStr[] = { "蓝色", "黄色",
			"黑色", "白色" };
	// 0 means no color chosen yet; otherwise index in colorStr plus one
	private int LicensePlateColor = 0;
	private TextView backBtn;
	private TextView titleTV;

	/**
	 * Every clickable view registered in initData lands here, and the switch on its id decides the
	 * action.
	 */
	@Override
	public void onClick(View view) {
		// Captures the current moment once per click; its fields are the initial values of the
		// date and time pickers.
		Calendar c = Calendar.getInstance();
		// Pads a number to two digits, e.g. 3 becomes "03"; final so the nested listeners can use
		// it.
		final DecimalFormat df = new DecimalFormat("00");
		switch (view.getId()) {
		case R.id.back_btn:
			back();
			break;
		// Checks run in order and the first empty required field shows its toast and stops;
		// getData runs only when every check passes. Fields not checked here, such as the previous
		// plate or engine number, may be sent empty.
		case R.id.report_btn:
			if (TextUtils.isEmpty(LicensePlate_et.getText().toString())) {
				showToastShort("请输入车牌号");
				return;
			}
			// Still 0 means the colour menu was never used.
			if (LicensePlateColor == 0) {
				showToastShort("请选择车牌颜色");
				return;
			}
			// The date button's text is its value, so a button still showing this placeholder
			// label counts as unpicked.
			if (InstallDate_et.getText().toString().equals("安装日期")) {
				showToastShort("请选择安装日期");
				return;
			}
			if (TextUtils.isEmpty(VehicleUnits_et.getText().toString())) {
				showToastShort("请输入所属单位");
				return;
			}
			if (TextUtils.isEmpty(VehicleNationality_et.getText().toString())) {
				showToastShort("请输入所属区县");
				return;
			}
			if (TextUtils.isEmpty(TerminalId_et.getText().toString())) {
				showToastShort("请输入终端ID");
				return;
			}
			if (TextUtils.isEmpty(SimNumber_et.getText().toString())) {
				showToastShort("请输入SIM卡号");
				return;
			}
			if (TextUtils.isEmpty(TerminalVendor_et.getText().toString())) {
				showToastShort("请输入终端厂商");
				return;
			}
			if (TextUtils.isEmpty(Brand_et.getText().toString())) {
				showToastShort("请输入厂牌");
				return;
			}
			if (TextUtils.isEmpty(NuclearLoad_et.getText().toString())) {
				showToastShort("请输入核载");
				return;
			}
			if (TextUtils.isEmpty(LicensePlate_et.getText().toString())) {
				showToastShort("请输入车牌号");
				return;
			}
			if (TextUtils.isEmpty(VehicleUnits_et.getText().toString())) {
				showToastShort("请输入车辆所属单位");
				return;
			}
			if (TextUtils.isEmpty(VehicleNationality_et.getText().toString())) {
				showToastShort("请输入车辆所属区县");
				return;
			}
			getData();
			break;
		case R.id.ProvincialPlatform_btn:
			// The menu is stored in popupWindow so the item listener can dismiss it; it opens
			// below the button, shifted by 5 converted via px2dip on each axis.
			popupWindow = Utility.showMenuDownNoFocus(InstallReportActivity.this,
					ProvincialPlatform_btn, Utility.px2dip(
							InstallReportActivity.this, 5), -Utility.px2dip(
							InstallReportActivity.this, 5),
					new SpinnerMenuAdapter(InstallReportActivity.this, report),
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							popupWindow.dismiss();
							ProvincialPlatform_btn.setText(report[position]);
							// Position 0 or 1 is stored as is and later sent as
							// provincialPlatform.
							ProvincialPlatform = position;
						}
					});
			break;
		case R.id.LicensePlateColor_btn:
			popupWindow = Utility.showMenuDownNoFocus(InstallReportActivity.this,
					LicensePlateColor_btn, Utility.px2dip(
							InstallReportActivity.this, 5), -Utility.px2dip(
							InstallReportActivity.this, 5),
					new SpinnerMenuAdapter(InstallReportActivity.this, colorStr),
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							popupWindow.dismiss();
							LicensePlateColor_btn.setText(colorStr[position]);
							// Shifted by one so 0 stays free for "none chosen"; picking the second
							// colour, position 1, stores 2.
							LicensePlateColor = position + 1;
						}
					});
			break;
		case R.id.HazardsPlatform_btn:
			popupWindow = Utility.showMenuDownNoFocus(InstallReportActivity.this,
					HazardsPlatform_btn, Utility.px2dip(
							InstallReportActivity.this, 5), -Utility.px2dip(
							InstallReportActivity.this, 5),
					new SpinnerMenuAdapter(InstallReportActivity.this, report),
					new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							popupWindow.dismiss();
							HazardsPlatform_btn.setText(report[position]);
							// Same scheme as the provincial menu, sent as hazardsPlatform.
							HazardsPlatform = position;
						}
					});
			break;
		case R.id.InstallDate_et:
			// The date dialog opens at today's date; setting a date chains into a time dialog, and
			// only the time dialog writes the text.
			DatePickerDialog InstallDatedialog = new DatePickerDialog(
					InstallReportActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							// Copied into final locals because the anonymous time listener
							// captures them.
							final int year_set = year,
									monthofYear = monthOfYear,
									day = dayOfMonth;
							// Only one time picker is shown at a time; once it is set or cancelled
							// the next date pick opens a new one.
							if (timedialog == null || !timedialog.isShowing()) {
								timedialog = new TimePickerDialog(
										InstallReportActivity.this,
										new TimePickerDialog.OnTimeSetListener() {

											@Override
											public void onTimeSet(
													TimePicker view,
													int hourOfDay, int minute) {
												// monthOfYear is zero-based, hence the +1; month and
												// day are padded to two digits, but hour and minute
												// are not, so month index 2, day 7, 9:05 gives
												// "-03-07 9:5:00", which Utility.getdaytime reads.
												InstallDate_et
														.setText(year_set
																+ "" + "-"
																+ df.format(monthofYear + 1)
																+ "-"
																+ df.format(day)
																+ " "
																+ hourOfDay
																+ ":" + minute + ":00");
												timedialog = null;
											}
										}, c.get(Calendar.HOUR_OF_DAY),
										c.get(Calendar.MINUTE), true);

								timedialog.show();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			// If the date dialog is cancelled, no time dialog opens and the button keeps its old
			// text.
			InstallDatedialog.show();

			break;
		case R.id.ReportDate_et:
			// Same date-then-time flow as the install date, writing into the report date button
			// instead.
			DatePickerDialog Edatedialog = new DatePickerDialog(
					InstallReportActivity.this, new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							final int year_set = year,
									monthofYear = monthOfYear,
									day = dayOfMonth;
							// The check uses the same timedialog field as the install date, so a
							// time picker open for either button blocks a new one for both.
							if (timedialog == null || !timedialog.isShowing()) {
								timedialog = new TimePickerDialog(
										InstallReportActivity.this,
										new TimePickerDialog.OnTimeSetListener() {

											@Override
											public void onTimeSet(
													TimePicker view,
													int hourOfDay, int minute) {
												// Same layout as the install date.
												ReportDate_et.setText(year_set
														+ "" + "-"
														+ df.format(monthofYear + 1)
														+ "-" + df.format(day)
														+ " " + hourOfDay + ":"
														+ minute + ":00");
												timedialog = null;
											}
										}, c.get(Calendar.HOUR_OF_DAY),
										c.get(Calendar.MINUTE), true);

								timedialog.show();
							}
						}
					}, c.get(Calendar.YEAR), c.get(Calendar.MONTH),
					c.get(Calendar.DAY_OF_MONTH));
			Edatedialog.show();
			break;
		default:
			break;
		}
	}

	@Override
	protected void initView() {
		// initData dereferences the fields bound here, so this binding must happen first.
		setContentView(R.layout.activtiy_installreport);
		report_btn = (Button) findViewById(R.id.report_btn);
		LicensePlate_et = (EditText) findViewById(R.id.LicensePlate_et);
		PreLicensePlate_et = (EditText) findViewById(R.id.PreLicensePlate_et1);
		LicensePlateColor_btn = (Button) findViewById(R.id.LicensePlateColor_btn);
		InstallDate_et = (Button) findViewById(R.id.InstallDate_et);
		VehicleUnits_et = (EditText) findViewById(R.id.VehicleUnits_et);
		VehicleNationality_et = (EditText) findViewById(R.id.VehicleNationality_et);
		Operator_et = (EditText) findViewById(R.id.Operator_et);
		TerminalId_et = (EditText) findViewById(R.id.TerminalId_et);
		SimNumber_et = (EditText) findViewById(R.id.SimNumber_et);
		TerminalVendor_et = (EditText) findViewById(R.id.TerminalVendor_et);
		ManufacturersID_et = (EditText) findViewById(R.id.ManufacturersID_et);
		TerminalMode_et = (EditText) findViewById(R.id.TerminalMode_et);
		ProvinceId_et = (EditText) findViewById(R.id.ProvinceId_et);
		CityId_et = (EditText) findViewById(R.id.CityId_et);
		Brand_et = (EditText) findViewById(R.id.Brand_et);
		VehicleCategory_et = (EditText) findViewById(R.id.VehicleCategory_et);
		NuclearLoad_et = (EditText) findViewById(R.id.NuclearLoad_et);
		EngineNumber_et = (EditText) findViewById(R.id.EngineNumber_et);
		VIN_et = (EditText) findViewById(R.id.VIN_et);
		ProvincialPlatform_btn = (Button) findViewById(R.id.ProvincialPlatform_btn);
		HazardsPlatform_btn = (Button) findViewById(R.id.HazardsPlatform_btn);
		ReportDate_et = (Button) findViewById(R.id.ReportDate_et);
		Remark_et = (EditText) findViewById(R.id.Remark_et);
		backBtn = (TextView) findViewById(R.id.back_btn);
		titleTV = (TextView) findViewById(R.id.title_name);
	}

	@Override
	protected void initData() {
		// Expects the launching Intent to carry an int "userId" extra; Bundle.getInt gives 0 when
		// the key is absent.
		Bundle bundle = getIntent().getExtras();
		userId = bundle.getInt("userId");
		titleTV.setText("安装上报");
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		report_btn.setOnClickListener(this);
		ProvincialPlatform_btn.setOnClickListener(this);
		HazardsPlatform_btn.setOnClickListener(this);
		ReportDate_et.setOnClickListener(this);
		InstallDate_et.setOnClickListener(this);
		LicensePlateColor_btn.setOnClickListener(this);
		// Gives the install date a starting value from the current time before the user picks
		// anything.
		InstallDate_et.setText(Utility.getdayDate(System.currentTimeMillis()));
	}

	/**
	 * Builds the request from the current widget values at the moment of the call. The
	 * LinkedHashMap keeps insertion order, so the fields go out in the order they are put. Any
	 * exception while building or sending is only logged, with no toast.
	 */
	private void getData() {
		try {
			RequestBean request = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			map.put("licensePlate", LicensePlate_et.getText().toString());
			map.put("preLicensePlate", PreLicensePlate_et.getText().toString());
			// Sent as the shifted index, 1 to 4, never 0 because the report check requires a pick.
			map.put("licensePlateColor", LicensePlateColor);
			// The install date button text is turned into the server's value by
			// Utility.getdaytime, so its text must keep the layout written by the date-then-time
			// listeners.
			map.put("installDate",
					Utility.getdaytime(InstallDate_et.getText().toString()));
			map.put("vehicleUnits", VehicleUnits_et.getText().toString());
			map.put("vehicleNationality", VehicleNationality_et.getText()
					.toString());
			map.put("Operator", Operator_et.getText().toString());
			map.put("terminalId", TerminalId_et.getText().toString());
			map.put("simNumber", SimNumber_et.getText().toString());
			map.put("terminalVendor", TerminalVendor_et.getText().toString());
			map.put("manufacturersID", ManufacturersID_et.getText().toString());
			map.put("terminalMode", TerminalMode_et.getText().toString());
			map.put("provinceId", ProvinceId_et.getText().toString());
			map.put("cityId", CityId_et.getText().toString());
			map.put("brand", Brand_et.getText().toString());
			map.put("vehicleCategory", VehicleCategory_et.getText().toString());
			map.put("nuclearLoad", NuclearLoad_et.getText().toString());
			map.put("engineNumber", EngineNumber_et.getText().toString());
			map.put("vIN", VIN_et.getText().toString());
			map.put("provincialPlatform", ProvincialPlatform);
			map.put("hazardsPlatform", HazardsPlatform);
			// An empty report date is sent as an explicit null key instead of passing an empty
			// string to getdaytime.
			if (TextUtils.isEmpty(ReportDate_et.getText().toString()))
				map.put("reportDate", null);
			else
				map.put("reportDate",
						Utility.getdaytime(ReportDate_et.getText().toString()));
			map.put("remark", Remark_et.getText().toString());
			request.setRequestDataMap(map);
			request.setContext(this);
			// Posts to the "installList" endpoint, parses the reply into BaseParseBean and sends
			// the map unencrypted.
			request.setRequestUrl("installList");
			request.setParseClass(BaseParseBean.class);
			request.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(request,
					new DataCallback<BaseParseBean>() {
						// A null parsed object means no usable reply and shows a generic server
						// error; code 0 means accepted, so the form closes through back(); any
						// other code shows the server's own message.
						@Override
						public void processData(BaseParseBean object,
								String json, boolean fromCache) {
							try {
								if (object != null) {
									if (object.getCode() == 0) {
										showToastShort("上报成功！");
										back();
									} else
										showToastShort(object.getMsg());
								} else {
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								// Errors raised while handling the reply are logged and the form
								// stays open.
								LogTool.e(TAG, e);
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

}
