// Stand-in for the Baidu map SDK's Polyline: a line through map positions.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class Polyline extends Overlay {
    List<LatLng> points;
    int width, color;

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        paint.setColor(color);
        paint.setStrokeWidth(width);
        Point a = null;
        for (LatLng ll : points) {
            Point b = projection.toScreenLocation(ll);
            if (a != null) canvas.drawLine(a.x, a.y, b.x, b.y, paint);
            a = b;
        }
    }
}
