// Stand-in for the Baidu map SDK's BaiduMap: keeps overlays, status (centre, zoom), listeners, own position and the info window in memory.
package com.baidu.mapapi.map;

import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
    public interface OnMapClickListener {
        void onMapClick(LatLng point);

        boolean onMapPoiClick(MapPoi poi);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMapLoadedCallback {
        void onMapLoaded();
    }

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    public interface OnMapTouchListener {
        void onTouch(MotionEvent event);
    }

    private final MapView view;
    private final List<Overlay> overlays = new ArrayList<Overlay>();
    private final UiSettings uiSettings = new UiSettings();
    private MapStatus status = new MapStatus(new LatLng(39.914935, 116.403119), 12);
    private float maxZoom = 21, minZoom = 3;
    private boolean loaded;
    private MyLocationData locationData;
    private InfoWindow infoWindow;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMapLoadedCallback loadedCallback;
    private OnMapStatusChangeListener statusChangeListener;
    private OnMapTouchListener touchListener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public Overlay addOverlay(OverlayOptions options) {
        Overlay o = options.create();
        o.map = this;
        overlays.add(o);
        return o;
    }

    void removeOverlay(Overlay o) {
        overlays.remove(o);
    }

    public void clear() {
        overlays.clear();
        hideInfoWindow();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    public void setMapStatus(MapStatusUpdate update) {
        float zoom = Float.isNaN(update.zoom) ? status.zoom : update.zoom;
        status = new MapStatus(update.target != null ? update.target : status.target, Math.max(minZoom, Math.min(maxZoom, zoom)));
        if (statusChangeListener != null) {
            statusChangeListener.onMapStatusChangeStart(status);
            statusChangeListener.onMapStatusChange(status);
            statusChangeListener.onMapStatusChangeFinish(status);
        }
        placeInfoWindow();
    }

    public void animateMapStatus(MapStatusUpdate update) {
        // Applies the update at once and fires all three status callbacks within this call. The
        // SDK animates over time and reports the finish later.
        setMapStatus(update);
    }

    public void setMaxAndMinZoomLevel(float max, float min) {
        maxZoom = max;
        minZoom = min;
        status = new MapStatus(status.target, Math.max(min, Math.min(max, status.zoom)));
    }

    public float getMaxZoomLevel() {
        return maxZoom;
    }

    public Projection getProjection() {
        return new Projection(status, view.getWidth(), view.getHeight());
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void showInfoWindow(InfoWindow window) {
        hideInfoWindow();
        infoWindow = window;
        if (window.view.getParent() != null) ((ViewGroup) window.view.getParent()).removeView(window.view);
        view.addView(window.view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        placeInfoWindow();
    }

    public void hideInfoWindow() {
        if (infoWindow != null) view.removeView(infoWindow.view);
        infoWindow = null;
    }

    private void placeInfoWindow() {
        if (infoWindow == null || infoWindow.position == null) return;
        View v = infoWindow.view;
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(spec, spec);
        Point p = getProjection().toScreenLocation(infoWindow.position);
        v.setTranslationX(p.x - v.getMeasuredWidth() / 2f);
        v.setTranslationY(p.y + infoWindow.yOffset - v.getMeasuredHeight());
    }

    /**
     * An empty body: the configuration is ignored, while the SDK uses it to set how the
     * own-position layer is drawn.
     */
    public void setMyLocationConfigeration(MyLocationConfiguration configuration) {
    }

    /**
     * An empty body: the flag is ignored, and location data is stored whether it is on or off. In
     * the SDK this switches the own-position layer.
     */
    public void setMyLocationEnabled(boolean enabled) {
    }

    public void setMyLocationData(MyLocationData data) {
        locationData = data;
    }

    public MyLocationData getLocationData() {
        return locationData;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public OnMapClickListener getOnMapClickListener() {
        return mapClickListener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public OnMarkerClickListener getOnMarkerClickListener() {
        return markerClickListener;
    }

    public List<Overlay> getOverlays() {
        return new ArrayList<Overlay>(overlays);
    }

    public void setOnMapLoadedCallback(OnMapLoadedCallback callback) {
        loadedCallback = callback;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        statusChangeListener = listener;
    }

    public void setOnMapTouchListener(OnMapTouchListener listener) {
        touchListener = listener;
    }

    void loaded() {
        if (loaded) return;
        loaded = true;
        if (loadedCallback != null) loadedCallback.onMapLoaded();
    }

    void touched(MotionEvent event) {
        if (touchListener != null) touchListener.onTouch(event);
    }
}
