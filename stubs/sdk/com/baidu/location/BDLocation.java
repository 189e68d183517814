// Stand-in for the Baidu location SDK's BDLocation: a position fix with its accuracy radius in metres.
package com.baidu.location;

public class BDLocation {
    double latitude, longitude;
    float radius;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public float getRadius() {
        return radius;
    }
}
