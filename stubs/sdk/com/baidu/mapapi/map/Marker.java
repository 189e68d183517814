// Stand-in for the Baidu map SDK's Marker: an icon at a map position, anchored at (anchorX, anchorY) of the icon.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;

import com.baidu.mapapi.model.LatLng;

public class Marker extends Overlay {
    LatLng position;
    BitmapDescriptor icon;
    float anchorX, anchorY;

    public LatLng getPosition() {
        return position;
    }

    @Override
    void draw(Canvas canvas, Projection projection, Paint paint, Context context) {
        Bitmap b = icon == null ? null : icon.bitmap(context);
        if (b == null) return;
        Point p = projection.toScreenLocation(position);
        canvas.drawBitmap(b, p.x - b.getWidth() * anchorX, p.y - b.getHeight() * anchorY, null);
    }
}
