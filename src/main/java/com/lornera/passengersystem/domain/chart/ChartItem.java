/*
 * One named value with a color; PackageChartData turns a list of these into JSON with the keys
 * name, value and color.
 */
package com.lornera.passengersystem.domain.chart;

public class ChartItem {
	private String name;
	private double value;
	private String color;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public double getValue() {
		return value;
	}

	public void setValue(double value) {
		this.value = value;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
}
