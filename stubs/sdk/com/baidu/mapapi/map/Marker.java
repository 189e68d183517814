// Stand-in for the Baidu map SDK's Marker: a marker at a map position (nothing is drawn, so its icon is not kept).
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;

    public LatLng getPosition() {
        return position;
    }
}
