// Stand-in for the Baidu map SDK's Overlay: something drawn on the map until removed.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

public abstract class Overlay {
    BaiduMap map;

    public void remove() {
        if (map != null) map.removeOverlay(this);
    }

    abstract void draw(Canvas canvas, Projection projection, Paint paint, Context context);
}
