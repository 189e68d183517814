/*
 * Shows one alarm fetched from the alarmDetail route by the id and userId in the intent, and turns
 * its GPS coordinates into an address with a Baidu reverse geocoder, whose answer arrives in
 * MKSearchListener. For an untreated alarm the right button opens AlarmResultActivity. When that
 * page returns RESULT_OK, this page returns RESULT_OK to its own caller and reloads. The geocoder
 * is created in initView and released in onDestroy.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.utils.CoordinateConverter;
import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.AlarmDetilParseBean;
import com.lornera.passengersystem.ky.R;

import java.util.LinkedHashMap;

/**
 * @Description：报警详情处理页面
 * 
 */
public class AlarmDetailResultActivity extends BaseActivity {

	private TextView back; // 返回
	private TextView right; // 处理
	private TextView titleTV; // 标题
	/**
	 * Value views filled from a reply; the *_tv fields are their captions, made visible once a
	 * reply succeeds.
	 */
	private TextView time;
	private TextView color;
	private TextView location;
	private TextView status;
	private TextView type;
	private TextView from;
	private TextView handleTime;
	private TextView number;
	private TextView time_tv;
	private TextView color_tv;
	private TextView location_tv;
	private TextView status_tv;
	private TextView type_tv;
	private TextView from_tv;
	private TextView handleTime_tv;
	private TextView number_tv;
	private TextView content;

	private String id;
	private int userId;
	/**
	 * Info from the last successful load, read by the right button to pass number and status on.
	 */
	private AlarmDetilParseBean.INfoParseBean info;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_alarm_detail_result);
		back = (TextView) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		right = (TextView) findViewById(R.id.right_btn);
		time = (TextView) findViewById(R.id.time1);
		color = (TextView) findViewById(R.id.color1);
		location = (TextView) findViewById(R.id.location1);
		status = (TextView) findViewById(R.id.status1);
		type = (TextView) findViewById(R.id.type1);
		from = (TextView) findViewById(R.id.from1);
		handleTime = (TextView) findViewById(R.id.handleTime1);
		number = (TextView) findViewById(R.id.number1);
		titleTV = (TextView) findViewById(R.id.title_name);
		titleTV.setText("报警处理详情");
		time_tv = (TextView) findViewById(R.id.time1_in);
		color_tv = (TextView) findViewById(R.id.color1_in);
		location_tv = (TextView) findViewById(R.id.location1_in);
		status_tv = (TextView) findViewById(R.id.status1_in);
		type_tv = (TextView) findViewById(R.id.type1_in);
		from_tv = (TextView) findViewById(R.id.from1_in);
		handleTime_tv = (TextView) findViewById(R.id.handleTime1_in);
		number_tv = (TextView) findViewById(R.id.number1_in);
		content = (TextView) findViewById(R.id.alarm_content_tv);
		userId = this.getIntent().getExtras().getInt("userId");
		// id is read as a String extra and userId as an int, so callers must put them with those
		// types.
		id = this.getIntent().getExtras().getString("id");
		mSearch = GeoCoder.newInstance();
		// The geocoder must exist before initData's first load, because a successful reply may
		// start a reverse lookup.
		mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
	}

	@Override
	protected void initData() {
		back.setOnClickListener(this);
		right.setOnClickListener(this);
		doAlarmDetailResult();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		default:
			break;
		case R.id.back_btn:
			back();
			break;
		case R.id.right_btn:
			Intent intent = new Intent(this, AlarmResultActivity.class);
			intent.putExtra("userId", userId);
			intent.putExtra("number", info.getNumber());
			intent.putExtra("status", info.getStatus());
			intent.putExtra("id", id);
			startActivityForResult(intent, 0);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// Passes success back so the list page can drop this alarm, then reloads to show the
			// new status.
			setResult(RESULT_OK);
			doAlarmDetailResult();
		}
	}

	GeoCoder mSearch = null; // 逆地理编码搜索

	@Override
	protected void onDestroy() {
		mSearch.destroy();
		super.onDestroy();
	}

	private void doAlarmDetailResult() {
		try {

			// 请求封装类
			RequestBean bean = new RequestBean();
			// 参数
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("id", id);
			map.put("userId", userId);
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("alarmDetail"); // 请求的路由地址
			bean.setParseClass(AlarmDetilParseBean.class); // 解析的class名称
			// 设置无需加密
			bean.setNeedEncrypting(false);
			// 发起请求
			serverDataManager.getDataFromServer(bean,
					new DataCallback<AlarmDetilParseBean>() {
						@Override
						public void processData(AlarmDetilParseBean response,
								String extra, boolean cached) {
							try {

								if (response != null) {
									if (response.getCode() == 0) {
										time_tv.setVisibility(View.VISIBLE);
										color_tv.setVisibility(View.VISIBLE);
										location_tv.setVisibility(View.VISIBLE);
										status_tv.setVisibility(View.VISIBLE);
										from_tv.setVisibility(View.VISIBLE);
										handleTime_tv
												.setVisibility(View.VISIBLE);
										number_tv.setVisibility(View.VISIBLE);
										type_tv.setVisibility(View.VISIBLE);
										// Location must split into exactly two comma-separated
										// parts, latitude first as LatLng expects; any other shape
										// skips the lookup and leaves the location text unchanged.
										if(Utility.isNotNull(response.getInfo().getLocation())&&response.getInfo().getLocation().split(",").length==2){
											LatLng ptCenter=new LatLng(Double.valueOf(response.getInfo().getLocation().split(",")[0]), Double.valueOf(response.getInfo().getLocation().split(",")[1]));
											 CoordinateConverter cd=new CoordinateConverter();
											 // The coordinates are taken as raw GPS and converted
											 // to Baidu's coordinate system before the lookup.
											 cd.from(CoordinateConverter.CoordType.GPS);
											 cd.coord(ptCenter); 
											LatLng point =cd.convert();
											
											// The lookup is asynchronous: the address is written
											// to location later by MKSearchListener.
											mSearch.reverseGeoCode(new ReverseGeoCodeOption()
											.location(point));
											
										}
										
										info = response.getInfo();
										time.setText(response.getInfo().getTime());
										color.setText(response.getInfo()
												.getColor());
										// Status 0 means untreated: the handle button shows and
										// the handle time hides; any other status does the
										// reverse.
										if (response.getInfo().getStatus() == 0) {
											status.setText("未处理");
											right.setText("处理");
											// 设置是否可见
											right.setVisibility(View.VISIBLE);
											handleTime
													.setVisibility(View.INVISIBLE);
										} else {
											status.setText("已处理");
											right.setVisibility(View.INVISIBLE);
											handleTime
													.setVisibility(View.VISIBLE);
											handleTime.setText(response
													.getInfo().getHandleTime());
										}
										type.setText(response.getInfo()
												.getType());
										from.setText(response.getInfo()
												.getFrom());
										// The handle time is set for every status, though it stays
										// invisible for untreated alarms.
										handleTime.setText(response.getInfo()
												.getHandleTime());
										number.setText(response.getInfo()
												.getNumber());
										// An empty remark shows a placeholder instead.
										content.setText(Utility
												.isNotNull(response.getInfo()
														.getRemark()) ? response
												.getInfo().getRemark() : "暂无");

									} else {
										showToastShort(response.getMsg());
									}
								} else {
									// 提示
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/**
	 * Receives geocoder answers; only reverse lookups are made, so the forward callback does
	 * nothing.
	 */
	public class MKSearchListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {

		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// A null result shows a failure toast and leaves the location text unchanged.
			if (result == null) {
				showToastShort("获取报警发生地点失败");
				return;
			}
			StringBuffer sb = new StringBuffer();
			sb.append(result.getAddress());
			location.setText(result.getAddress());

		}

	}

}
