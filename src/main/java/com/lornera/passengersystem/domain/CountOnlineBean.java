/*
 * A reply carrying a single count alongside code and msg.
 */
package com.lornera.passengersystem.domain;

public class CountOnlineBean extends BaseParseBean {
	private int count;

	public int getCount() {
		return count;
	}
}
