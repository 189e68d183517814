// Stand-in for the Baidu map SDK's Projection: LatLng -> screen pixels by a Web-Mercator scale of 256*2^zoom px per world.
package com.baidu.mapapi.map;

import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Projection {
    private final MapStatus status;
    private final int width, height;

    Projection(MapStatus status, int width, int height) {
        this.status = status;
        this.width = width;
        this.height = height;
    }

    public Point toScreenLocation(LatLng p) {
        double world = 256 * Math.pow(2, status.zoom);
        return new Point((int) Math.round((x(p.longitude) - x(status.target.longitude)) * world + width / 2.0),
                (int) Math.round((y(p.latitude) - y(status.target.latitude)) * world + height / 2.0));
    }

    private static double x(double lng) {
        return lng / 360 + 0.5;
    }

    private static double y(double lat) {
        double s = Math.sin(Math.toRadians(lat));
        return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
    }
}
