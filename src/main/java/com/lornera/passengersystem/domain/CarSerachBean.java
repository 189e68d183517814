/*
 * Gson target for a vehicle search reply, with its own errorCode and errorMessage instead of the
 * fields of BaseParseBean.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class CarSerachBean {
	private int errorCode;
	private String errorMessage;
	private List<CarSerachDataBean> data;

	public int getErrorCode() {
		return errorCode;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public List<CarSerachDataBean> getData() {
		return data;
	}

	/**
	 * Each hit pairs a vehicle id with its number text.
	 */
	public static class CarSerachDataBean {
		private String vehicleId;
		private String number;

		public String getVehicleId() {
			return vehicleId;
		}

		public String getNumber() {
			return number;
		}
	}
}
