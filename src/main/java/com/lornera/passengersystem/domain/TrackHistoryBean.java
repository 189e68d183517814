/*
 * Gson target for a history track: code, msg and the points in the order the JSON lists them.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class TrackHistoryBean extends BaseParseBean {
	private List<TrackPoint> data;

	public List<TrackPoint> getData() {
		return data;
	}

	public static class TrackPoint {
		private String time;
		private String speed;
		/**
		 * Only mileage is read as a number; the other point fields stay text.
		 */
		private double mileage;
		private String lat;
		private String lon;
		private String location;

		public String getTime() {
			return time;
		}

		public String getSpeed() {
			return speed;
		}

		public double getMileage() {
			return mileage;
		}

		public String getLat() {
			return lat;
		}

		public String getLon() {
			return lon;
		}

		public String getLocation() {
			return location;
		}
	}
}
