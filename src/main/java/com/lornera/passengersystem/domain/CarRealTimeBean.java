/*
 * Gson target for the live status of one vehicle: code and msg plus an info object whose values
 * all arrive as text.
 */
package com.lornera.passengersystem.domain;

public class CarRealTimeBean extends BaseParseBean {
	private Info info;

	public Info getInfo() {
		return info;
	}

	/**
	 * Even coordinates, speed and mileage are strings, so callers must parse them before doing
	 * arithmetic.
	 */
	public static class Info {
		private String number;
		private String lat;
		private String lon;
		private String location;
		private String time;
		private String speed;
		private String direction;
		private String terminalID;
		private String simnumber;
		private String driver;
		private String mileage;
		private String acc;
		private String oil;
		private String renewalT;

		public String getNumber() {
			return number;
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

		/**
		 * The only setter here, so code can replace the location text after parsing.
		 */
		public void setLocation(String location) {
			this.location = location;
		}

		public String getTime() {
			return time;
		}

		public String getSpeed() {
			return speed;
		}

		public String getDirection() {
			return direction;
		}

		public String getTerminalID() {
			return terminalID;
		}

		public String getSimnumber() {
			return simnumber;
		}

		public String getDriver() {
			return driver;
		}

		public String getMileage() {
			return mileage;
		}

		public String getAcc() {
			return acc;
		}

		public String getOil() {
			return oil;
		}

		public String getRenewalT() {
			return renewalT;
		}
	}
}
