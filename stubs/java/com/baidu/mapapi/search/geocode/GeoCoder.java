// Stand-in for the Baidu search SDK: a plain geocoding service written from this app's calls.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

// With no geodata, the address is the point's coordinates and the nearby places are points a
// little way off it, named by their direction and distance.
public class GeoCoder {
    private static final String[] DIRECTIONS = {"北", "东", "南", "西", "东北"};
    private static final int[][] OFFSETS_M = {{0, 100}, {100, 0}, {0, -100}, {-100, 0}, {150, 150}};

    private OnGetGeoCoderResultListener listener;

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    public boolean reverseGeoCode(ReverseGeoCodeOption option) {
        final OnGetGeoCoderResultListener l = listener;
        final LatLng p = option.location;
        if (l == null || p == null) {
            return false;
        }
        ReverseGeoCodeResult.AddressComponent detail = new ReverseGeoCodeResult.AddressComponent();
        // City and street number stay empty and the street holds the coordinates, where Baidu's
        // service fills in real address parts.
        detail.city = "";
        detail.street = format(p);
        detail.streetNumber = "";
        List<PoiInfo> pois = new ArrayList<>();
        double mPerDegLat = 111320;
        double mPerDegLng = 111320 * Math.cos(Math.toRadians(p.latitude));
        for (int i = 0; i < DIRECTIONS.length; i++) {
            PoiInfo poi = new PoiInfo();
            int east = OFFSETS_M[i][0];
            int north = OFFSETS_M[i][1];
            poi.location = new LatLng(p.latitude + north / mPerDegLat, p.longitude + east / mPerDegLng);
            poi.name = DIRECTIONS[i] + Math.round(Math.hypot(east, north)) + "米";
            poi.address = format(poi.location);
            poi.city = "";
            pois.add(poi);
        }
        final ReverseGeoCodeResult result = new ReverseGeoCodeResult(format(p), detail, p, pois);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onGetReverseGeoCodeResult(result);
            }
        });
        return true;
    }

    private static String format(LatLng p) {
        return String.format(Locale.US, "%.5f,%.5f", p.latitude, p.longitude);
    }
}
