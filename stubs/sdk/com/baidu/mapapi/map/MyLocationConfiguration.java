// Stand-in for the Baidu map SDK's MyLocationConfiguration: how the own-position layer is shown (nothing is drawn).
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
    public enum LocationMode { NORMAL }

    public MyLocationConfiguration(LocationMode mode, boolean showDirection, BitmapDescriptor marker) {
    }
}
