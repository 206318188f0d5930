// Stand-in for the Baidu map SDK: a plain map renderer written from this app's calls.
package com.baidu.mapapi.map;

public class BaiduMap {
    private final MapView view;
    boolean myLocationEnabled;
    MyLocationData myLocationData;
    MapStatus mapStatus;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMyLocationEnabled(boolean enabled) {
        myLocationEnabled = enabled;
        view.invalidate();
    }

    public final void setMyLocationData(MyLocationData data) {
        myLocationData = data;
        view.invalidate();
    }

    public final void setMapStatus(MapStatusUpdate update) {
        mapStatus = update.status;
        view.invalidate();
    }

    /**
     * Applies the status at once with no animation, unlike Baidu's, which animates.
     */
    public final void animateMapStatus(MapStatusUpdate update) {
        setMapStatus(update);
    }
}
