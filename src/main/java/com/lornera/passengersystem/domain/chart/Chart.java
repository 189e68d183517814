/*
 * Chart settings handed to a WebView page; only the getters marked @JavascriptInterface can be
 * called from JavaScript.
 */
package com.lornera.passengersystem.domain.chart;

import android.webkit.JavascriptInterface;

public class Chart {
	private int width;
	private int height;
	private String title;
	private String data;
	private int radius;

	public Chart(int width, int height, String title) {
		// Leaves data null; radius stays 0 until setRadius is called.
		this(width, height, title, null);
	}

	public Chart(int width, int height, String title, String data) {
		this.width = width;
		this.height = height;
		this.title = title;
		this.data = data;
	}

	@JavascriptInterface
	public int getWidth() {
		return width;
	}

	@JavascriptInterface
	public int getHeight() {
		return height;
	}

	@JavascriptInterface
	public String getTitle() {
		return title;
	}

	@JavascriptInterface
	public String getData() {
		return data;
	}

	@JavascriptInterface
	public int getRadius() {
		return radius;
	}

	/**
	 * Not annotated, so page scripts can read radius but cannot change it.
	 */
	public void setRadius(int radius) {
		this.radius = radius;
	}
}
