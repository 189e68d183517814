/*
 * Groups vehicles by company. The outer bean holds a list of CompanyBean entries, and each entry
 * pairs a company id and name with one CarRealTimeListBean. Setters store the references they are
 * given, with no copy or check.
 */
package com.lornera.passengersystem.domain;

import java.util.List;

public class CarListBean extends BaseParseBean {

	private List<CompanyBean> corpdata;

	public List<CompanyBean> getCorpdata() {
		return corpdata;
	}

	public void setCorpdata(List<CompanyBean> corpdata) {
		this.corpdata = corpdata;
	}

	public class CompanyBean {

		/**
		 * This is a primitive int, so it reads 0 if never set, while corpName reads null.
		 */
		private int companyid;
		private String corpName;
		private CarRealTimeListBean CarGropItem;

		public int getCompanyid() {
			return companyid;
		}

		public void setCompanyid(int companyid) {
			this.companyid = companyid;
		}

		public String getCorpName() {
			return corpName;
		}

		public void setCorpName(String corpName) {
			this.corpName = corpName;
		}

		public CarRealTimeListBean getCarGropItem() {
			return CarGropItem;
		}

		public void setCarGropItem(CarRealTimeListBean carGropItem) {
			CarGropItem = carGropItem;
		}

	}

}
