// Stand-in for the Baidu map SDK's BitmapDescriptor: an icon handle (nothing is drawn, so no image is kept).
package com.baidu.mapapi.map;

public class BitmapDescriptor {
    BitmapDescriptor() {
    }
}
