// Stand-in for the Baidu map SDK's Polyline: a line through map positions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> points;
    int width, color;
}
