// Stand-in for the Baidu map cluster utility's ClusterManager: grid clustering (100 px cells at the map's zoom), one marker per item or cluster, marker taps sent to the item or cluster listener.
package com.baidu.mapapi.clusterutil.clustering;

import android.content.Context;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ClusterManager<T extends ClusterItem> implements BaiduMap.OnMapStatusChangeListener, BaiduMap.OnMarkerClickListener {
    public interface OnClusterClickListener<T extends ClusterItem> {
        boolean onClusterClick(Cluster<T> cluster);
    }

    public interface OnClusterItemClickListener<T extends ClusterItem> {
        boolean onClusterItemClick(T item);
    }

    private static final int GRID = 100;
    private final BaiduMap map;
    private final List<T> items = new ArrayList<T>();
    private final Map<Marker, Cluster<T>> markers = new HashMap<Marker, Cluster<T>>();
    private OnClusterClickListener<T> clusterListener;
    private OnClusterItemClickListener<T> itemListener;
    private MapStatus previous;

    public ClusterManager(Context context, BaiduMap map) {
        this.map = map;
    }

    public synchronized void addItems(Collection<T> c) {
        items.addAll(c);
    }

    public synchronized void clearItems() {
        items.clear();
    }

    public void setOnClusterClickListener(OnClusterClickListener<T> listener) {
        clusterListener = listener;
    }

    public void setOnClusterItemClickListener(OnClusterItemClickListener<T> listener) {
        itemListener = listener;
    }

    /**
     * Clusters and adds the markers synchronously on the calling thread. The library runs
     * clustering in a background task and its renderer draws cluster icons with item counts; the
     * markers added here have no icon.
     */
    public void cluster() {
        for (Marker m : markers.keySet()) m.remove();
        markers.clear();
        double world = 256 * Math.pow(2, map.getMapStatus().zoom);
        Map<String, Cluster<T>> cells = new LinkedHashMap<String, Cluster<T>>();
        synchronized (this) {
            for (T item : items) {
                LatLng p = item.getPosition();
                double s = Math.sin(Math.toRadians(p.latitude));
                String key = (long) Math.floor((p.longitude / 360 + 0.5) * world / GRID) + ":"
                        + (long) Math.floor((0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI)) * world / GRID);
                Cluster<T> c = cells.get(key);
                if (c == null) cells.put(key, c = new Cluster<T>());
                c.items.add(item);
            }
        }
        for (Cluster<T> c : cells.values()) {
            markers.put((Marker) map.addOverlay(new MarkerOptions().position(c.getPosition())), c);
        }
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        Cluster<T> c = markers.get(marker);
        if (c == null) return false;
        if (c.items.size() == 1) return itemListener != null && itemListener.onClusterItemClick(c.items.get(0));
        return clusterListener != null && clusterListener.onClusterClick(c);
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        if (previous == null || previous.zoom != status.zoom) {
            previous = status;
            cluster();
        }
    }
}
