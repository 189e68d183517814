// Stand-in for the Baidu map SDK's Marker: an icon at a map position, anchored at (anchorX, anchorY) of the icon.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX, anchorY;

    public LatLng getPosition() {
        return position;
    }
}
