/*
 * Gson target for a list of vehicles with position and online status, plus code and msg.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class CarsInfoParserBean extends BaseParseBean {
	private List<carDataParserBean> data;

	public List<carDataParserBean> getData() {
		return data;
	}

	/**
	 * Coordinates arrive as strings and must be parsed; onLineStatus is an int.
	 */
	public static class carDataParserBean {
		private String vehicleId;
		private String number;
		private String lat;
		private String lon;
		private int onLineStatus;

		public String getVehicleId() {
			return vehicleId;
		}

		public String getNumber() {
			return number;
		}

		public String getLat() {
			return lat;
		}

		public String getLon() {
			return lon;
		}

		public int getOnLineStatus() {
			return onLineStatus;
		}
	}
}
