// Stand-in for the Baidu location SDK's LocationClientOption: coordinate type ("bd09ll" converts GPS fixes to BD-09) and repeat interval (>= 1000 ms repeats).
package com.baidu.location;

public class LocationClientOption {
    boolean openGps;
    String coorType;
    int scanSpan;

    public void setOpenGps(boolean openGps) {
        this.openGps = openGps;
    }

    public void setCoorType(String coorType) {
        this.coorType = coorType;
    }

    public void setScanSpan(int scanSpan) {
        this.scanSpan = scanSpan;
    }
}
