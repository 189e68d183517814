/*
 * Shows one vehicle on a Baidu map in two modes: live tracking, and playback of a stored track.
 * Live mode is a polling loop. Handler message 2 calls getcarDetail, which reverse-geocodes the
 * reported position, and MKSearchListener then redraws the marker, shows the info bubble and posts
 * message 2 again. Playback starts when TrackDialogActivity returns a time range: trackHistory
 * fetches the points, drawTrackBack draws the route, and handler message 0 moves the marker one
 * point every two seconds. Both loops share the handler, CurrentMarker and the map, so every mode
 * switch first removes the pending messages 0 and 2.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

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
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.map.PolylineOptions;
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
import com.lornera.passengersystem.domain.TrackHistoryBean;
import com.lornera.passengersystem.ky.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * serverDataManager, showToastShort and back() are inherited from BaseActivity, and onClick is its
 * click contract.
 */
public class TrackActivity extends BaseActivity{
	
	/**
	 * Static, so its value outlives this instance. It is written only from a successful live poll
	 * and read by the playback label, so the plate shown in playback is the one from the last
	 * poll.
	 */
	public static String number;
	protected static final String TAG=TrackActivity.class.getSimpleName();
	private TextView backBtn,titleTV,distance;
	//定位图标
    private Marker CurrentMarker; 
    private BaiduMap mBaiduMap;
    //设置缩放级别
    private int iZoom;
    private MapView mMapView;
	private TrackHistoryBean track_info;
	private LinearLayout topbar_lay;
	private LinearLayout bootom_lay;
	private LinearLayout bootom_lay_real;
	private Button watchBackBtn;
	private Button start_track_btn;
	private CarRealTimeBean realTimeBean;
	private String vehicleId;
	//用户ID
	private int userId;
	//在线状态，1在线，0离线
	private int onLineStatus;
	protected String strInfo;
	private GeoCoder mSearch;
	private Button play_btn;
	/**
	 * Playback range in epoch milliseconds. It is sent to the dialog as day strings and replaced
	 * by the millisecond values the dialog returns.
	 */
	private long from,to,currenttime;
	private Bitmap dstbmp;
	private TextView pop_tv;
	//车牌号
	private String carnum;
	private View view,popview;
	private int which;
	private int location;
	//轨迹回放的下一个节点，用于计算箭头方向
	private LatLng nextGeoPoint;
	
	protected InfoWindow mInfoWindow;
	private boolean falg;
	/**
	 * Index of the next playback point. Pausing keeps it, so resuming continues from the same
	 * point, and only a new range or back() resets it to 0.
	 */
	private int count=0;
	private boolean isTrackingBack=false;
	//获取轨迹回放时间段的间隔
	private int interval=0;
	//另外两个画图的常量
	BitmapDescriptor arraw_track=BitmapDescriptorFactory
			.fromResource(R.drawable.arraw_track);
	BitmapDescriptor arraw_track_green=BitmapDescriptorFactory
	.fromResource(R.drawable.arraw_track_green);
	//是否查询车辆。默认查询车辆
	private int status=1;
	//方向
	private String direction;
	//驾驶员
	private String driverName="";
	/**
	 * Message 0 is one playback step and message 2 is one live poll. No other value does anything
	 * here.
	 */
	Handler handler=new Handler() {
		public void handleMessage(final Message msg) {
			switch (msg.what) {
			case 0:
				// Stops when play is paused or when count passes the last point, so a message
				// already queued after a pause does nothing.
				if(isTrackingBack && count < track_info.getData().size()){
					mBaiduMap.hideInfoWindow();
					DecimalFormat df2 = new DecimalFormat("0.00");
					// Mileage is relative to the first point of the track. For example, 1523.40 at
					// this point minus 1500.15 at the first point is formatted as 23.25.
					carnum="车牌："+number+
							"\n日期："+track_info.getData().get(count).getTime()+"\n速度："
							+track_info.getData().get(count).getSpeed()+"km/h"+"\n里程："+
							df2.format(track_info.getData().get(count).getMileage()-track_info.getData().get(0).getMileage())+"公里";
					//因为我是提前取的点，所以可能造成空指针异常，加入判断
					//提前去下一个点，这里先取轨迹回放的下一个点，如果是最后一个点，则不取点
					if(count+1<track_info.getData().size()){
						// The next point is converted with COMMON, the same way initCarLocation
						// converts the current one for type 1, so both screen positions used to
						// aim the arrow are in one coordinate system.
						LatLng ptCenter = new LatLng(Double.valueOf(track_info.getData().get(count+1).getLat()),
								Double.valueOf(track_info.getData().get(count+1).getLon()));
						CoordinateConverter cd = new CoordinateConverter();
						cd.from(CoordinateConverter.CoordType.COMMON);
						cd.coord(ptCenter);
						LatLng point = cd.convert();
						nextGeoPoint = point;
					}else{
						nextGeoPoint=null;
					}
					// Type 1 makes initCarLocation treat the point as COMMON and rotate the arrow
					// toward nextGeoPoint.
					initCarLocation(Double.valueOf(track_info.getData().get(count).getLat()),
							Double.valueOf(track_info.getData().get(count).getLon()),carnum,1);
					// The next step is queued before count is increased, so each message shows
					// point count and then moves on by one, every 2 s.
					handler.sendEmptyMessageDelayed(0, 2000);
					count+=1;
				}else{
					// count stays at the list size here, so PlayOnClick refuses to restart until a
					// new range resets count.
					isTrackingBack=false;
					play_btn.setBackgroundResource(R.drawable.play);
				}
				break;
			case 2:
				getcarDetail(vehicleId, userId);
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView() {
		// The layout must be set before any findViewById call. Playback controls start hidden, so
		// the screen opens in live mode.
		setContentView(R.layout.activity_track);
		backBtn=(TextView) findViewById(R.id.back_btn);
		titleTV=(TextView) findViewById(R.id.title_name);
		distance=(TextView) findViewById(R.id.distance);
		mMapView = (MapView) findViewById(R.id.bmapsView);
		bootom_lay=(LinearLayout) findViewById(R.id.bootom_lay);
		topbar_lay=(LinearLayout) findViewById(R.id.topbar_lay);
		bootom_lay_real=(LinearLayout) findViewById(R.id.bootom_lay_real);
		watchBackBtn=(Button) findViewById(R.id.watch_back);
		start_track_btn=(Button) findViewById(R.id.start_track_btn);
		play_btn=(Button) findViewById(R.id.play_btn);
		bootom_lay.setVisibility(View.GONE);
		mBaiduMap = mMapView.getMap();
	    //设置缩放级别
		MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(13f);       
        mBaiduMap.setMapStatus(msu);
        // The GeoCoder lives for the whole activity and is destroyed in onDestroy. GeoAddress
        // attaches the listener that drives the live loop.
        mSearch = GeoCoder.newInstance();
        GeoAddress();
	}

	@Override
	protected void initData() {
		//声明返回监听
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		driverName=getIntent().getStringExtra("driverName");
		// The lat and lon extras go through GPS conversion in initCarLocation. The "number" extra
		// must parse as an integer, because type 0 rotates the icon by Integer.valueOf(direction).
		double lat = getIntent().getExtras().getDouble("lat");
		double lon = getIntent().getExtras().getDouble("lon");
		carnum = getIntent().getExtras().getString("carNum");
		vehicleId=getIntent().getExtras().getString("verchiId");
		userId=getIntent().getExtras().getInt("userId");
		onLineStatus=getIntent().getExtras().getInt("KEY_Type");
		direction=getIntent().getExtras().getString("number");
		//默认查询前一天
		from = System.currentTimeMillis() - 1000*3600*24;
		to = System.currentTimeMillis();
		bootom_lay.setVisibility(View.GONE);
		initCarLocation(lat,lon,carnum,0);
		titleTV.setText(getResources().getString(R.string.car_location_tv));
		// status starts at 1, so the first live poll runs 10 s after opening and continues every
		// 30 s after that.
		if (status == 1) {
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 10 * 1000);
		}
	}
	
	/**
	 * 返回轨迹回放界面方法
	 * @param v
	 */
	public void trackBackClick(View v){
		try {
			// Stops both loops before switching to playback controls. Clearing realTimeBean makes
			// any geocode result still in flight skip its redraw at the realTimeBean check.
			handler.removeMessages(2);
			handler.removeMessages(0);
			realTimeBean=null;
			bootom_lay.setVisibility(View.VISIBLE);
			bootom_lay_real.setVisibility(View.GONE);
			titleTV.setText("轨迹回放");
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	@Override
	protected void onDestroy() {
		// Pending messages are removed first so that no handler step touches the map or geocoder
		// after they are destroyed.
		handler.removeMessages(2);
		handler.removeMessages(0);
		handler.removeMessages(1);
		mSearch.destroy();
		mMapView.onDestroy();
		super.onDestroy();
	}

	
	/**
	 * 轨迹回放方法
	 * @param v
	 */
	public void watch_BackOnClick(View v) {
		// Opens the range dialog in mode 0 with the current range. Its result arrives in
		// onActivityResult under request code 0.
		Intent intent = new Intent(this, TrackDialogActivity.class);
		// 要显示的界面标识，0为轨迹回放
		intent.putExtra("track_back_time_which", 0);
		intent.putExtra("track_back_time_from", Utility.getdayDate(from));
		intent.putExtra("track_back_time_to", Utility.getdayDate(to));
		intent.putExtra("verchiId", vehicleId);
		intent.putExtra("userId", userId);
		this.startActivityForResult(intent, 0);
	}
	
	/**
	 * 播放轨迹回放的方法
	 * @param v
	 */
	public void PlayOnClick(View v){
		// Toggles play and pause. Pausing only removes the queued step, so count and the drawn
		// route stay as they are.
		if(isTrackingBack){
			isTrackingBack=false;
			play_btn.setBackgroundResource(R.drawable.play);
			handler.removeMessages(0);
		}
		else{
			// Nothing to play if no track is loaded or the last play reached the end, for example
			// a 0-point result or count equal to size.
			if(track_info==null||count>=track_info.getData().size()){
				showToastShort("请选择您要查询的时间！");
				return;
			}
			isTrackingBack=true;
			play_btn.setBackgroundResource(R.drawable.pause);
			// Resuming waits 1 s before the first step.
			handler.sendEmptyMessageDelayed(0, 1000);
		}
	}
	
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);
		// Only the playback dialog is started for a result. line_DetailOnClick uses startActivity,
		// so it never reaches this point.
		if (requestCode == 0 && resultCode == RESULT_OK) {
			//重新显示为轨迹回放，要做到把原来画到地图上的轨迹清除掉。
			handler.removeMessages(2);
			handler.removeMessages(0);
			// Removes the old route and marker so that the new range draws on an empty map.
			mBaiduMap.clear();
			from = data.getExtras().getLong("track_back_time_from");
			to = data.getExtras().getLong("track_back_time_to");
			interval=data.getExtras().getInt("track_back_interval");
			//必须把数据清空才能重请求轨迹回放
			track_info=null;
			realTimeBean=null;
			play_btn.setBackgroundResource(R.drawable.play);
			// Resetting count makes drawTrackBack send the first step at once, without the 2 s
			// delay.
			count=0;
			location=0;
			trackHistory(vehicleId, userId, from, to, interval);
		}
	}

	public void line_DetailOnClick(View v) {
		// Opens the same dialog in mode 1 with the current range, and no result is expected back.
		Intent intent = new Intent(this, TrackDialogActivity.class);
		// 要显示的界面标识，1为线路轨迹
		intent.putExtra("track_back_time_which", 1);
		intent.putExtra("track_back_time_from", Utility.getdayDate(from));
		intent.putExtra("track_back_time_to", Utility.getdayDate(to));
		intent.putExtra("verchiId", vehicleId);
		intent.putExtra("userId", userId);
		startActivity(intent);
	}

	/**
	 * 控件点击事件监听
	 */
	@Override
	public void onClick(View v) {
		// Only the title-bar back button is handled here. Other buttons use the onClick handlers
		// named in the layout.
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		default:
			break;
		}
	}
	

	/**
	 * 轨迹回放方法调用
	 * @param vehicleId
	 * @param userId
	 * @param from
	 * @param to
	 */
	private void trackHistory(String vehicleId, final int userId,long from, long to, int inteval) {
		// Builds the trackHistory request. The LinkedHashMap keeps the keys in the order they are
		// put. Exceptions while building the request or in the callback are only logged.
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("from", from);
			map.put("to", to);
			map.put("vehicleId", vehicleId);
			map.put("userId", userId);
			// Dialog index to milliseconds. For example, 1 gives (1+1)*2*60*1000 = 240000.
			map.put("interval", (inteval+1)*2 * 60*1000);
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("trackHistory");
			bean.setParseClass(TrackHistoryBean.class);
			bean.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(bean,
					new DataCallback<TrackHistoryBean>() {
						@Override
						public void processData(TrackHistoryBean response,
								String json, boolean fromCache) {
							try {
								if (response != null) {
									if (response.getCode() == 0) {
										track_info = response;
										// An empty list is still stored, so PlayOnClick later
										// reports that no range is chosen instead of playing.
										if (track_info.getData().size() == 0) {
											showToastShort("该时间段，车辆没有轨迹！！");
										}else{
											// The trip summary bar needs more than two points.
											// With one or two points the route is drawn without
											// the summary.
											if(track_info.getData().size()>2){
												topbar_lay.setVisibility(View.VISIBLE);
												//完成行程里程统计
												 DecimalFormat df2 = new DecimalFormat("0.00");
												// Builds the text: from date, "至", to date, a
												// newline, then the last point's mileage minus the
												// first point's mileage, formatted to two decimals.
												distance.setText(Utility.getdayDate(from)
														.concat("至")
														.concat(Utility.getdayDate(to)).concat("\n")
														.concat("行程：")
														.concat(df2.format(
																track_info.getData().get(track_info.getData().size()-1).getMileage()-track_info.getData().get(0).getMileage()))
														.concat("公里"));
												Log.i(TAG, "停止公里："+track_info.getData().get(track_info.getData().size()-1).getMileage());
												Log.i(TAG, "开始公里："+track_info.getData().get(0).getMileage());
											}
											//在地图上绘制轨迹
											drawTrackBack(track_info);
										}
									} else {
										showToastShort(response.getMsg());
										// A new range has set track_info to null already.
										if (track_info != null) track_info.getData().removeAll(track_info.getData());
									}
								} else {
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
							}
						}
					}, false);
		} catch (Exception e1) {
			LogTool.e(TAG, e1);
		}
	}
	
	/**
	 * 绘制轨迹回放线路方法
	 * @param history
	 */
	protected void drawTrackBack(TrackHistoryBean history) {
		// Playback starts by itself once data arrives. The whole route is drawn as a polyline
		// first, and then the marker walks along it.
		isTrackingBack=true;
		play_btn.setBackgroundResource(R.drawable.pause);
		initTrackBack(track_info,track_info.getData().size());
		// count is 0 after a new range, so the first point appears at once. Any other value
		// resumes after 2 s.
		if(count==0){
			handler.sendEmptyMessage(0);
		}else{
			handler.sendEmptyMessageDelayed(0, 2000);
		}
	}
	
	/**
	 * 车辆定位画覆盖物的方法
	 * @param lat
	 * @param lon
	 * @param carnum
	 * @param type
	 */
	protected void initCarLocation(double lat,double lon,String carnum,int type){
		 //每一次重绘节点要把上一个点清除掉
    	if (CurrentMarker != null) {
			CurrentMarker.remove();
		}
		BitmapDrawable bd;
		LatLng ptCenter = new LatLng(lat, lon);
		CoordinateConverter cd = new CoordinateConverter();
		// Live positions (type 0) are converted from GPS. Playback points (any other type) are
		// converted from COMMON.
		if(type==0){
			cd.from(CoordinateConverter.CoordType.GPS);
		}else{
			cd.from(CoordinateConverter.CoordType.COMMON);
		}
		cd.coord(ptCenter);
		final LatLng point = cd.convert();
		// Limits zoom to levels 13 through 18 on every redraw.
		mBaiduMap.setMaxAndMinZoomLevel(18, 13);
		// Both listeners are replaced on every call. The marker listener captures this call's
		// carnum parameter, which shadows the field, so the bubble shows the text from the latest
		// redraw.
		mBaiduMap.setOnMapClickListener(new BaiduMap.OnMapClickListener() {
			
			@Override
			public void onMapClick(LatLng point1) {
				if(point != point1){
					mBaiduMap.hideInfoWindow();
				}
			}

			@Override
			public boolean onMapPoiClick(MapPoi arg0) {
				return false;
			}
		});
		mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
			/**
			 * 地图 Marker 覆盖物点击事件监听函数
			 * @param marker 被点击的 marker
			 */
			public boolean onMarkerClick(Marker marker){
				if(marker==CurrentMarker){
					LatLng ll= marker.getPosition();	
					showBubble(ll,carnum);
				}
				return false;
			}
		});
		// In playback the arrow points along the screen vector from this point to the next one.
		// The last point has no next point, so its arrow is not rotated.
		if(type!=0){
			//节点之间运算地图像素
			Projection projection = mBaiduMap.getProjection();
			if(nextGeoPoint!=null){
				if(onLineStatus!=1){
					//传过来的节点都要同意转换成火星坐标系。
					bd=Utility.DrawableRoate(getResources()
					.getDrawable(R.drawable.arraw_track), 
					projection.toScreenLocation(point),projection.toScreenLocation(nextGeoPoint));
				}else{
					bd=Utility.DrawableRoate(getResources()
							.getDrawable(R.drawable.arraw_track_green), 
							projection.toScreenLocation(point),projection.toScreenLocation(nextGeoPoint));
				}
				dstbmp = Bitmap.createBitmap(bd.getBitmap());
			}else if(nextGeoPoint==null){
				if(onLineStatus!=1){
					bd=(BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track);
				}else{
					bd=(BitmapDrawable) getResources().getDrawable(R.drawable.arraw_track_green);
				}
				dstbmp = Bitmap.createBitmap(bd.getBitmap());
			}
		}else{
			// In live mode the arrow is rotated by the integer value of direction through
			// Utility.DrawableRoate.
			if(onLineStatus!=1){
				bd=Utility.DrawableRoate(getResources()
						.getDrawable(R.drawable.arraw_track), Integer.valueOf(direction));
			}else{
				bd=Utility.DrawableRoate(getResources()
						.getDrawable(R.drawable.arraw_track_green), Integer.valueOf(direction));
			}
			dstbmp = Bitmap.createBitmap(bd.getBitmap());
		}	  
		BitmapDescriptor bitmap = BitmapDescriptorFactory.fromBitmap(dstbmp);		
		// Anchoring at 0.5, 0.5 puts the arrow's centre on the position, so rotation does not
		// shift the marker.
		OverlayOptions option = new MarkerOptions()
		.position(point)
		.icon(bitmap)
		.anchor(0.5f, 0.5f);
		//在地图上添加Marker，并显示
		CurrentMarker=(Marker) mBaiduMap.addOverlay(option);
		// The map recentres on every redraw, so it follows the vehicle both in playback and in
		// live mode.
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
		mBaiduMap.animateMapStatus(u);
	}
	
	/**
	 * 显示气泡方法
	 * @param ll
	 */
	private void showBubble(LatLng ll,String content){
		// The bubble view is inflated once and reused. Only its text changes, and the -47 y offset
		// lifts it above the marker.
		if(popview==null){
			popview=getLayoutInflater().inflate(R.layout.popview, null);
			pop_tv=(TextView) popview.findViewById(R.id.pop_tv);
		}
		pop_tv.setText(content);
		mInfoWindow=new InfoWindow(popview, ll, -47);
		mBaiduMap.showInfoWindow(mInfoWindow);
		
	}
	
	/**
	 * 绘制轨迹线路方法
	 */
	private void initTrackBack(TrackHistoryBean history,int total) {
		//构造折线点坐标
    	CoordinateConverter cd = new CoordinateConverter();
		cd.from(CoordinateConverter.CoordType.COMMON);
		List<LatLng> points = new ArrayList<LatLng>();
		
		for (int i = 0;i < history.getData().size(); i++) {
			LatLng point = new LatLng(Double.valueOf(history.getData()
					.get(i).getLat()), Double.valueOf(history
							.getData().get(i).getLon()));
			point=Utility.gpsToBaidu(point);
			cd.coord(point);
			LatLng linepoint=cd.convert();
			points.add(linepoint);
			
		}
		 //构建用户绘制折线的Option对象
		 OverlayOptions ooPolyline = new PolylineOptions().width(6)
		 .color(getResources().getColor(R.color.dark_red)).points(points);
		 mBaiduMap.addOverlay(ooPolyline);
	}
	
	/**
	 * 生成节点集合
	 * @param history
	 * @return
	 */
	private LatLng[] getALLGeoPoint(TrackHistoryBean history){
		LatLng[] points=new LatLng[history.getData().size()];
		for (int i = 0; i < history.getData().size(); i++) {
			LatLng point = new LatLng(Double.valueOf(history.getData()
					.get(i).getLat()), Double.valueOf(history
							.getData().get(i).getLon()));
			points[i]=point;
		}
		return points;
	}
	/**
	 * 请求车辆实时定位的方法
	 * @param vehicleId
	 * @param userId
	 */
	private void getcarDetail(String vehicleId, final int userId) {
		// One live poll. A later poll is queued only in the geocode listener, so a null response
		// or a nonzero code ends the loop until back() or startTrackClick posts message 2 again.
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
			serverDataManager.getDataFromServer(bean,
					new DataCallback<CarRealTimeBean>() {
						@Override
						public void processData(CarRealTimeBean response,
								String json, boolean fromCache) {
							try {
								if (response != null) {
									if (response.getCode() == 0) {
										// status is checked when the response arrives, so a poll
										// already in flight when tracking is stopped does not
										// redraw.
										if(status==1){
											realTimeBean = response;
											direction=response.getInfo().getDirection();
											TrackActivity.number=response.getInfo().getNumber();
											LatLng ptCenter = new LatLng(
													Double.valueOf(realTimeBean
															.getInfo().getLat()),
													Double.valueOf(realTimeBean
															.getInfo().getLon()));
											 // The reverse-geocode lookup uses the converted
											 // point. The raw lat and lon go to initCarLocation
											 // later, which applies the same GPS conversion.
											 CoordinateConverter cd = new CoordinateConverter();
												cd.from(CoordinateConverter.CoordType.GPS);
												cd.coord(ptCenter);
												LatLng newlatlon = cd.convert();	
											// Re-attaches the listener before the query. The
											// answer is handled asynchronously in
											// MKSearchListener.
											GeoAddress();
											mSearch.reverseGeoCode(new ReverseGeoCodeOption()
											.location(newlatlon));
										}
									}
								} else {
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
							}
						}
					}, true);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	/**
	 * The mode is read from the button's own text. Starting tracking schedules the first poll 30 s
	 * later, not immediately.
	 */
	public void startTrackClick(View view) {
		if(start_track_btn.getText().toString().equals("开启追踪")){
			bootom_lay.setVisibility(View.GONE);
			status = 1;
			start_track_btn.setText("停止追踪");
			handler.removeMessages(2);
			handler.sendEmptyMessageDelayed(2, 30 * 1000);
		}else{
			status = 0;
			handler.removeMessages(2);
			start_track_btn.setText("开启追踪");
		}
	}
	
	@Override
	protected void back() {
		handler.removeMessages(0);
		handler.removeMessages(2);
		if(bootom_lay_real.getVisibility()==View.VISIBLE){
			super.back();
		}else{
			mBaiduMap.clear();
			track_info=null;
			count=0;
			titleTV.setText("车辆定位");
			topbar_lay.setVisibility(View.GONE);
			bootom_lay_real.setVisibility(View.VISIBLE);
			bootom_lay.setVisibility(View.GONE);
			handler.sendEmptyMessage(2);
		}
	}
	
	/**
	 * The listener is set again on each call, replacing the previous instance.
	 */
	private void GeoAddress() {
		// 设置地理编码查询结果监听者
		mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
	}

	/**
	 * Only the reverse result is used. It turns the latest live poll into map output.
	 */
	public class MKSearchListener implements OnGetGeoCoderResultListener {

		/**
		 * 地址 转 坐标
		 * @param geoCodeResult
		 */
		@Override
		public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

		}
		
		/**
		 * 坐标转地址
		 * @param result
		 */
		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			StringBuffer sb = new StringBuffer();
			
			// The address becomes the Location of realTimeBean, so the bubble text uses the
			// geocoded address.
			sb.append(result.getAddress());
			
			String content="";
			if(realTimeBean!=null){
				realTimeBean.getInfo().setLocation(sb.toString());
				content="车牌："+realTimeBean.getInfo().getNumber()
						+"\n"+"地址："+realTimeBean.getInfo().getLocation()+"\n"
						+"日期："+realTimeBean.getInfo().getTime()+"\n"
						+"速度："+realTimeBean.getInfo().getSpeed()+"km/h"+"\n"
						+"终端号："+realTimeBean.getInfo().getTerminalID()
						+("-1".equals(realTimeBean.getInfo().getOil())?"":"\n"
								+"油量："+realTimeBean.getInfo().getOil()+" L")+"\n"
						+"SIM卡号："+realTimeBean.getInfo().getSimnumber()+"\n"
						+"驾驶员："+driverName+"\n"
						+"总里程："+realTimeBean.getInfo().getMileage()+"公里"+"\n"
						+"ACC开关："+("True".equals(realTimeBean.getInfo().getAcc())?"开":"关")+"\n"
						+"到期日期："+Utility.formateDate(realTimeBean.getInfo().getRenewalT(),Utility.sp_formate);
			}
			// The marker is redrawn with the full info text as its click content. The bubble is
			// placed at the location the geocoder returned, and the next poll is queued 30 s
			// later.
			if(status==1&&realTimeBean!=null){
				initCarLocation(Double.parseDouble(realTimeBean.getInfo().getLat()),
						Double.parseDouble(realTimeBean.getInfo().getLon()),content,0);
				//弹出infowindow
			    showBubble(result.getLocation(),content);
				//不停刷新车辆位置图标
				handler.removeMessages(2);
				handler.sendEmptyMessageDelayed(2, 30 * 1000);
			}
		}
	}

	private String StringChange(String text) {
		if (text != null) {
			int subCount = 0;
			if (text.length() > 16) {
				subCount = text.length() / 2;
				text = new StringBuilder(text.substring(0, subCount))
						.append("\n")
						.append(text.substring(subCount, text.length()))
						.toString();
			}
		}
		return text;
	}
	/**
	 * MapView needs the activity's pause and resume forwarded to it, as onDestroy already does
	 * with destroy.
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
}
