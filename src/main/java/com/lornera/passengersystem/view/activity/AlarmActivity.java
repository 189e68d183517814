/*
 * Lists alarms in two tabs, untreated (status 0) and treated (status 1), loading them 20 rows at a
 * time from the alarmList route. Both tabs share one ListView, adapter and load-more footer:
 * status picks which list the adapter shows, and count is the page index of that tab. Scrolling to
 * the footer requests the next page, a tab switch rebuilds count from the rows already held, and
 * each reply appends rows and recomputes that tab's page total. Untreated rows open the detail
 * page for a result, so a handled alarm can be dropped here.
 */
package com.lornera.passengersystem.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.elementlib.control.listener.DataCallback;
import com.lornera.elementlib.domain.RequestBean;
import com.lornera.passengersystem.control.adapter.AlarmAdapter;
import com.lornera.passengersystem.domain.AlarmParseBean;
import com.lornera.passengersystem.ky.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description：报警处理页面（已处理、未处理）
 * 
 *               
 */
public class AlarmActivity extends BaseActivity {

	private TextView back; // 返回
	private TextView right; // 查询
	private TextView titleTV; // 标题

	private TextView treated;// 已处理
	private TextView untreated;// 未处理

	private ListView listview;

	private Context context;

	private AlarmAdapter Adapter;

	/**
	 * Rows loaded so far for the treated tab; replies only append to it, page by page.
	 */
	private List<AlarmParseBean.DataContentVo> treatlist = new ArrayList<AlarmParseBean.DataContentVo>();

	/**
	 * Rows loaded for the untreated tab; replies append, and onActivityResult removes a handled
	 * row.
	 */
	private List<AlarmParseBean.DataContentVo> Untreatlist = new ArrayList<AlarmParseBean.DataContentVo>();
	/**
	 * Position of the untreated row whose detail page was opened for a result; onActivityResult
	 * removes the row at this position.
	 */
	protected int current_position;

	/**
	 * One-based page index last loaded or being loaded for the current tab; pages hold 20 rows.
	 */
	private int count = 1;
	private View loadMoreView;
	/**
	 * Position of the last item on screen, footer included, kept by onScroll and compared with the
	 * footer's position.
	 */
	private int visibleLastIndex = 0;

	/**
	 * Page totals per tab, from each reply's total row count rounded up to whole pages of 20.
	 */
	private int total_untreat = 0;
	private int total_treat = 0;

	/**
	 * Selected tab: 0 untreated, 1 treated; it is also sent as processStatus.
	 */
	private int status = 0;
	private int total = 0;
	/**
	 * Set while a page request is in flight, so further scroll stops send no duplicate request.
	 */
	private boolean isRequesting = false;
	private int userId;

	@Override
	protected void initView() {
		setContentView(R.layout.activity_alarm);
		listview = (ListView) findViewById(R.id.alarm_lv);
		back = (TextView) findViewById(R.id.back_btn);
		right = (TextView) findViewById(R.id.right_btn);
		right.setText("查询");
		right.setVisibility(View.VISIBLE);
		back.setVisibility(View.VISIBLE);
		titleTV = (TextView) findViewById(R.id.title_name);
		treated = (TextView) findViewById(R.id.bottom_menu_treated);
		untreated = (TextView) findViewById(R.id.bottom_menu_untreated);
		// getExtras() must not be null: the starting intent has to carry an int userId.
		userId = this.getIntent().getExtras().getInt("userId");
	}

	@Override
	protected void initData() {
		right.setOnClickListener(this);
		back.setOnClickListener(this);
		treated.setSelected(false);
		untreated.setSelected(true);
		treated.setOnClickListener(this);
		untreated.setOnClickListener(this);
		// The footer starts invisible and is shown only once a reply reports more pages than are
		// loaded.
		loadMoreView = getLayoutInflater().inflate(R.layout.load_more, null);
		loadMoreView.setVisibility(View.INVISIBLE);
		listview.addFooterView(loadMoreView);
		titleTV.setText("报警处理");
		// The adapter starts on the untreated list, matching status 0 and the untreated tab
		// selected above.
		Adapter = new AlarmAdapter(this, Untreatlist);
		listview.setAdapter(Adapter);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

				// Taps at or past the shown list's size, such as the footer, are ignored.
				if ((status == 1 && position < treatlist.size())
						|| (status != 1 && position < Untreatlist.size())) {
					Intent intent = new Intent(AlarmActivity.this,
							AlarmDetailResultActivity.class);
					if (status == 1) {
						intent.putExtra("id", treatlist.get(position).getId());
						intent.putExtra("userId", userId);
						startActivity(intent);
					} else {
						intent.putExtra("id", Untreatlist.get(position).getId());
						intent.putExtra("userId", userId);
						current_position = position;
						// Only untreated rows are opened for a result, because only they can be
						// handled and removed.
						startActivityForResult(intent, 0);
					}
					intent.putExtra("userId", userId);

				}
			}
		});
		// 监听listview的滑动
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				int itemsLastIndex = Adapter.getCount() - 1; // 数据集最后一项的索引
				System.out.println("数据集最后一项的索引itemsLastIndex:" + itemsLastIndex);
				// The adapter count excludes the footer, so the footer sits one past the last row:
				// 20 rows put it at position 20.
				int lastIndex = itemsLastIndex + 1; // 加上底部的loadMoreView项
				if (!isRequesting && visibleLastIndex == lastIndex) {
					if (status == 0) {
						total = total_untreat;
					} else {
						total = total_treat;
					}

					// Example: 45 untreated rows make 3 pages; with count 2 a stop at the footer
					// loads page 3, with count 3 the footer is removed.
					if (count < total) {
						count++;
						doAlarm(status);
					} else {
						listview.removeFooterView(loadMoreView);
					}

				}

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// First visible 15 with 6 visible gives last visible position 20.
				visibleLastIndex = firstVisibleItem + visibleItemCount - 1;
			}

		});

		doAlarm(status);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 0 && resultCode == RESULT_OK) {
			// RESULT_OK from the detail page means the alarm was handled, so its row leaves the
			// untreated list without a reload.
			Untreatlist.remove(current_position);
			Adapter.SetList(Untreatlist);
			Adapter.notifyDataSetChanged();
		}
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
			Intent intent = new Intent(this, AlarmSearchActivity.class);
			intent.putExtra("userId", userId);
			startActivity(intent);
			break;

		case R.id.bottom_menu_treated:
			treated.setSelected(true);
			untreated.setSelected(false);
			status = 1;
			// Rebuilds the page index from rows held: 25 treated rows give 25/20 + 1 = 2, exactly
			// 40 give 2.
			count = treatlist.size() % 20 > 0 ? treatlist.size() / 20 + 1
					: treatlist.size() / 20;
			// An empty treated list means that tab has not loaded yet, so page 1 is fetched now.
			if (count <= 0) {
				count = 1;
				doAlarm(status);
			}
			// Removing first keeps the footer from being added twice; it returns only while more
			// pages remain.
			listview.removeFooterView(loadMoreView);
			if (total_treat > count) {
				loadMoreView.setVisibility(View.VISIBLE);
				listview.addFooterView(loadMoreView);
			} else {
				listview.removeFooterView(loadMoreView);
			}
			Adapter.SetList(treatlist);
			Adapter.notifyDataSetChanged();

			break;

		case R.id.bottom_menu_untreated:
			treated.setSelected(false);
			untreated.setSelected(true);
			status = 0;
			count = Untreatlist.size() % 20 > 0 ? Untreatlist.size() / 20 + 1
					: Untreatlist.size() / 20;
			// An empty untreated list is not refetched here; its first page comes from initData.
			if (count <= 0) {
				count = 1;
			}
			listview.removeFooterView(loadMoreView);
			if (total_untreat > count) {
				loadMoreView.setVisibility(View.VISIBLE);
				listview.addFooterView(loadMoreView);
			} else {
				listview.removeFooterView(loadMoreView);
			}
			Adapter.SetList(Untreatlist);
			Adapter.notifyDataSetChanged();
			break;

		}
	}

	/** 查询已处理、待处理报警信息 **/
	private void doAlarm(final int status) {
		try {
			// 加载中状态
			this.isRequesting = true;
			// 请求封装类
			RequestBean bean = new RequestBean();
			// 参数
			LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
			map.put("userId", userId);
			// pageIndex is one-based, and pageCount must stay 20 to match the divisions by 20 used
			// for page totals.
			map.put("pageIndex", this.count); // 当前页
			map.put("pageCount", 20); // 每页记录数
			map.put("processStatus", status); // 状态
			bean.setRequestDataMap(map);
			bean.setContext(this);
			bean.setRequestUrl("alarmList"); // 请求的路由地址
			bean.setParseClass(AlarmParseBean.class); // 解析的class名称
			// 设置无需加密
			bean.setNeedEncrypting(false);
			// 发起请求
			serverDataManager.getDataFromServer(bean,
					new DataCallback<AlarmParseBean>() {
						@Override
						public void processData(AlarmParseBean response,
								String extra, boolean cached) {
							// A reply for the tab no longer shown only keeps its rows and page
							// count; the footer, the list shown and count stay the other tab's.
							boolean shown = status == AlarmActivity.this.status;
							try {

								if (response != null) {
									if (response.getCode() == 0) {
										if (shown) listview.removeFooterView(loadMoreView);

										if (status == 0) {
											// Rounds total rows up to pages: 41 rows give 41/20 +
											// 1 = 3, 40 rows give 2.
											total_untreat = response.getTotal()
													% 20 > 0 ? response
													.getTotal() / 20 + 1
													: response.getTotal() / 20;
											if (shown && total_untreat > count) {
												loadMoreView
														.setVisibility(View.VISIBLE);
												listview.addFooterView(loadMoreView);
											} else if (shown) {
												listview.removeFooterView(loadMoreView);
											}

											// Rows are appended, not replaced, so each page
											// extends what the tab already holds.
											Untreatlist.addAll(response
													.getData());
											if (shown) Adapter.SetList(Untreatlist);

										} else {

											total_treat = response.getTotal()
													% 20 > 0 ? response
													.getTotal() / 20 + 1
													: response.getTotal() / 20;
											if (shown && total_treat > count) {
												loadMoreView.setVisibility(View.VISIBLE);
												listview.addFooterView(loadMoreView);
											} else if (shown) {
												listview.removeFooterView(loadMoreView);
											}
											treatlist.addAll(response.getData());
											if (shown) Adapter.SetList(treatlist);

										}
										Adapter.notifyDataSetChanged();
									} else {
										showToastShort(response.getMsg());
										// The page failed: the next scroll asks for it again.
										if (shown) count--;
									}
								} else {
									// 提示
									showToastShort("服务器错误");
									if (shown) count--;
								}
							} catch (Exception e) {
								LogTool.e(TAG, e);
							} finally {
								// 设置为请求结束
								isRequesting = false;
							}
						}
					}, count != 1);
		} catch (Exception e) {
			// If building or sending the request throws, the flag is cleared so a later scroll can
			// retry.
			LogTool.e(TAG, e);
			this.isRequesting = false;
		}
	}

}
