/*
 * Shared code and msg fields that reply beans inherit by extending it.
 */
package com.lornera.passengersystem.domain;

public class BaseParseBean {
	private int code;
	private String msg;

	public int getCode() {
		return code;
	}

	public String getMsg() {
		return msg;
	}
}
