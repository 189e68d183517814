/*
 * Gson target for an alarm list reply: a total count and one entry per alarm.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class AlarmParseBean extends BaseParseBean {
	private int total;
	private List<DataContentVo> data;

	public int getTotal() {
		return total;
	}

	public List<DataContentVo> getData() {
		return data;
	}

	/**
	 * One alarm row; status is numeric, while time and type stay text.
	 */
	public static class DataContentVo {
		private String id;
		private String number;
		private String type;
		private String time;
		private int status;

		public String getId() {
			return id;
		}

		public String getNumber() {
			return number;
		}

		public String getType() {
			return type;
		}

		public String getTime() {
			return time;
		}

		public int getStatus() {
			return status;
		}
	}
}
