/*
 * Gson target for vehicles grouped under names; it does not extend BaseParseBean, so no code or
 * msg is read.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class CarRealTimeListBean {
	private List<CarGroup> data;

	public List<CarGroup> getData() {
		return data;
	}

	public static class CarGroup {
		private String name;
		private List<CarGroupItem> cars;

		public String getName() {
			return name;
		}

		public List<CarGroupItem> getCars() {
			return cars;
		}

		/**
		 * One vehicle row: pkId is numeric while vehicleId is text, and onLineStatus is an int.
		 */
		public static class CarGroupItem {
			private int pkId;
			private String vehicleId;
			private String number;
			private String speed;
			private int onLineStatus;

			public int getPkId() {
				return pkId;
			}

			public String getVehicleId() {
				return vehicleId;
			}

			public String getNumber() {
				return number;
			}

			public String getSpeed() {
				return speed;
			}

			public int getOnLineStatus() {
				return onLineStatus;
			}
		}
	}
}
