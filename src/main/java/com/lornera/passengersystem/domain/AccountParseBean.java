/*
 * A reply that adds a user id to code and msg; the id is 0 when the field is absent.
 */
package com.lornera.passengersystem.domain;

public class AccountParseBean extends BaseParseBean {
	private int userId;

	public int getUserId() {
		return userId;
	}
}
