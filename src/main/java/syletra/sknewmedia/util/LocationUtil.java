/*
 * Keeps the latest location as a BDLocation, fed by the Android LocationManager.
 * startLocationClient registers one listener on every provider and seeds the fix from the newest
 * last-known one. Each update passes through setLocation, and getBdLocation reads the result. All
 * three methods synchronize on the single instance, since updates arrive on the main thread while
 * readers may be on other threads.
 */
package syletra.sknewmedia.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.baidu.location.BDLocation;

/**
 * The one location client. It listens to every provider of the system LocationManager and keeps
 * the newest fix.
 */
public class LocationUtil {
    private static final LocationUtil instance = new LocationUtil();

    private LocationManager manager;
    private BDLocation bdLocation;

    /**
     * A single listener object, so removeUpdates can take back exactly the registrations made for
     * it.
     */
    private final LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            setLocation(location);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private LocationUtil() {
    }

    public static LocationUtil newInstance() {
        return instance;
    }

    /**
     * Starts (or restarts) listening; the last known fix, if any, is taken at once.
     */
    public synchronized void startLocationClient(Context context) {
        // Without this, a restart would leave the old registrations delivering updates as well.
        if (manager != null) {
            manager.removeUpdates(listener);
        }
        // Readers get null until a fix from this start arrives.
        bdLocation = null;
        // The application context is used so that the singleton never holds on to an activity.
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        Location last = null;
        for (String provider : manager.getAllProviders()) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (last == null || location.getTime() > last.getTime())) {
                    last = location;
                }
                // Updates come at most every 5000 ms, with no minimum distance. The main looper
                // makes callbacks run on the main thread, whatever thread calls this.
                manager.requestLocationUpdates(provider, 5000, 0, listener, Looper.getMainLooper());
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtil.error("startLocationClient", provider + " " + e);
            }
        }
        if (last != null) {
            setLocation(last);
        }
    }

    private synchronized void setLocation(Location location) {
        BDLocation bd = new BDLocation();
        bd.setLatitude(location.getLatitude());
        bd.setLongitude(location.getLongitude());
        // The accuracy, in metres, becomes the radius.
        bd.setRadius(location.getAccuracy());
        bdLocation = bd;
    }

    /**
     * The last fix, or null before the first.
     */
    public synchronized BDLocation getBdLocation() {
        return bdLocation;
    }
}
