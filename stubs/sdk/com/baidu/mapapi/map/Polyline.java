// Stand-in for the Baidu map SDK's Polyline: a line overlay (nothing is drawn, so its points are not kept).
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
