/*
 * Lets a user look up vehicles by plate number and track a selected car on a Baidu map, while the
 * map also shows the device's own position. Pressing search sends the plate to the "carSearch"
 * service and offers the distinct plates found in a popup. Choosing one calls getcarDetail, which
 * stores the car's live data and starts a reverse geocode. MKSearchListener then builds the info
 * text and calls initCarLocation to draw the marker. privesGeoPoint, onLineStatus and realTimeBean
 * carry state across these steps; realTimeBean must be set before the geocode result arrives.
 */
package com.lornera.passengersystem.view.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapPoi;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.Projection;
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
import com.lornera.passengersystem.domain.CarRealTimeBean;
import com.lornera.passengersystem.domain.CarRealTimeListBean;
import com.lornera.passengersystem.domain.CarSerachBean;
import com.lornera.passengersystem.ky.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class LocationActivity extends BaseActivity {
	protected static final String	TAG				= "LocationActivity";
	private View					mainView;
	private TextView				backBtn,		titleTV;
	private MapView					mMapView		= null;
	private Button					search_btn;
	private EditText				et;
	private PopupWindow				popupWindow;
	private List<String>			carLinceseList	= new ArrayList<String>();
	/**
	 * Latest search results: cleared and refilled by each successful search, then read by
	 * getArrayString and by the popup's click handler to find the chosen car's vehicle id.
	 */
	private List<CarSerachBean.CarSerachDataBean>	list			= new ArrayList<CarSerachBean.CarSerachDataBean>();
	/** 初始化LocationClient类 */
	LocationClient					mLocClient;
	public MyLocationListenner		myListener		= new MyLocationListenner();
	private MyLocationConfiguration.LocationMode	mCurrentMode;
	BitmapDescriptor				mCurrentMarker;
	private Marker					CurrentMarker;
	BaiduMap						mBaiduMap;
	RadioGroup.OnCheckedChangeListener radioButtonListener	= null;
	Button							requestLocButton			= null;
	boolean							isRequest					= false;
	/**
	 * Stays true until the first device fix arrives, so only that fix recentres the map.
	 */
	boolean							isFirstLoc					= true;
	private CarRealTimeBean			realTimeBean;
	private int						userId;
	/**
	 * Set in getcarDetail from the car's speed: 1 when it is moving, 2 otherwise. It picks the
	 * green or the default arrow icon.
	 */
	protected int					onLineStatus				= 2;						//2离线
	GeoCoder						mSearch						= null;						// 搜索模块，也可去掉地图模块独立使用

	/**
	 * Baidu-coordinate position of the car's last marker. Null means there is no heading to draw,
	 * and getcarDetail resets it when a different car is chosen.
	 */
	private LatLng					privesGeoPoint;
	private Bitmap					dstbmp;
	private CarRealTimeListBean		carinfo;
	private int						iZoom;
	protected String				strInfo;
	protected InfoWindow			mInfoWindow;
	BitmapDescriptor				arraw_track			= BitmapDescriptorFactory.fromResource(R.drawable.arraw_track);
	BitmapDescriptor				arraw_track_green	= BitmapDescriptorFactory.fromResource(R.drawable.arraw_track_green);
	/**
	 * Id of the car whose details were last loaded, compared with the next request to decide
	 * whether the heading carries over.
	 */
	private String vehicleId;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_location);
		mainView = findViewById(R.id.search_mode_main);
		backBtn = (TextView) findViewById(R.id.back_btn);
		titleTV = (TextView) findViewById(R.id.title_name);
		mMapView = (MapView) findViewById(R.id.map_view);
		et = (EditText) findViewById(R.id.search_bar_single_et);
		search_btn = (Button) findViewById(R.id.search_bar_single_btn);
	}

	@Override
	protected void initData() {
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		titleTV.setText(getResources().getString(R.string.car_location_tv));
		// The starting intent must carry extras holding an int userId, which is sent with every
		// server request.
		userId = getIntent().getExtras().getInt("userId");
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL;
		mBaiduMap = mMapView.getMap();
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(mCurrentMode, true, mCurrentMarker));

		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 定位初始化
		mLocClient = new LocationClient(this);
		mLocClient.registerLocationListener(myListener);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("bd09ll"); // 设置坐标类型
		// Scan span in milliseconds: the device location is refreshed every 30 seconds.
		option.setScanSpan(30000);
		mLocClient.setLocOption(option);
		// Fixes are delivered to myListener, which updates the my-location layer.
		mLocClient.start();

		// 反地理编码
		mSearch = GeoCoder.newInstance();
		// Reverse-geocode results go to MKSearchListener, which is what finally draws the car.
		mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
	}

	/***
	 * 设置车当前的位置
	 * 
	 * @param lat
	 *            纬度
	 * @param lon
	 *            经度
	 * @param carnum
	 *            车牌号码
	 */
	protected void initCarLocation(double lat, double lon, final String carnum) {
		// Only one car marker exists at a time; the old one is removed before the new one is
		// added.
		if (CurrentMarker != null) {
			CurrentMarker.remove();
		}
		LatLng ptCenter = new LatLng(lat, lon);
		// 将GPS设备采集的原始GPS坐标转换成百度坐标
		CoordinateConverter cd = new CoordinateConverter();
		cd.from(CoordinateConverter.CoordType.GPS);
		cd.coord(ptCenter);
		// Callers pass raw device GPS values, so they are converted here into Baidu coordinates to
		// line up with the map.
		final LatLng point = cd.convert();
		// Both listeners are replaced on each call, so they capture this call's point and text.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}

			@Override
			public void onMapClick(LatLng arg0) {
				if (point != arg0) {
					mBaiduMap.hideInfoWindow();
				}
			}
		});
		// 添加覆盖物点击事件监听器
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

			@Override
			public boolean onMarkerClick(Marker marker) {
				View popview = getLayoutInflater().inflate(R.layout.popview, null);
				// 初始化视图 点击覆盖物时显示的信息
				TextView pop_tv = (TextView) popview.findViewById(R.id.pop_tv); // 气泡
				// 给气泡赋值
				if (marker == CurrentMarker) {
					// carnum holds the full multi-line info text built by MKSearchListener, not
					// just the plate. The -47 offset raises the bubble above the icon, and only
					// the current car marker gets a bubble.
					pop_tv.setText(carnum);
					LatLng ll = marker.getPosition();
					mInfoWindow = new InfoWindow(popview, ll, -47);
					mBaiduMap.showInfoWindow(mInfoWindow);
				}
				return false;
			}
		});

		// The projection turns map positions into screen pixels. Rotating between the previous and
		// current screen points makes the arrow face the direction of travel.
		Projection projection = mBaiduMap.getProjection();
		if (privesGeoPoint != null) {

			BitmapDrawable bd;
			// onLineStatus 1 (moving) uses the green arrow; any other value uses the default
			// arrow.
			if (onLineStatus != 1) {

				bd = Utility.DrawableRoate(getResources().getDrawable(R.drawable.arraw_track), projection.toScreenLocation(privesGeoPoint), projection.toScreenLocation(point));
			} else {
				bd = Utility.DrawableRoate(getResources().getDrawable(R.drawable.arraw_track_green), projection.toScreenLocation(privesGeoPoint), projection.toScreenLocation(point));
			}
			dstbmp = Bitmap.createBitmap(bd.getBitmap());
		} else if (privesGeoPoint == null) {
			BitmapDrawable bd;
			if (onLineStatus != 1) {

				bd = (BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track);
			} else {
				bd = (BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track_green);
			}
			dstbmp = Bitmap.createBitmap(bd.getBitmap());
		}
		// The position is remembered so the next call for the same car can compute the heading.
		privesGeoPoint = point;
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(dstbmp);
		OverlayOptions option = new MarkerOptions().position(point).icon(bitmap);
		// 在地图上添加Marker，并显示
		CurrentMarker = (Marker) mBaiduMap.addOverlay(option);
		// 地图移动到该特定位置
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		// Centres the map on the car, while the zoom level stays as it is.
		mBaiduMap.animateMapStatus(u);
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	private void showMenuDown() {
		// Plates come from the latest search results, not from the typed text.
		final String[] array = getArrayString(et.getText().toString().trim().toUpperCase());
		// With no results the array is empty and no popup is shown.
		if (array.length > 0) {
			popupWindow = Utility.showStationChooseWindow(this, (LinearLayout) et.getParent(), array, new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					et.setText(array[position]);
					et.setSelection(array[position].length());
					popupWindow.dismiss();
					// The array is deduplicated, so the car is found by its plate: the first car in
					// list with the chosen plate.
					for (CarSerachBean.CarSerachDataBean car : list) {
						if (array[position].equals(car.getNumber())) {
							getcarDetail(car.getVehicleId(), userId);
							break;
						}
					}
				}
			});
		}
	}

	/**
	 * Returns the distinct plate numbers in list, in first-seen order, built from list alone. For
	 * example, plates A1, B2, A1 give {A1, B2}.
	 */
	protected String[] getArrayString(String str) {
		List<String> CarLinceseTempArray = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			if (!CarLinceseTempArray.contains(list.get(i).getNumber())) {
				CarLinceseTempArray.add(list.get(i).getNumber());
			}
		}
		String[] string = new String[CarLinceseTempArray.size()];
		return CarLinceseTempArray.toArray(string);
	}

	/**
	 * 按车牌号查询车辆列表
	 * 
	 * @param keyword
	 */
	private void getCarlistByNumber(String keyword) {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			// The keyword is sent in upper case, already trimmed by onClick.
			map.put("number", keyword.toUpperCase());
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("carSearch");
			bean.setParseClass(CarSerachBean.class);
			bean.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(bean, new DataCallback<CarSerachBean>() {
				@Override
				public void processData(CarSerachBean result, String json, boolean fromCache) {
					try {
						if (result != null) {
							if (result.getErrorCode() == 0) {
								// Clears the previous results. Each entry from the response is
								// then added unless an equal entry is already present.
								list.removeAll(list);
								for (int i = 0; i < result.getData().size(); i++) {
									if (!list.contains(result.getData().get(i))) {
										list.add(result.getData().get(i));
									}
								}
								// The popup opens only after a successful search.
								showMenuDown();
							} else {
								showToastShort(result.getErrorMessage());
							}
						} else {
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.search_bar_single_btn:
				// The check runs on the untrimmed text, but only the trimmed text is sent.
				if (Utility.isNotNull(et.getText().toString())) {
					getCarlistByNumber(et.getText().toString().trim());
				} else {
					showToastShort("请输入车牌号");
				}
				break;
			case R.id.back_btn:
				back();
				break;
		}
	}

	private CarRealTimeListBean.CarGroup.CarGroupItem findCarByNumber(String liscence) {

		// Requires carinfo to be set. Groups and their cars are scanned in order, and the first
		// car with exactly this plate is returned, or null if none matches.
		for (int i = 0; i < carinfo.getData().size(); i++) {
			for (int j = 0; j < carinfo.getData().get(i).getCars().size(); j++) {
				if (liscence.equals(carinfo.getData().get(i).getCars().get(j).getNumber())) {
					return carinfo.getData().get(i).getCars().get(j);
				}
			}
		}
		return null;
	}

	/**
	 * 车牌号匹配
	 * 
	 * @param string
	 * @param array
	 * @return
	 */
	private boolean judgeCarLicense(String string, String[] array) {

		// Exact, case-sensitive comparison; returns true on the first match.
		for (int i = 0; i < array.length; i++) {
			if (array[i].equals(string)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 根据车辆ID查找，实时数据-地图定位数据
	 * 
	 * @param vehicleId
	 * @param userId
	 */
	private void getcarDetail(String vehicleId, int userId) {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("vehicleId", vehicleId);
			map.put("userId", userId);
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("carDetail");
			bean.setParseClass(CarRealTimeBean.class);
			bean.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(bean, new DataCallback<CarRealTimeBean>() {
				@Override
				public void processData(CarRealTimeBean result, String json, boolean fromCache) {
					try {
						if (result != null) {
							if (result.getCode() == 0) {

								// Another car has no earlier position to take a heading from.
								if (!vehicleId.equals(LocationActivity.this.vehicleId)) {
									privesGeoPoint = null;
								}
								LocationActivity.this.vehicleId = vehicleId;
								// realTimeBean must be assigned before the geocode below, because
								// MKSearchListener reads it when the address arrives.
								realTimeBean = result;
								// 显示到地图上
								LatLng ptCenter = new LatLng(Double.valueOf(realTimeBean.getInfo().getLat()), Double.valueOf(realTimeBean.getInfo().getLon()));
								// 将GPS设备采集的原始GPS坐标转换成百度坐标
								CoordinateConverter cd = new CoordinateConverter();
								cd.from(CoordinateConverter.CoordType.GPS);
								cd.coord(ptCenter);
								LatLng point = cd.convert();
								// Starting the reverse geocode is what leads to drawing: its
								// result triggers initCarLocation.
								mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(point));
								// Speed is compared as text, so any value other than exactly "0"
								// counts as moving. For example, "0.0" sets status 1.
								if (!"0".equals(result.getInfo().getSpeed())) {
									onLineStatus = 1;
								} else {
									onLineStatus = 2;
								}
							} else {
								showToastShort(result.getMsg());
							}
						} else {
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

	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Location updates and the geocoder are stopped before the map view is destroyed.
		mLocClient.stop();
		mSearch.destroy();
		// 关闭定位图层
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		// Clearing the reference makes MyLocationListenner ignore any fix that arrives after
		// destruction.
		mMapView = null;
		super.onDestroy();
	}

	/***
	 * 定位SDK监听函数
	 */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// map view 销毁后不在处理新接收的位置
			if (location == null || mMapView == null)
				return;
			// Accuracy and position come from the fix; the direction is fixed at 100 degrees.
			MyLocationData locData = new MyLocationData.Builder().accuracy(location.getRadius())
					// 此处设置开发者获取到的方向信息，顺时针0-360
					.direction(100).latitude(location.getLatitude()).longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);
			// Only the first fix recentres the map. Later fixes just move the location dot, so
			// they do not pull the view away from a tracked car.
			if (isFirstLoc) {
				isFirstLoc = false;
				LatLng ll = new LatLng(location.getLatitude(), location.getLongitude());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
				mBaiduMap.animateMapStatus(u);
			}

		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	/**
	 * 面板上的交互模式
	 */
	private enum E_BUTTON_TYPE {
		LOC, COMPASS, FOLLOW
	}

	private String StringChange(String str) {
		if (str != null) {

			// Texts longer than 16 characters are split at the middle with a newline. For example,
			// 20 characters become 10 + newline + 10, and 17 become 8 + 9. Null is returned
			// unchanged.
			if (str.length() > 16) {
				str = str.substring(0, str.length() / 2) + "\n" + str.substring(str.length() / 2, str.length());
			}
		}
		return str;
	}

	/**
	 * 反地理编码结果监听
	 */

	public class MKSearchListener implements OnGetGeoCoderResultListener {

		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			StringBuffer sb = new StringBuffer();
			sb.append(result.getAddress());
			// The resolved address is stored in the bean and read back, through StringChange, as
			// the address line.
			realTimeBean.getInfo().setLocation(sb.toString());

			// The oil line is left out when oil is "-1". ACC shows 开 only for the exact text
			// "True", and 关 for anything else.
			String carinfo = "车牌：" + realTimeBean.getInfo().getNumber() + "\n" + "地址：" + StringChange(realTimeBean.getInfo().getLocation()) + "\n" + "日期：" + realTimeBean.getInfo().getTime() + "\n" + "速度："
					+ realTimeBean.getInfo().getSpeed() + "km/h" + "\n" + "终端号：" + realTimeBean.getInfo().getTerminalID() + "\n" + "SIM卡号：" + realTimeBean.getInfo().getSimnumber() + "\n" + "驾驶员："
					+ realTimeBean.getInfo().getDriver() + (!"-1".equals(realTimeBean.getInfo().getOil()) ? "\n" + "油量：" + realTimeBean.getInfo().getOil() + "(单位：L)" : "") + "\n" + "总里程：" + realTimeBean.getInfo().getMileage()
					+ "公里" + "\n" + "ACC开关：" + ("True".equals(realTimeBean.getInfo().getAcc()) ? "开" : "关") + "\n" + "到期日期：" + Utility.formateDate(realTimeBean.getInfo().getRenewalT(), Utility.sp_formate);
			// The raw lat/lon go to initCarLocation, which does its own GPS-to-Baidu conversion.
			initCarLocation(Double.valueOf(realTimeBean.getInfo().getLat()), Double.valueOf(realTimeBean.getInfo().getLon()), carinfo);

		}
	}

}
