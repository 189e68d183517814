/*
 * Shows a paged list of alarm records matching the criteria passed in the launching intent, 20
 * records per page, from the "alarmList" request. initView reads the criteria and initData wires
 * the list, its footer and its listeners, then requests page 1. Scrolling to the footer requests
 * the next page while pages remain. Each response appends to the list shared with the adapter. The
 * fields count (current page), total and isRequesting are shared by the scroll listener, the
 * request and its callback. An OK result from the detail screen restarts paging at page 1.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.control.adapter.AlarmAdapter;
import com.lornera.passengersystem.domain.AlarmParseBean;
import com.lornera.passengersystem.ky.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class AlarmSearchResultActivity extends BaseActivity {
	private TextView back, titleTV;
	private ListView listview;
	/**
	 * The same list object backs the adapter; each page is appended to it, and it is emptied on
	 * refresh.
	 */
	private List<AlarmParseBean.DataContentVo> list = new ArrayList<AlarmParseBean.DataContentVo>();
	private AlarmAdapter adapter;
	/**
	 * count is the 1-based page last requested, and it is decremented when a page fails. total is
	 * the server's record count, used to work out the number of pages.
	 */
	private int visibleLastIndex, total, count = 1;
	private View loadMoreView;
	private String number, startTime, endTime, type, status, source;
	long startTime2 = 0, endTime2 = 0;
	private int userId;
	/**
	 * Set before each request and cleared in the callback's finally block, so scrolling cannot
	 * start a second request while one is in flight.
	 */
	private boolean isRequesting = false;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_alarm_search_result);
		listview = (ListView) findViewById(R.id.alarm_search_result_lv);
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		back = (TextView) findViewById(R.id.back_btn);
		back.setVisibility(View.VISIBLE);
		titleTV = (TextView) findViewById(R.id.title_name);
		titleTV.setText("报警查询结果");
		// Criteria left out of the intent read as null and are then omitted from the request.
		userId = getIntent().getExtras().getInt("userId");
		number = getIntent().getStringExtra("licensePlate");
		startTime = getIntent().getExtras().getString("createdTime");
		endTime = getIntent().getExtras().getString("lastModifiedTime");
		type = getIntent().getExtras().getString("description");
		status = getIntent().getExtras().getString("processStatus");
		source = getIntent().getExtras().getString("alarmSource");
	}

	@Override
	protected void initData() {
		back.setOnClickListener(this);
		// The list and footer stay hidden until a non-empty page arrives.
		loadMoreView.setVisibility(View.INVISIBLE);
		listview.setVisibility(View.INVISIBLE);
		// The footer is added before setAdapter, as older ListView versions require. It takes
		// position list.size(), one past the data rows.
		listview.addFooterView(loadMoreView);
		adapter = new AlarmAdapter(AlarmSearchResultActivity.this, list);
		listview.setAdapter(adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A click on the footer row has position list.size() and is ignored.
				if (position < list.size()) {
					Intent intent = new Intent(AlarmSearchResultActivity.this, AlarmDetailResultActivity.class);
					intent.putExtra("id", list.get(position).getId());
					intent.putExtra("userId", userId);
					startActivityForResult(intent, 0);
				}
			}
		});
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// The footer's position equals adapter.getCount(). Example: with 20 rows the
				// footer is at 20, and onScroll with first 12 and 9 visible gives 12+9-1=20, which
				// triggers loading.
				int itemsLastIndex = adapter.getCount() - 1;
				int lastIndex = itemsLastIndex + 1;
				if (!isRequesting && visibleLastIndex == lastIndex) {
					int pageTotal = 0;
					// Rounds up the page count: total 45 gives 2+1=3 pages, and total 40 gives 2.
					if (total % 20 > 0) {
						pageTotal = total / 20 + 1;
					} else {
						pageTotal = total / 20;
					}
					if (count < pageTotal) {
						count++;
						doAlarmSearchResult();
					} else {
						if (listview.getFooterViewsCount() > 0) {
							listview.removeFooterView(loadMoreView);
						}
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// This index includes the footer row, which the scroll-state check compares
				// against.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		doAlarmSearchResult();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 0:
				// Request code 0 is the detail screen. The list is emptied and page 1 is fetched
				// again, and the callback re-adds the footer if more pages exist.
				count = 1;
				list.removeAll(list);
				doAlarmSearchResult();
				break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_btn:
			back();
			break;
		}
	}

	/**
	 * Builds one page request: userId, pageIndex=count and pageCount=20, plus each filter that
	 * Utility.isNotNull accepts. The page size here must match the 20 used in the page arithmetic.
	 */
	private void doAlarmSearchResult() {
		try {
			isRequesting = true;
			RequestBean bean = new RequestBean();
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			map.put("pageIndex", count);
			map.put("pageCount", 20);
			if (Utility.isNotNull(number)) {
				map.put("licensePlate", number);
			}
			if (Utility.isNotNull(startTime)) {
				// Both time criteria go through Utility.getdaytimeEasy before sending.
				map.put("createdTime", Utility.getdaytimeEasy(startTime));
			}
			if (Utility.isNotNull(endTime)) {
				map.put("lastModifiedTime", Utility.getdaytimeEasy(endTime));
			}
			if (Utility.isNotNull(type)) {
				map.put("description", type);
			}
			if (Utility.isNotNull(status)) {
				map.put("processStatus", status);
			}
			if (Utility.isNotNull(source)) {
				map.put("alarmSource", source);
			}
			bean.setRequestDataMap(map);
			bean.setContext(AlarmSearchResultActivity.this);
			bean.setRequestUrl("alarmList");
			bean.setParseClass(AlarmParseBean.class);
			bean.setNeedEncrypting(false);
			serverDataManager.getDataFromServer(bean, new DataCallback<AlarmParseBean>() {
				@Override
				public void processData(AlarmParseBean result, String json, boolean fromCache) {
					try {
						if (result != null) {
							if (result.getCode() == 0) {//code：0代表成功，其他代表失败
								if (result.getData().size() > 0) {
									listview.setVisibility(View.VISIBLE);
									total = result.getTotal();
									// The footer is removed before it is conditionally re-added,
									// so it is never attached twice.
									listview.removeFooterView(loadMoreView);
									int pageTotal = 0;
									if (total % 20 > 0) {
										pageTotal = total / 20 + 1;
									} else {
										pageTotal = total / 20;
									}
									if (count < pageTotal) {
										loadMoreView.setVisibility(View.VISIBLE);
										listview.addFooterView(loadMoreView);
									} else {
										listview.removeFooterView(loadMoreView);
									}
									// Results are appended after the footer decision, and the
									// adapter is then notified so the new rows appear.
									list.addAll(result.getData());
									adapter.SetList(list);
									adapter.notifyDataSetChanged();
								} else {
									// An empty page, including one after a refresh, closes this
									// screen.
									showToastShort("没有相关数据");
									finish();
									listview.removeFooterView(loadMoreView);
								}
							} else {
								showToastShort(result.getMsg());
								// The page failed: the next scroll asks for it again.
								count--;
							}
						} else {
							showToastShort("服务器错误");
							count--;
						}
					} catch (Exception e) {
						LogTool.e(TAG, e);
					} finally {
						// Runs even if handling throws, so paging is never left blocked by a
						// failed response.
						isRequesting = false;
					}
				}
			}, count != 1);
		} catch (Exception e) {
			LogTool.e(TAG, e);
		}
	}

}
