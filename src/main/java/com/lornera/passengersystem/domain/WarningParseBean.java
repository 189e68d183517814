/*
 * Models a warning reply three levels deep. WarningParseBean holds a WarnInfo1, which holds a
 * WarnInfo2, whose list of WarnInfo3 records carries the alarm entries. Each record gives the
 * alarm text and time, a plate, a terminal id and an integer vehicle id. Unlike the other beans it
 * does not extend BaseParseBean.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class WarningParseBean {
	private WarnInfo1 message;

	public WarnInfo1 getMessage() {
		return message;
	}

	public void setMessage(WarnInfo1 message) {
		this.message = message;
	}

	public class WarnInfo1 {
		private WarnInfo2 message;

		public WarnInfo2 getMessage() {
			return message;
		}

		public void setMessage(WarnInfo2 message) {
			this.message = message;
		}
	}

	public class WarnInfo2 {
		private List<WarnInfo3> message;

		public class WarnInfo3 {
			private String AlarmMessage;
			private String AlarmTime;
			private String LicensePlate;// 车牌号
			private String TerminalID;// 终端ID
			/**
			 * This is a primitive int, so it reads 0 when never set, while the String fields read
			 * null.
			 */
			private int VehicleID;

			public String getAlarmMessage() {
				return AlarmMessage;
			}

			public void setAlarmMessage(String alarmMessage) {
				AlarmMessage = alarmMessage;
			}

			public String getAlarmTime() {
				return AlarmTime;
			}

			public void setAlarmTime(String alarmTime) {
				AlarmTime = alarmTime;
			}

			public String getLicensePlate() {
				return LicensePlate;
			}

			public void setLicensePlate(String licensePlate) {
				LicensePlate = licensePlate;
			}

			public String getTerminalID() {
				return TerminalID;
			}

			public void setTerminalID(String terminalID) {
				TerminalID = terminalID;
			}

			public int getVehicleID() {
				return VehicleID;
			}

			public void setVehicleID(int vehicleID) {
				VehicleID = vehicleID;
			}
		}

		public List<WarnInfo3> getMessage() {
			return message;
		}

		public void setMessage(List<WarnInfo3> message) {
			this.message = message;
		}
	}
}
