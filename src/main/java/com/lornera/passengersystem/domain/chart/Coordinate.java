/*
 * Axis settings that WebView scripts read through the annotated getters; the setters can only be
 * called from Java.
 */
package com.lornera.passengersystem.domain.chart;

import android.webkit.JavascriptInterface;

public class Coordinate {
	private boolean show;
	/**
	 * Scripts call the getters by these exact underscored names, for example getStart_scale.
	 */
	private int start_scale;
	private int end_scale;
	private int scale_space;
	private String labels;

	/**
	 * Only show is set here; the scales default to 0 and labels to null until their setters run.
	 */
	public Coordinate(boolean show) {
		this.show = show;
	}

	@JavascriptInterface
	public boolean isShow() {
		return show;
	}

	@JavascriptInterface
	public int getStart_scale() {
		return start_scale;
	}

	public void setStart_scale(int start_scale) {
		this.start_scale = start_scale;
	}

	@JavascriptInterface
	public int getEnd_scale() {
		return end_scale;
	}

	public void setEnd_scale(int end_scale) {
		this.end_scale = end_scale;
	}

	@JavascriptInterface
	public int getScale_space() {
		return scale_space;
	}

	public void setScale_space(int scale_space) {
		this.scale_space = scale_space;
	}

	@JavascriptInterface
	public String getLabels() {
		return labels;
	}

	public void setLabels(String labels) {
		this.labels = labels;
	}
}
