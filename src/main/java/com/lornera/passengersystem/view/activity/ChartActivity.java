/*
 * Renders report data as a chart inside a WebView that loads a local HTML page, which reads Java
 * objects registered as script interfaces. initData configures the WebView, then showChart picks
 * the page by which. It registers a Chart carrying the size, title, radius and packaged items, and
 * for bar charts also a Coordinate with the axis range and step. Item values come from the
 * records' mileage strings and names from their licence strings. The axis maximum is the largest
 * mileage, rounded up by getNewCoordiate, and a notice text tracks page loading through the
 * WebViewClient callbacks and a delayed handler message.
 */
package com.lornera.passengersystem.view.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lornera.elementlib.common.LogTool;
import com.lornera.passengersystem.common.PackageChartData;
import com.lornera.passengersystem.common.Utility;
import com.lornera.passengersystem.domain.ChartParseBean;
import com.lornera.passengersystem.domain.chart.Chart;
import com.lornera.passengersystem.domain.chart.ChartItem;
import com.lornera.passengersystem.domain.chart.Coordinate;
import com.lornera.passengersystem.ky.R;

import java.util.ArrayList;
import java.util.List;

public class ChartActivity extends BaseActivity {

	/**
	 * Chart kinds chosen by which; each kind picks an HTML asset and the objects exposed to it.
	 */
	private static final int CHARTBAR_ONE = 1;
	private static final int CHARTBAR_MUL = 2;
	private static final int CHARTPIE = 3;
	private static final int LINE = 4;

	private WebView wv;
	private TextView noticeTV;
	private TextView noneTV;
	private String[] colorstr;
	/**
	 * This starts at CHARTBAR_ONE and nothing here reassigns it, so the single-series column page
	 * is the path taken.
	 */
	private int which = 1;

	/**
	 * Any message hides the loading notice; one is posted 300 ms after a page finishes.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			noticeTV.setVisibility(View.GONE);
		};
	};

	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		setContentView(R.layout.activity_chart);
		wv = (WebView) findViewById(R.id.chart_wv);
		noticeTV = (TextView) findViewById(R.id.chart_notice_tv);
		noneTV = (TextView) findViewById(R.id.chart_none_tv);

	}

	@SuppressLint({ "NewApi", "SetJavaScriptEnabled" })
	@Override
	protected void initData() {
		colorstr = new String[] { "#4572a7", "#aa4643", "#89a54e", "#80699b",
				"#3d96ae", "#db843d", "#a47d7c", "#fedd74", "#80bd91",
				"#f76864" };

		// JavaScript must be enabled for the asset pages to read the objects registered through
		// addJavascriptInterface.
		wv.getSettings().setJavaScriptEnabled(true);
		// 设置webview自适应屏幕大小
		wv.getSettings().setUseWideViewPort(true);
		// 设置webview支持缩放
		wv.getSettings().setSupportZoom(true);
		wv.getSettings().setBuiltInZoomControls(true);
		wv.getSettings().setLoadWithOverviewMode(true);
		wv.requestFocus();
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// Removing first means repeated finish events leave a single pending hide, 300 ms
				// after the last one.
				handler.removeMessages(0);
				handler.sendEmptyMessageDelayed(0, 300);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				noticeTV.setText("报表生成\ufffd?..");
				noticeTV.setVisibility(View.VISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				noticeTV.setText("报表生成失败，请重新获取");
			};
		});
		wv.addJavascriptInterface(this, "chartActivity");

		Bundle data = getIntent().getExtras();
		// KEY_OBJECT carries the chart records as a Parcelable.
		ChartParseBean chart = (ChartParseBean) data
				.getParcelable("KEY_OBJECT");
		showChart(chart);
	}

	private void showChart(ChartParseBean chart) {
		try {
			// With no records, noneTV is shown and no page is loaded. An exception while building
			// the data, such as a non-numeric mileage, is caught below and shows the same view.
			if (chart.getData() == null || chart.getData().size() == 0) {
				noneTV.setVisibility(View.VISIBLE);
			} else {
				noneTV.setVisibility(View.GONE);
				// Interfaces are registered before loadUrl so the page scripts find them when they
				// run.
				wv.addJavascriptInterface(getCurrentChart(chart), "chart");
				switch (which) {
				case CHARTBAR_ONE:
					wv.addJavascriptInterface(getCurrentCoordinate(chart),
							"coordinate");
					wv.loadUrl("file:///android_asset/column_chart.html");
					break;
				case CHARTBAR_MUL:
					wv.addJavascriptInterface(getCurrentCoordinate(chart),
							"coordinate");
					wv.loadUrl("file:///android_asset/column_multi_chart.html");
					break;
				case CHARTPIE:
					wv.loadUrl("file:///android_asset/pie_chart.html");
					break;
				case LINE:
					wv.loadUrl("file:///android_asset/line_chart.html");
					break;
				}
			}
		} catch (Exception e) {
			LogTool.e(TAG, e);
			noticeTV.setVisibility(View.GONE);
			noneTV.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * get the current chart data
	 */
	private Chart getCurrentChart(ChartParseBean chart) {
		Chart mChart = null;
		switch (which) {
		case CHARTBAR_ONE:
			mChart = new Chart(getIntent().getIntExtra(
					"KEY_WIDTH", Utility.getScreenWidth(this)),
					getIntent().getIntExtra("KEY_HEIGHT",
							Utility.getScreenHeight(this)), "行驶报表",
					getChartData(chart));
			// Integer arithmetic: a KEY_HEIGHT of 800 gives 800*300/480 = 500. A missing extra
			// gives radius 0, even though the width and height above fall back to the screen size.
			mChart.setRadius(getIntent().getIntExtra(
					"KEY_HEIGHT", 0) * 300 / 480);

			break;
		case CHARTBAR_MUL:
			// The other kinds subtract the status bar and 6 dp from the height, and their width
			// and height default to 0.
			mChart = new Chart(getIntent().getIntExtra(
					"KEY_WIDTH", 0),
					getIntent().getIntExtra("KEY_HEIGHT", 0)
							- Utility.getStatusBarHeight(this)
							- Utility.dip2px(this, 6), "行驶报表",
					getChartData(chart));
			mChart.setRadius(getIntent().getIntExtra(
					"KEY_HEIGHT", 0) * 300 / 480);
			break;
		case CHARTPIE:
			mChart = new Chart(getIntent().getIntExtra(
					"KEY_WIDTH", 0),
					getIntent().getIntExtra("KEY_HEIGHT", 0)
							- Utility.getStatusBarHeight(this)
							- Utility.dip2px(this, 6), "行驶报表",
					getChartData(chart));
			mChart.setRadius(getIntent().getIntExtra(
					"KEY_HEIGHT", 0) * 300 / 480);
			break;
		case LINE:
			mChart = new Chart(getIntent().getIntExtra(
					"KEY_WIDTH", 0),
					getIntent().getIntExtra("KEY_HEIGHT", 0)
							- Utility.getStatusBarHeight(this)
							- Utility.dip2px(this, 6), "行驶报表");
			getChartData(chart, mChart);
			break;
		}
		return mChart;
	}

	/**
	 * get the current chart data
	 */
	private String getChartData(ChartParseBean chart) {
		return getChartData(chart, null);
	}

	/**
	 * 根据分割得到相应的数据项
	 */
	private String getChartData(ChartParseBean chart, Chart mChart) {
		String chartData = null;
		List<ChartItem> chartItems = new ArrayList<ChartItem>();
		switch (which) {
		case CHARTBAR_ONE:
			// With several records, each record becomes one item named by its licence and valued
			// by its mileage.
			if (chart.getData().size() > 1) {
				for (int i = 0; i < chart.getData().size(); i++) {
					ChartItem mChartItem = new ChartItem();
					mChartItem.setValue(Double.valueOf(chart.getData().get(i).getMileage()));
					mChartItem.setName(chart.getData().get(i)
							.getVehicleLicence());
					chartItems.add(mChartItem);
				}
			} else if (chart.getData().size() == 1) {
				// A single record packs several series into its strings. Labels are split on ';'
				// or ',', whichever gives more parts (ties use ';'), and values are always split
				// on ','. Example: "A;B;C" with "10,20,30" gives A=10, B=20 and C=30.
				int lables = 0;
				String[] lablestr;
				if (chart.getData().get(0).getVehicleLicence().split(";").length < chart
						.getData().get(0).getVehicleLicence().split(",").length) {
					lables = chart.getData().get(0).getVehicleLicence()
							.split(",").length;
					lablestr = chart.getData().get(0).getVehicleLicence()
							.split(",");
				} else {
					lables = chart.getData().get(0).getVehicleLicence()
							.split(";").length;
					lablestr = chart.getData().get(0).getVehicleLicence()
							.split(";");
				}
				for (int i = 0; i < lables; i++) {
					ChartItem mChartItem = new ChartItem();
					mChartItem.setName(lablestr[i]);
					mChartItem.setValue(Double.parseDouble(chart.getData()
							.get(0).getMileage().split(",")[i]));
					chartItems.add(mChartItem);
				}
			}
			// colours repeat when there are more items than colours
			for (int j = 0; j < chartItems.size(); j++) {
				// With ten colours, the 12th item (j=11) gets colorstr[1].
				chartItems.get(j).setColor(colorstr[j % colorstr.length]);
			}

			chartData = PackageChartData.packageData(chartItems);
			break;
		case CHARTBAR_MUL:
			break;
		case CHARTPIE:
			break;
		case LINE:
			break;
		}

		return chartData;
	}

	private Coordinate getCurrentCoordinate(ChartParseBean chart) {
		Coordinate coordinate = null;
		switch (which) {
		case CHARTBAR_ONE:
			// The maximum is truncated to int, so 234.7 becomes 234.
			coordinate = getNewCoordiate((int) getMax(which, chart));

			break;
		case CHARTBAR_MUL:
			coordinate = getNewCoordiate((int) getMax(which, chart));
			// Multi-series bars also label the axis with each record's licence, in record order;
			// kinds other than the two bar kinds get a null coordinate.
			String[] strlable = new String[chart.getData().size()];
			for (int i = 0; i < chart.getData().size(); i++) {
				strlable[i] = chart.getData().get(i).getVehicleLicence();
			}
			coordinate.setLabels(PackageChartData.packageDataLabels(strlable));
			break;
		}
		return coordinate;
	}

	/**
	 * 得到最大值
	 */
	private double getMax(int type, ChartParseBean chart) {
		// The search starts from 0, so the result is never negative. A single record yields the
		// largest of its comma-separated mileages, and any non-bar type returns the type argument
		// itself.
		if (type == CHARTBAR_ONE) {
			if (chart.getData().size() > 1) {
				double max = 0;
				for (int i = 0; i < chart.getData().size(); i++) {
					if (max < Double.parseDouble(chart.getData().get(i).getMileage())) {
						max = Double.parseDouble(chart.getData().get(i).getMileage());
					}
				}
				return max;
			} else {
				double max = 0;
				for (String mileage : chart.getData().get(0).getMileage().split(",")) {
					max = Math.max(max, Double.parseDouble(mileage));
				}
				return max;
			}
		} else {
			return type;
		}
	}

	/**
	 * 根据刻度的最大值，产生值 区间和区间之间的距离
	 */
	private Coordinate getNewCoordiate(int max) {
		// The axis runs from 0 to endScale. Below 10, it ends at max+1 with step 1, so 7 gives
		// 0..8.
		int endScale = 0;
		int scaleSpace = 0;
		Coordinate coord = new Coordinate(true);
		coord.setStart_scale(0);
		if (max < 10) {
			endScale = max + 1;
			scaleSpace = 1;
		} else if (max / 10 < 50) {
			// Below 500, the end rounds up to the next multiple of 10, and the test reduces to
			// (max/10+1)%10 != 0. For 234 the end is 240 and the step is (2+1)*10 = 30; for 95 the
			// end is 100 and the step is 10.
			if ((max / 10 + 1) * 10 / 10 % 10 != 0) {
				endScale = (max / 10 + 1) * 10;
				scaleSpace = (endScale / 10 / 10 + 1) * 10;
			} else {
				endScale = (max / 10 + 1) * 10;
				scaleSpace = endScale / 10 / 10 * 10;
			}
		} else {
			// From 500 up, the end is the next multiple of 100. For 1234 the end is 1300 and the
			// step is (1+1)*100 = 200; for 950 the end is 1000 and the step is 100.
			if ((max / 100 + 1) * 100 / 10 % 100 != 0) {
				endScale = (max / 100 + 1) * 100;
				scaleSpace = (endScale / 10 / 100 + 1) * 100;
			} else {
				endScale = (max / 100 + 1) * 100;
				scaleSpace = endScale / 10 / 100 * 100;
			}
		}
		coord.setEnd_scale(endScale);
		coord.setScale_space(scaleSpace);
		return coord;
	}
}
