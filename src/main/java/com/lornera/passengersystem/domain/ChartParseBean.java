/*
 * Holds chart records read from JSON and carries them between components as a Parcelable.
 * writeToParcel and CREATOR must write and read the same fields in the same order, or the records
 * come back shifted.
 */
package com.lornera.passengersystem.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ChartParseBean implements Parcelable {
	private List<ChartData> data;

	public List<ChartData> getData() {
		return data;
	}

	public void setData(List<ChartData> data) {
		this.data = data;
	}

	public static class ChartData {
		private String vehicleLicence;
		/** One record may carry several comma-separated mileages, one per label of its licence. */
		private String mileage;

		public String getVehicleLicence() {
			return vehicleLicence;
		}

		public void setVehicleLicence(String vehicleLicence) {
			this.vehicleLicence = vehicleLicence;
		}

		public String getMileage() {
			return mileage;
		}

		public void setMileage(String mileage) {
			this.mileage = mileage;
		}
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so 0.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Writes -1 for a null list so the reader can tell null from empty; two records are
		// written as 2, licence, mileage, licence, mileage.
		dest.writeInt(data == null ? -1 : data.size());
		if (data != null) {
			for (ChartData item : data) {
				dest.writeString(item.vehicleLicence);
				dest.writeString(item.mileage);
			}
		}
	}

	public static final Parcelable.Creator<ChartParseBean> CREATOR = new Parcelable.Creator<ChartParseBean>() {
		@Override
		public ChartParseBean createFromParcel(Parcel source) {
			ChartParseBean bean = new ChartParseBean();
			int size = source.readInt();
			// -1 leaves data null, while 0 gives an empty list, matching what was written.
			if (size >= 0) {
				bean.data = new ArrayList<ChartData>();
				for (int i = 0; i < size; i++) {
					ChartData item = new ChartData();
					item.vehicleLicence = source.readString();
					item.mileage = source.readString();
					bean.data.add(item);
				}
			}
			return bean;
		}

		@Override
		public ChartParseBean[] newArray(int size) {
			return new ChartParseBean[size];
		}
	};
}
