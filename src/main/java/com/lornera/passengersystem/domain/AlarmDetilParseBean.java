/*
 * Gson target for the detail reply of one alarm: the inherited code and msg plus a nested info
 * object.
 */
package com.lornera.passengersystem.domain;

public class AlarmDetilParseBean extends BaseParseBean {
	private INfoParseBean info;

	public INfoParseBean getInfo() {
		return info;
	}

	/**
	 * Every field except status keeps the text as sent; a missing info key leaves getInfo
	 * returning null.
	 */
	public static class INfoParseBean {
		private String number;
		private String color;
		private String time;
		private String location;
		private int status;
		private String type;
		private String from;
		private String handleTime;
		private String remark;

		public String getNumber() {
			return number;
		}

		public String getColor() {
			return color;
		}

		public String getTime() {
			return time;
		}

		public String getLocation() {
			return location;
		}

		public int getStatus() {
			return status;
		}

		public String getType() {
			return type;
		}

		public String getFrom() {
			return from;
		}

		public String getHandleTime() {
			return handleTime;
		}

		public String getRemark() {
			return remark;
		}
	}
}
