/*
 * Adds one business-license string, stored and returned unchanged, to BaseParseBean.
 */
package com.lornera.passengersystem.domain;

public class BusinessLicenseBean  extends BaseParseBean {
	private String businessLicense;

	public String getBusinessLicense() {
		return businessLicense;
	}

	public void setBusinessLicense(String business) {
		this.businessLicense = business;
	}

}
