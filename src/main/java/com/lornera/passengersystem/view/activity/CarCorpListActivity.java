/*
 * Shows a tree of companies and their vehicle groups loaded from the server, and lets the user
 * pick one vehicle, either from the tree or by plate search, to open TrackActivity. initView binds
 * the views and creates the GeoCoder, and initData reads the intent extras and requests the
 * company list, which setData merges into superAdapter. Expanding a company whose groups are not
 * loaded calls getCarsList, which stores them on that company and runs setData again. Picking a
 * vehicle calls getcarDetail, which saves realTimeBean and starts a reverse geocode.
 * MKSearchListener then reads that saved state plus vehicleId, userId and onLineStatus to build
 * the TrackActivity intent.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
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
import com.lornera.passengersystem.control.adapter.MonitorListAdapter;
import com.lornera.passengersystem.control.adapter.SuperTreeViewAdapter;
import com.lornera.passengersystem.control.listener.SelectListener;
import com.lornera.passengersystem.domain.CarListBean;
import com.lornera.passengersystem.domain.CarRealTimeBean;
import com.lornera.passengersystem.domain.CarRealTimeListBean;
import com.lornera.passengersystem.domain.CarSerachBean;
import com.lornera.passengersystem.ky.R;
import com.lornera.passengersystem.view.custom.SuperTreeNode;
import com.lornera.passengersystem.view.custom.TreeViewAdapter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class CarCorpListActivity extends BaseActivity {
	private TextView backBtn, titleTV, foldBtn;
	private LinearLayout rl_top, serach_id, serach_time;
	private TextView topInitialTV, carsOnline;
	private String TAG = "";
	private boolean isExpanding = false;
	private MonitorListAdapter expandadapter = new MonitorListAdapter();
	private int now_group_expand_postition = -1;
	private List<String> CarLinceseList = new ArrayList<String>();
	private boolean reflash = false;
	private int userId;
	private int from;
	/**
	 * Latest plate search results, in server order with duplicates removed. The popup's position
	 * indexes into this list directly, so its order must match the array built by getArrayString.
	 */
	protected List<CarSerachBean.CarSerachDataBean> list = new ArrayList<CarSerachBean.CarSerachDataBean>();
	/**
	 * Vehicle chosen last, from the tree or the search popup. MKSearchListener reads it later as
	 * the "verchiId" extra.
	 */
	private String vehicleId;
	/**
	 * Only the tree selection path sets this. A vehicle picked from search keeps whatever value an
	 * earlier tree pick left, or 0.
	 */
	protected int onLineStatus;
	private List<String> numberlist;
	private List<Integer> verchIDlist;
	private CarRealTimeListBean carinfo;
	private PopupWindow popupWindow2;
	private PopupWindow popupWindow;
	private EditText et, start_et, end_et;
	private Button search_btn, search_bar_btn;
	/**
	 * Detail of the vehicle being opened. getcarDetail writes it before the reverse geocode
	 * starts, and the geocode callback reads it afterwards.
	 */
	private CarRealTimeBean realTimeBean;
	private View mainView;
	private GeoCoder mSearch;
	ExpandableListView expandableListView;
	TreeViewAdapter adapter;// 当只需要两级树状结构时，可用这个适配器
	SuperTreeViewAdapter superAdapter;// 使用这个适配器，则可以进行多级树状结构的显示（暂时只有两级）
	/**
	 * Company list from the corpList request. getCarsList writes the loaded groups into its
	 * entries, so setData can rebuild the tree from it at any time.
	 */
	CarListBean carlistobj;
	Button double_btn, treble_btn;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_carcorplist);
		mainView = findViewById(R.id.search_mode_main);
		titleTV = (TextView) findViewById(R.id.title_name);
		backBtn = (TextView) findViewById(R.id.back_btn);
		foldBtn = (TextView) findViewById(R.id.right_btn);
		et = (EditText) findViewById(R.id.search_bar_single_et);
		start_et = (EditText) findViewById(R.id.search_bar_single_set);
		end_et = (EditText) findViewById(R.id.search_bar_single_eet);
		search_btn = (Button) findViewById(R.id.search_bar_single_btn);
		search_bar_btn = (Button) findViewById(R.id.search_bar_btn);
		rl_top = (LinearLayout) findViewById(R.id.monitor_list_top);
		serach_id = (LinearLayout) findViewById(R.id.serach_id);
		serach_time = (LinearLayout) findViewById(R.id.serach_time);
		topInitialTV = (TextView) findViewById(R.id.monitorlist_group_initial);
		carsOnline = (TextView) findViewById(R.id.carsOnline);
		expandableListView = (ExpandableListView) findViewById(R.id.expandablelistview);
		adapter = new TreeViewAdapter(this, 38);
		superAdapter = new SuperTreeViewAdapter(this, null);
		// 初始化地理编码检索
		mSearch = GeoCoder.newInstance();
		// getcarDetail registers a fresh listener again before each lookup, so the one set here
		// only covers lookups started some other way.
		mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());

	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Releases the geocoder created in initView, before the base class tears the activity
		// down.
		mSearch.destroy();
		super.onDestroy();
	}

	// 加载数据
	private void setData(final CarListBean list) {
		// Works on the adapter's existing node list rather than a new one, so calling this again
		// after getCarsList updates the tree in place. A node equal to an existing one replaces it
		// at the same index, and any other node is appended. What counts as equal is decided by
		// the node classes' equals.
		List<SuperTreeNode> superNodeTree = superAdapter.GetTreeNode();// 存放着level为1的父节点，并且孩子节点的数据也在里面
		for (int i = 0; i < list.getCorpdata().size(); i++) {
			SuperTreeNode superNode = new SuperTreeNode();
			superNode.parent = list.getCorpdata().get(i);
			// Companies whose groups have not been fetched get a node with no children. They are
			// filled when the company row is first clicked.
			if (list.getCorpdata().get(i).getCarGropItem() != null) {
				for (int j = 0; j < list.getCorpdata().get(i).getCarGropItem()
						.getData().size(); j++) {// 添加车辆分组节点
					TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
					node.parent = list.getCorpdata().get(i).getCarGropItem()
							.getData().get(j);
					// 每个分组节点下面添加车辆子节点
					for (int k = 0; k < list.getCorpdata().get(i)
							.getCarGropItem().getData().get(j).getCars().size(); k++) {
						CarRealTimeListBean.CarGroup.CarGroupItem item = list.getCorpdata().get(i)
								.getCarGropItem().getData().get(j).getCars()
								.get(k);
						// Each vehicle item is matched by equals, so an item already in the
						// group's children is overwritten in place instead of being added twice.
						if (node.childs.contains(item))
							node.childs.set(node.childs.indexOf(item), item);
						else
							node.childs.add(item);
					}
					if (superNode.childs.contains(node))
						superNode.childs.set(superNode.childs.indexOf(node),
								node);
					else
						superNode.childs.add(node);
				}
			}

			if (superNodeTree.contains(superNode))
				superNodeTree.set(superNodeTree.indexOf(superNode), superNode);
			else
				superNodeTree.add(superNode);
		}
		// Hands the merged list back to the adapter, then refreshes the list view.
		superAdapter.UpdateTreeNode(superNodeTree);

		if (superAdapter != null) {
			superAdapter.notifyDataSetChanged();
		}
		// Re-registered on every setData call, and each new listener replaces the previous one.
		expandableListView
				.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
					@Override
					public boolean onGroupClick(ExpandableListView parent,
							View v, int groupPosition, long id) {
							TextView tv = (TextView) v
									.findViewById(R.id.associate_list_item_tv);
							// Toggles the selected state of the row's text view on each click, so
							// its drawable state follows the open or closed row.
							if (!tv.isSelected()) {
								tv.setSelected(true);
							} else {
								tv.setSelected(false);
							}
							// 公司下的车辆尚未加载时请求车辆列表
							if (((CarListBean.CompanyBean) superAdapter
									.getGroup(groupPosition))
									.getCarGropItem() == null) {
								getCarsList(
										((CarListBean.CompanyBean) superAdapter
												.getGroup(groupPosition))
												.getCompanyid(), groupPosition);
							}
						// Returning false leaves the expand and collapse of the row to
						// ExpandableListView's default handling.
						return false;
					}
				});	
		superAdapter.setSelectListener(new SelectListener() {

			@Override
			public void onItemSelect(CarRealTimeListBean.CarGroup.CarGroupItem item) {
				// Only the mode opened with KEY_CONTENT 0 reacts to a vehicle tapped in the tree.
				// In other modes the tap does nothing here.
				if (from == 0) {
					vehicleId = item.getVehicleId();
					onLineStatus = item.getOnLineStatus();
					getcarDetail(vehicleId, userId);
				} 
			}
		});
	}

	@Override
	@SuppressWarnings("deprecation")
	protected void initData() {
		// getExtras() must be non-null or this throws. A missing KEY_CONTENT counts as 0, which
		// shows the plate search bar. Any other value shows the time search bar instead.
		from   = getIntent().getExtras().getInt("KEY_CONTENT", 0);
		if (from == 0) {
			serach_id.setVisibility(View.VISIBLE);
			serach_time.setVisibility(View.GONE);
			titleTV.setText(getResources()
					.getString(R.string.car_control_title_tv));
		} else {
			serach_id.setVisibility(View.GONE);
			serach_time.setVisibility(View.VISIBLE);
			titleTV.setText("选择车辆");
			start_et.setOnClickListener(this);
			end_et.setOnClickListener(this);
			search_bar_btn.setOnClickListener(this);
		}
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(this);
		foldBtn.setOnClickListener(this);
		search_btn.setOnClickListener(this);
		topInitialTV.setVisibility(View.GONE);
		rl_top.setVisibility(View.GONE);
		foldBtn.setText(getResources().getString(R.string.open));
		// Falls back to 0 if the extra is missing. The value is sent with every request made from
		// this screen.
		userId = getIntent().getExtras().getInt("userId");
		// Starts the first load. The tree stays empty until the callback runs setData and attaches
		// superAdapter.
		getCorpList(userId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_bar_single_btn:
			// An empty box only shows a hint toast. Otherwise the trimmed text is sent as the
			// plate keyword.
			if (Utility.isNotNull(et.getText().toString()))
				getCarlistByNumber(et.getText().toString().trim());
			else
				showToastShort("请输入车牌号");
			break;
		case R.id.back_btn:
			back();
			break;
		}
	}

	private void getCarlistByNumber(String keyword) {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			// Upper-casing the keyword lets lower-case plate input match. showMenuDown upper-cases
			// the text the same way.
			map.put("number", keyword.toUpperCase());
			bean.setRequestDataMap(map);
			bean.setContext(CarCorpListActivity.this);
			bean.setRequestUrl("carSearch");
			bean.setParseClass(CarSerachBean.class);
			bean.setNeedEncrypting(false);

			serverDataManager.getDataFromServer(bean,
					new DataCallback<CarSerachBean>() {

						@Override
						public void processData(CarSerachBean result,
								String json, boolean fromCache) {
							try {

								if (result != null) {
									if (result.getErrorCode() == 0) {
										// Emptied in place because the popup and getArrayString
										// read this same list. Each search fully replaces the
										// previous results.
										list.removeAll(list);
										for (int i = 0; i < result.getData().size(); i++) {
											if (!list.contains(result.getData().get(i))) {
												list.add(result.getData().get(i));
											}
										}
										// Shown only for a successful result. Any other error code
										// shows the server's message and leaves list cleared.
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

	/**
	 * 显示下拉菜单
	 */
	private void showMenuDown() {
		// The array holds every number in list, in list order, so array[position] and
		// list.get(position) name the same vehicle.
		final String[] array = getArrayString(et.getText().toString().trim().toUpperCase());
		// With no results no popup opens and nothing else happens.
		if (array.length > 0) {
			popupWindow = Utility.showStationChooseWindow(CarCorpListActivity.this, 
					(LinearLayout) et.getParent(), array, new AdapterView.OnItemClickListener() {

						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							et.setText(array[position]);
							et.setSelection(array[position].length());
							popupWindow.dismiss();
							// The tapped plate's vehicle is read from list at the same index.
							// getcarDetail is then called with the stored userId.
							vehicleId = list.get(position).getVehicleId();
							getcarDetail(vehicleId,userId);
						}
					});
		}
	}
	
	/**
	 * 获取搜索结果中的车牌号
	 * 
	 * @param keyword
	 * @return
	 */
	protected String[] getArrayString(String keyword) {
		List<String> CarLinceseTempArray = new ArrayList<String>();
		for (int i = 0; i < list.size(); i++) {
			CarLinceseTempArray.add(list.get(i).getNumber());
		}
		String[] names = new String[CarLinceseTempArray.size()];
		return CarLinceseTempArray.toArray(names);
	}

	private void getcarDetail(String vehicleId,int userId) {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("vehicleId", vehicleId);
			map.put("userId", userId);
			bean.setRequestDataMap(map);
			bean.setContext(CarCorpListActivity.this);
			bean.setRequestUrl("carDetail");
			bean.setParseClass(CarRealTimeBean.class);
			bean.setNeedEncrypting(false);

			serverDataManager.getDataFromServer(bean,
					new DataCallback<CarRealTimeBean>() {

						@Override
						public void processData(CarRealTimeBean result,
								String json, boolean fromCache) {
							try {

								if (result != null) {
									// Code 0 is success. For any other code the server message is
									// shown and no dialog is opened.
									if (result.getCode() == 0) {

										realTimeBean = result;
										// The dialog stays open until the geocode callback
										// dismisses it. The branch with no full position dismisses it
										// right away.
										showProgressDialog("获取地址，请稍后...");
										// A position needs info plus both lat and lon non-empty,
										// and lacking any of them ends the flow with a toast. Both
										// strings must also parse as doubles, or the exception
										// falls to the catch below.
										if (realTimeBean.getInfo()!=null&&(Utility.isNotNull(realTimeBean.getInfo()
												.getLat()) && Utility.isNotNull(realTimeBean
												.getInfo().getLon()))) {
											// The raw coordinates pass through Utility.gpsToBaidu
											// and then the SDK CoordinateConverter with GPS as the
											// source. Only the converted point is used for the
											// reverse geocode.
											LatLng ptCenter = Utility
													.gpsToBaidu(new LatLng(Double
															.valueOf(realTimeBean.getInfo().getLat()),
															Double.valueOf(realTimeBean.getInfo().getLon())));

											CoordinateConverter cd = new CoordinateConverter();
											cd.from(CoordinateConverter.CoordType.GPS);
											cd.coord(ptCenter);
											LatLng point = cd.convert();

											// The lookup runs asynchronously, and its answer
											// arrives in MKSearchListener, which continues the
											// flow from there.
											mSearch.setOnGetGeoCodeResultListener(new MKSearchListener());
											mSearch.reverseGeoCode(new ReverseGeoCodeOption()
													.location(point));
										} else {
											dismissProgressDialog();
											showToastShort("无位置信息");
										}
									} else {
										// getCode and getMsg are read here, unlike getErrorCode
										// and getErrorMessage in the search callback.
										showToastShort(result.getMsg());
									}
								} else {
									showToastShort("服务器错误");
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
								// Closes the address dialog opened above.
								dismissProgressDialog();
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	private void getCorpList(int userId) {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			bean.setRequestDataMap(map);
			bean.setContext(CarCorpListActivity.this);
			bean.setRequestUrl("corpList");
			bean.setParseClass(CarListBean.class);
			bean.setNeedEncrypting(false);

			serverDataManager.getDataFromServer(bean,
					new DataCallback<CarListBean>() {

						@Override
						public void processData(CarListBean result,
								String json, boolean fromCache) {
							try {

								if (result != null) {
									// Kept so getCarsList can later write a company's groups into
									// this same object.
									carlistobj = result;
									// The tree is filled before the adapter is attached, so the
									// list shows all companies on its first draw.
									setData(carlistobj);
									expandableListView.setAdapter(superAdapter);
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

	private void getCarsList(int corpid, final int position) {
		try {
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			map.put("corpId", corpid);
			bean.setRequestDataMap(map);
			bean.setContext(CarCorpListActivity.this);
			bean.setRequestUrl("newcarsList");
			bean.setParseClass(CarRealTimeListBean.class);
			bean.setNeedEncrypting(false);

			serverDataManager.getDataFromServer(bean,
					new DataCallback<CarRealTimeListBean>() {

						@Override
						public void processData(CarRealTimeListBean result,
								String json, boolean fromCache) {
							// A non-null result is taken as success, with no error code checked.
							if (result != null) {
								// The result is stored on the company itself, so the null check in
								// the group click listener will not request it again.
								// position is the group position, which must match the
								// index of the company in carlistobj.getCorpdata().
								carlistobj.getCorpdata().get(position)
										.setCarGropItem(result);
								// Rebuilds the whole tree. Only the company at position changes,
								// and its node now carries group children.
								setData(carlistobj);
							} else {
								showToastShort("服务器错误");
							}
						}
					}, false);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

	// 超过16个字符时从中间换行
	private String StringChange(String text) {
		// Text of 16 or fewer characters, and null, comes back unchanged. For 20 characters, half
		// is 10, giving the first 10, a newline, then the last 10. For 17, half is 8, so the
		// second line gets 9.
		String result = text;
		if (text != null) {
			int length = text.length();
			if (length > 16) {
				int half = length / 2;
				result = text.substring(0, half) + "\n"
						+ text.substring(half, length);
			}
		}
		return result;
	}

	/**
	 * Only reverse geocode results are used. Forward geocode results are ignored.
	 */
	public class MKSearchListener implements OnGetGeoCoderResultListener {
		@Override
		public void onGetGeoCodeResult(GeoCodeResult arg0) {
		}

		@Override
		public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
			// This closes the dialog opened in getcarDetail, whether or not the lookup succeeded. A
			// failed lookup opens nothing.
			dismissProgressDialog();
			// A null result or any error code shows a toast, and no screen opens.
			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				showToastShort("解析地址出错了");
			} else {
				StringBuffer sb = new StringBuffer();
				sb.append(result.getAddress());

				// The resolved address overwrites the location in the stored detail before the
				// text below is built.
				realTimeBean.getInfo().setLocation(sb.toString());

				// TrackActivity.number is a static field, set here before the activity starts, and
				// it keeps this plate afterwards.
				TrackActivity.number = realTimeBean.getInfo().getNumber();
				Intent intent = new Intent(CarCorpListActivity.this,
						TrackActivity.class);
				intent.putExtra("monitordetail", 0);
				intent.putExtra("verchiId", vehicleId);
				intent.putExtra("userId", userId);
				intent.putExtra("driverName", realTimeBean.getInfo()
						.getDriver());
				// Builds the multi-line info text from the stored detail, with StringChange
				// wrapping long addresses. ACC shows 开 only for the exact string "True", and 关 for
				// anything else. The oil line is left out when oil is "-1". The renewal date is
				// formatted with Utility.sp_formate.
				intent.putExtra(
						"carNum",
						"车牌："
								+ realTimeBean.getInfo().getNumber()
								+ "\n"
								+ "地址："
								+ StringChange(realTimeBean.getInfo()
										.getLocation())
								+ "\n"
								+ "日期："
								+ realTimeBean.getInfo().getTime()
								+ "\n"
								+ "速度："
								+ realTimeBean.getInfo().getSpeed()
								+ "km/h"
								+ "\n"
								+ "终端号："
								+ realTimeBean.getInfo().getTerminalID()
								+ "\n"
								+ "SIM卡号："
								+ realTimeBean.getInfo().getSimnumber()
								+ "\n"
								+ "驾驶员："
								+ realTimeBean.getInfo().getDriver()

								+ "\n"
								+ "总里程："
								+ realTimeBean.getInfo().getMileage()
								+ "公里"
								+ "\n"
								+ "ACC开关："
								+ ("True".equals(realTimeBean
										.getInfo().getAcc()) ? "开"
										: "关")
								+ ("-1".equals(realTimeBean
										.getInfo().getOil()) ? ""
										: "\n" + "油量："
												+ realTimeBean.getInfo()
														.getOil()
												+ "(单位：L)")
								+ "\n"
								+ "到期日期："
								+ Utility.formateDate(realTimeBean.getInfo()
										.getRenewalT(),
										Utility.sp_formate));
				intent.putExtra("ISOPENUPDATE", false);
				// Lat and lon are parsed again from the same strings checked non-empty in
				// getcarDetail, and passed as doubles.
				intent.putExtra("lat", Double
						.valueOf(realTimeBean.getInfo().getLat()));
				intent.putExtra("lon", Double
						.valueOf(realTimeBean.getInfo().getLon()));
				// Passes the stored onLineStatus, set only by the tree selection path.
				intent.putExtra("KEY_Type", onLineStatus);
				// The "number" extra carries the vehicle's direction value, not its plate, which
				// goes through TrackActivity.number above.
				intent.putExtra("number", realTimeBean.getInfo()
						.getDirection());

				startActivity(intent);
			}
		}
	}
}
