/*
 * Shows all of the signed-in user's vehicles as clustered markers on a Baidu map, plus the phone's
 * own position. initData builds the map through initBaiDuMap, which calls getData, and then starts
 * periodic location fixes. getData asks the server for every car, and myRunnable turns each reply
 * row into a MyItem with shifted coordinates and adds them to the cluster manager. Message 2 then
 * centres the map on the first item. Tapping a marker fetches that car's details, resolves an
 * address on a worker thread through the web geocoder, and shows it in an InfoWindow that the next
 * tap on the map closes.
 */
package com.lornera.passengersystem.view.activity;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.clusterutil.clustering.Cluster;
import com.baidu.mapapi.clusterutil.clustering.ClusterItem;
import com.baidu.mapapi.clusterutil.clustering.ClusterManager;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.model.LatLng;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.CarRealTimeBean;
import com.lornera.passengersystem.domain.CarsInfoParserBean;
import com.lornera.passengersystem.ky.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the map-loaded callback so onMapLoaded can set the starting zoom once the map is
 * ready.
 */
public class LocationAllActivity extends BaseActivity implements
		BaiduMap.OnMapLoadedCallback {

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private TextView back, titleTV, carDetailTv;
	private ImageView refreshIv;
	private View popView;
	private InfoWindow mInfoWindow;

	private final String TAG = LocationAllActivity.class.getSimpleName();
	private BitmapDescriptor mCurrentMarker;
	private MyLocationConfiguration.LocationMode mCurrentMode;
	LocationClient mLocClient;
	/**
	 * Registered with mLocClient in startLoaction; it feeds each fix to the map's location layer.
	 */
	public MyLocationListenner myListener = new MyLocationListenner();
	/**
	 * Only the first fix is copied into lat and lng; later fixes still move the location dot.
	 */
	private boolean isFirstLoc = true;
	/**
	 * Start values, replaced by the first fix; the same two numbers are passed as fallbacks when a
	 * car's coordinates are parsed in myRunnable.
	 */
	private double lat = 39.914935, lng = 116.403119;
	/**
	 * Loaded lazily by getJsonLocation and reused, so the manifest meta-data is read once.
	 */
	private ApplicationInfo info;
	/**
	 * True while an allCarsInfo request is pending; the refresh button does nothing until the
	 * reply or an exception clears it.
	 */
	private boolean isRefresh = false;

	private List<CarsInfoParserBean.carDataParserBean> data;
	/**
	 * Filled only on the UI thread by myRunnable and read by message 2; onDestroy sets it to null,
	 * which is why both check for null.
	 */
	private List<MyItem> items = new ArrayList<MyItem>();
	/**
	 * A new manager is built on every initBaiDuMap call, so a refresh drops all old markers and
	 * listeners with it.
	 */
	private ClusterManager<MyItem> mClusterManager;
	/**
	 * Shared by every camera move (cluster zoom, refresh, centring, map loaded), each of which
	 * overwrites it before animating.
	 */
	private MapStatus ms;
	/**
	 * Set in initData to about 52.36 (π × 3000 / 180); myRunnable needs it before it converts
	 * coordinates.
	 */
	private double x_pi;
	/**
	 * Stays false until message 3 arrives, so back() only finishes the activity after the first
	 * three seconds.
	 */
	private boolean backFlag = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_location_all);
		back = (TextView) findViewById(R.id.back_btn);
		titleTV = (TextView) findViewById(R.id.title_name);
		back.setVisibility(View.VISIBLE);
		refreshIv = (ImageView) findViewById(R.id.right_iv);
		refreshIv.setVisibility(View.VISIBLE);

		mMapView = (MapView) findViewById(R.id.location_all_mapView);
		back.setOnClickListener(this);
		refreshIv.setOnClickListener(this);
		popView = View.inflate(this, R.layout.popview, null);
		carDetailTv = (TextView) popView.findViewById(R.id.pop_tv);
		backFlag = false;
		// Message 3 sets backFlag after 3000 ms.
		myHandler.sendEmptyMessageDelayed(3, 3000);
	}

	@Override
	protected void back() {
		// Once backFlag is set the activity finishes first; super.back() runs in both cases.
		if (backFlag)
			finish();

		super.back();
	}

	@Override
	protected void initData() {
		titleTV.setText("所有车辆");
		x_pi = Math.PI * 3000.0 / 180.0;
		// Must run before startLoaction, which uses mBaiduMap and mCurrentMode set here; swapped,
		// it would reach a null map and end in its catch block.
		initBaiDuMap();
		startLoaction();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			finish();
			break;
		case R.id.right_iv:

			// While a load is pending the tap is ignored, so one refresh cannot start a second
			// request.
			if (!isRefresh) {
				/*
				 * 执行百度地图SDK内部销毁指定的Overlay，Marker，Circle等等，所有由开发者添加的Overlay都将清除
				 * ，地图上添加的View不被移除。
				 */
				mBaiduMap.clear();

				// Re-fetches the map, builds a new cluster manager, re-registers every listener
				// and requests the car list again.
				initBaiDuMap();
				ms = new MapStatus.Builder().zoom(7).build();
				mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));

			}
			break;
		}
	}

	 /**
     * 初始化百度地图
     */
	private void initBaiDuMap() {
		try{
		mCurrentMode = MyLocationConfiguration.LocationMode.NORMAL; //定位模式设置为普通模式
		mBaiduMap = mMapView.getMap(); //获取到百度的Map
		
		// The manager takes the map's status and marker events (registered below) and draws
		// grouped markers from the MyItems it holds.
		mClusterManager = new ClusterManager<MyItem>(this, mBaiduMap); //第一个参数是当前的Context，第二个是百度地图的Map对象
		
		//设置地图加载完毕之后执行的方法
		mBaiduMap.setOnMapLoadedCallback(this);
		
		//加载数据
		getData();
		//给百度地图加上百度内部提供的状态改变监听器
		mBaiduMap.setOnMapStatusChangeListener(mClusterManager);
		//获取UI设置。UI设置对象默认打开所有手势设置和缩放按钮设置。
		mBaiduMap.getUiSettings().setAllGesturesEnabled(true);
		//设置当前Activity的marker点击事件监听器，由百度内部提供。
		mBaiduMap.setOnMarkerClickListener(mClusterManager);
		//设置集体的点击监听器，点击触发次方法
		mClusterManager.setOnClusterClickListener(new ClusterManager.OnClusterClickListener<MyItem>() {
			@Override
			public boolean onClusterClick(Cluster<MyItem> cluster) {
				float maxLevel = mBaiduMap.getMaxZoomLevel(); //得到地图的最大等级
				float level = mBaiduMap.getMapStatus().zoom; //获取当前的等级
				// For example, at zoom 18 with a maximum of 21 the map moves to the cluster's
				// centre at zoom 19; at 21 only the toast is shown.
				if (level < maxLevel) { //当前等级小于最大等级
					level += 1; //等级加一
					ms = new MapStatus.Builder().target(cluster.getPosition()).zoom(level).build(); //重新生成MapStatus对象，参数为当前的位置，以及当前地图的缩放等级。
					mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
				} else {
					showToastLong("已放大至地图最大级别");
				}
				return false;
			}
		});
		//设置Marker的点击事件
		mClusterManager.setOnClusterItemClickListener(new ClusterManager.OnClusterItemClickListener<MyItem>() {
			@Override
			public boolean onClusterItemClick(MyItem item) {
				getDetailData(item.getVehicleId(), item.getPosition()); //Marker的点击触发次方法，去获取其对应的车辆的详细数据。
				return false;
			}
		});
		//地图的触摸监听器
		mBaiduMap.setOnMapTouchListener(new BaiduMap.OnMapTouchListener() {
			@Override
			public void onTouch(MotionEvent event) {
				// Acts only while a detail popup is open; any touch that ends with ACTION_UP hides
				// it and clears mInfoWindow so the next tap does nothing.
				if (mInfoWindow != null) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_UP:
						if (mBaiduMap != null) {
							mBaiduMap.hideInfoWindow();
							mInfoWindow = null;
						}
						break;
					}
				}
			}
		});
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
     * 开启定位
     */
	private void startLoaction() {
		try{
		// Uses mCurrentMode from initBaiDuMap; mCurrentMarker is never assigned here, so null is
		// passed as the icon.
		mBaiduMap.setMyLocationConfigeration(new MyLocationConfiguration(
				mCurrentMode, true, mCurrentMarker));
		mBaiduMap.setMyLocationEnabled(true);
		mLocClient = new LocationClient(this);// 获取定位所用到的LocationClient对象
		mLocClient.registerLocationListener(myListener);// 注入定位时的监听器
		// 设置定位时的配置
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 是否打开GPS
		option.setCoorType("bd09ll");// 设置返回值的坐标类型。
		// 30000 ms gives a new fix every 30 seconds until onDestroy stops the client.
		option.setScanSpan(30000);// 设置定位模式，小于1秒则一次定位;大于等于1秒则定时定位
		mLocClient.setLocOption(option);// 将配置对象传递给定位的核心方法
		mLocClient.start();
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
     * 请求数据
     */
	private void getData() {
		try{
		// The old markers are cleared only when a previous load produced some, and items is
		// emptied right after.
		if (items != null && items.size() > 0) {
			mClusterManager.clearItems();
		}
		isRefresh = true;
		data = new ArrayList<CarsInfoParserBean.carDataParserBean>();
		items.clear();
		RequestBean bean = new RequestBean();
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		// -1 is sent as the userId when none is stored in the preferences.
		int userid = Utility.getIntFromMainSP(LocationAllActivity.this, "KEY_USERID", -1);
		map.put("userId", userid);
		Log.i(TAG, "请求userId ： " + userid);
		bean.setContext(LocationAllActivity.this);
		bean.setRequestDataMap(map);
		bean.setRequestUrl("allCarsInfo");
		bean.setHttpType(3);
		bean.setNeedEncrypting(false);
		bean.setParseClass(CarsInfoParserBean.class);

		serverDataManager.getDataFromServer(bean,
				new DataCallback<CarsInfoParserBean>() {
					@Override
					public void processData(CarsInfoParserBean baseBean,
							String json, boolean b) {
						// Any reply, good or bad, ends the loading state so the refresh button
						// works again.
						isRefresh = false;
						if (baseBean != null) {
							if (baseBean.getCode() == 0) {
								Log.i(TAG, "json:" + json);
								data = baseBean.getData();
								// An empty list leaves the map without markers and never sends
								// message 2.
								if (data.size() > 0) {
									// Markers are built on the UI thread, after this reply, so
									// items and the cluster manager are only touched there; the
									// build then posts message 2 to centre the map.
									myHandler.post(myRunnable);
								}
							} else {
								// A non-zero code shows the server's own message instead of
								// markers.
								showToastLong(baseBean.getMsg());
							}
						} else {
							showToastShort("数据异常...");
						}

					}
				}, false);
		}catch(Exception e){
			 // A failure while building the request also clears the flag, or refresh would stay
			 // blocked.
			 isRefresh = false;
			e.printStackTrace();
		}
	}

	Runnable myRunnable = new Runnable() {
		@Override
		public void run() {
			try{
			for (CarsInfoParserBean.carDataParserBean cParserBean : data) { //遍历JavaBean对象
				String latStr = cParserBean.getLat();
				String lonStr = cParserBean.getLon();
				// Rows whose latitude or longitude is null, empty or "0" get no marker, so the
				// item count can be below the row count.
				if (latStr == null
						|| lonStr == null
						|| latStr.equals("") || latStr.equals("0")
						|| lonStr.equals("") || lonStr.equals("0"))
					continue;

				// items is null only after onDestroy; the loop then stops without adding anything
				// to the cluster manager.
				if (items != null) {
					MyItem item = new MyItem(); //构造一个对象
			        // x is longitude and y is latitude; a value that fails to parse falls back to
			        // the second argument.
			        double x =  Utility.StringToDouble(cParserBean.getLon(),116.403119);
			        double y =  Utility.StringToDouble(cParserBean.getLat(),39.914935); 
			        //坐标偏移，转换为百度坐标
			        double z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * x_pi); 
			        double theta = Math.atan2(y, x) + 0.000003 * Math.cos(x * x_pi);
			 
			        // Example: lon 116.4 and lat 39.9 come out near lon 116.4065 and lat 39.906,
			        // because the sine and cosine terms move z by at most 0.00002 and theta by at
			        // most 0.000003.
			        double bd_lon = z * Math.cos(theta) + 0.0065; 
			        
			        
			        double bd_lat = z * Math.sin(theta) + 0.006;					
			        LatLng latLng = new LatLng(bd_lat,bd_lon); //构造一个经纬度对象。
					item.setmPosition(latLng); //给自定义的MyItem对象设置经纬度属性
					item.setmNumber(cParserBean.getNumber()); //给自定MyItem对象设置车辆牌号。
					item.setmLineStatus(cParserBean.getOnLineStatus()); //给自定义MyItem对象设置在线状态
					item.setVehicleId(cParserBean.getVehicleId()); //给自定义MyItem对象设置车辆ID
					items.add(item); //ITEMS集合添加到这一辆车对应了的自定义Item对象，进而得到集合对象。
				} else {
					return;
				}
			}
			Log.i(TAG, "ITEMS SIZE:" + items.size());
			mClusterManager.addItems(items);
			// After one second, message 2 centres the map on the first marker.
			myHandler.sendEmptyMessageDelayed(2, 1000); //延时发送消息
			}catch(Exception e){
				e.printStackTrace();
			}
		}
	};

	Handler myHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			
			case 2:
				// Centres on the first converted car at zoom 6; nothing moves if no car had usable
				// coordinates or items was cleared by onDestroy.
				if (items != null && items.size() > 0) {
					try {
						ms = new MapStatus.Builder()
								.target(items.get(0).getPosition()).zoom(6)
								.build();
						if (mBaiduMap != null && ms != null) {
							mBaiduMap.animateMapStatus(MapStatusUpdateFactory
									.newMapStatus(ms));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
				// 延时之后才允许通过返回键退出
			case 3:
				backFlag = true;
				break;
			}
		};
	};
	
	/**
     * 获取详细数据
     * @param vehicleId 车辆ID
     * @param latLng  经纬度
     */
	private void getDetailData(String vehicleId, final LatLng latLng) {
		try{
		RequestBean bean = new RequestBean();
		LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
		// The id comes from the tapped MyItem, so markers built from rows without a vehicle id
		// send that field as it stands.
		map.put("vehicleId", vehicleId);
		bean.setContext(this);
		bean.setRequestDataMap(map);
		bean.setRequestUrl("carDetail"); //数据的Key值
		bean.setNeedEncrypting(false); 
		bean.setHttpType(3);
		bean.setParseClass(CarRealTimeBean.class);

		serverDataManager.getDataFromServer(bean,
				new DataCallback<CarRealTimeBean>() {
					@Override
					public void processData(CarRealTimeBean baseParseBean,
							String json, boolean b) {
						if (baseParseBean != null) {
							if (baseParseBean.getCode() == 0) {
								Log.i(TAG, "json is " + json);
								// This local info hides the ApplicationInfo field of the same name
								// inside the callback.
								final CarRealTimeBean.Info info = baseParseBean
										.getInfo();
								// The web geocoder is asked off the UI thread; the popup is
								// filled on it once the address is back.
								new Thread(new Runnable() {
									@Override
									public void run() {
										final String adress = getCurrentLocationAdress(getJsonLocation(
												info.getLat(), info.getLon())); //获取当前地理位置的大体信息，比如北京朝阳。
										runOnUiThread(new Runnable() {
											@Override
											public void run() {
												// The address can be null when the geocoder call or
												// its parsing fails; the text then goes through
												// Utility.StringChange before it is shown.
												String detailInfo = "车牌：" + info.getNumber()
														+ "\n地址：" + Utility.StringChange(adress)
														+ "\n日期：" + info.getTime() + "\n速度："
														+ info.getSpeed() + "km/h\n终端号："
														+ info.getTerminalID() + "\nSIM卡号："
														+ info.getSimnumber() + "\n驾驶员："
														+ info.getDriver() + "\n总里程："
														+ info.getMileage() + "公里\nACC开关:"
														+ ("True".equals(info.getAcc()) ? "开"
																: "关");
												carDetailTv.setText(detailInfo);
												// Kept in mInfoWindow so the map touch listener can
												// hide this popup on the next tap.
												mInfoWindow = new InfoWindow(popView, latLng,
														-47);
												mBaiduMap.showInfoWindow(mInfoWindow); //详细信息MiniUI在地图上显示出来。
											}
										});
									}
								}).start();
							} else {
								showToastLong(baseParseBean.getMsg());
							}
						} else {
							showToastLong("服务器异常");
						}
					}
				}, false);
		}catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * 获取json格式的位置信息
	 * 
	 * @param latValue 纬度
	 * @param longValue 经度
	 */
	private String getJsonLocation(String latValue, String longValue) { //固定的连接方式
		String responseData = null;
		try {
			// Meta-data is read only on the first call and then reused from the field.
			if (info == null) {
				info = this.getPackageManager().getApplicationInfo(
						this.getPackageName(), PackageManager.GET_META_DATA);
			}
			String key = info.metaData.getString("com.baidu.lbsapi.API_KEY");
			// Latitude is sent before longitude, in that order, with the key read from the
			// manifest.
			String url = "http://api.map.baidu.com/geocoder?location="
					+ latValue + "," + longValue + "&output=json&key=" + key;
			HttpClient client = new DefaultHttpClient();
			// Starts empty so the read loop can append to it; lines are joined without separators.
			responseData = "";
			try {
				HttpGet get = new HttpGet(url); //生成HttpGet对象，可以执行get方法
				HttpResponse response = client.execute(get);
				HttpEntity resEntity = response.getEntity();
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						resEntity.getContent()));
				for (String s = reader.readLine(); s != null; s = reader
						.readLine()) {
					responseData += s;
				}
				reader.close();
			} catch (Exception e) {
				e.printStackTrace();
				// A failed request gives no address, not a rewrite of a partial reply.
				return null;
			} finally {
				// Runs on both paths, including the early null return, so the client's connections
				// are always released.
				client.getConnectionManager().shutdown();
			}

			// A reply without "result" gives no address. Otherwise it is rewritten so that "result"
			// holds an array. It keeps everything up to 8 characters past the start of "result",
			// which skips `result":` and so assumes no space before the value. It then wraps the
			// rest, minus the final character, in brackets and closes with "]}".
			// getCurrentLocationAdress relies on this when it reads element 0 of the array.
			if (responseData.indexOf("result") < 0) {
				return null;
			}
			// Example: {"status":"OK","result":{"formatted_address":"X"}} becomes
			// {"status":"OK","result":[{"formatted_address":"X"}]}, because the final brace is
			// dropped and "]}" is appended.
			responseData = responseData.substring(0,
					responseData.indexOf("result") + 8)
					+ "["
					+ responseData.substring(
							responseData.indexOf("result") + 8,
							responseData.length() - 1) + "]}";
			Log.i(TAG, "responseData:" + responseData);
		} catch (PackageManager.NameNotFoundException e1) {
			e1.printStackTrace();
			responseData = null;
		}

		return responseData;
	}

	/**
	 * 
	 * @param str
	 *            json String
	 * @return 格式化后的地址，解析失败时为null
	 */
	
	private String getCurrentLocationAdress(String str) {
		try {
			// Any parse failure, a missing "result" or "formatted_address", or an empty array ends
			// in the catch and returns null.
			JSONObject object = new JSONObject(str);
			JSONArray array = object.getJSONArray("result");
			JSONObject info = array.getJSONObject(0);
			return info.getString("formatted_address"); //获取的数据是以键值对出现的，获取键值对数据的Key就能获取到值。
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * activity的生命周期暂停，恢复，销毁方法，主要是地图的暂停，恢复，销毁，并且在销毁地图之前，
	 * 要先把定位服务停止，这就是为什么要重写这三个方法的原因
	 */
	@Override
	protected void onPause() {
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// Drops a pending centring message so it cannot move a destroyed map; a pending message 3
		// is left in the queue.
		myHandler.removeMessages(2);

		// Stopping location and destroying the map run here on the UI thread, before
		// super.onDestroy().
		// 退出时销毁定位

		if (mLocClient != null) {
			try {
				// Location stops before the map is destroyed, so no fix reaches a dead map view.
				mLocClient.stop();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// 销毁地图
		mMapView.clearAnimation();
		mMapView.onDestroy();
		// Nulling items makes any later myRunnable or message 2 skip its work.
		if (items != null) {
			items.clear();
			items = null;
		}

		super.onDestroy();
	}

	/**
     * 定位SDK监听函数
     */
	public class MyLocationListenner implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			try{
			// A fix that arrives after the map view is gone is ignored.
			if (location == null || mMapView == null)
				return;
			/*
			 * MyLocationData:位置数据的封装类
			 * 定位图层显示方向。通过MyLocationData.Builder().direction(float value)
			 * 翻译：定位图标顺着手机的方向变化
			 */
			MyLocationData locData = new MyLocationData.Builder()
					.accuracy(location.getRadius()) //定位精度
					.direction(100).latitude(location.getLatitude())//设置经纬度
					.longitude(location.getLongitude()).build();
			mBaiduMap.setMyLocationData(locData);//位置数据的封装
			if (isFirstLoc) {
				isFirstLoc = false;
				lat = location.getLatitude();
				lng = location.getLongitude();
			}
			}catch(Exception e){
				e.printStackTrace();
			}
		}

		public void onReceivePoi(BDLocation poiLocation) {
		}
	}

	@Override
	public void onMapLoaded() {
		 // No target is set, so only the zoom changes to level 7.
		 ms = new MapStatus.Builder().zoom(7).build();
		 mBaiduMap.animateMapStatus(MapStatusUpdateFactory.newMapStatus(ms));
		
	}

	/**
	 * 每个Marker点，包含Marker点坐标以及Marker点Title
	 */
	public class MyItem implements ClusterItem {
		private LatLng mPosition;
		private String mNumber; //车辆牌号
		private int mLineStatus; //车辆在线状态
		private String vehicleId; //车辆ID
		
		public String getVehicleId() {
			return vehicleId;
		}

		public void setVehicleId(String vehicleId) {
			this.vehicleId = vehicleId;
		}

		public void setmPosition(LatLng mPosition) {
			this.mPosition = mPosition;
		}

		public void setmNumber(String mNumber) {
			this.mNumber = mNumber;
		}

		public void setmLineStatus(int mLineStatus) {
			this.mLineStatus = mLineStatus;
		}

		@Override
		public LatLng getPosition() {
			return mPosition;
		}

		@Override
        /**
         * 生成一个图片，其中包含车辆的牌号以及其在线状态，从Pop_location_all的布局文件看见的。
         */
		public BitmapDescriptor getBitmapDescriptor() {
			// Each call inflates a new view and renders it into a bitmap for the marker.
			View view = View.inflate(LocationAllActivity.this, R.layout.pop_location_all, null);
			TextView textView = (TextView) view.findViewById(R.id.pop_location_all_tv);
			ImageView statusIv = (ImageView) view.findViewById(R.id.pop_location_all_car_status_iv);
			// Codes 0 to 3 pick one of four marker images; any other code leaves the image the
			// layout already holds.
			switch (getOnLineStatus()) {
			case 0:
				statusIv.setImageResource(R.drawable.outline_mark);
				break;
			case 1:
				statusIv.setImageResource(R.drawable.run_mark);
				break;
			case 2:
				statusIv.setImageResource(R.drawable.stop_mark);
				break;
			case 3:
				statusIv.setImageResource(R.drawable.slow);
				break;
			}
			textView.setText(getNumber());
			return BitmapDescriptorFactory.fromView(view);
		}

		public String getNumber() {
			return mNumber;
		}

		public int getOnLineStatus() {
			return mLineStatus;
		}
	}
	
	
	
}
