// Stand-in for Google Maps v1 (see GeoPoint): follows the device's location fixes while enabled.
package com.google.android.maps;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class MyLocationOverlay extends Overlay implements LocationListener {

    private final LocationManager locationManager;
    private Location lastFix;

    public MyLocationOverlay(Context context, MapView mapView) {
        this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Listens to every enabled location provider; false when none is enabled or allowed. */
    public boolean enableMyLocation() {
        boolean enabled = false;
        try {
            for (String provider : locationManager.getProviders(true)) {
                locationManager.requestLocationUpdates(provider, 0, 0, this);
                enabled = true;
            }
        } catch (SecurityException e) {
            enabled = false;
        }
        return enabled;
    }

    public void disableMyLocation() {
        locationManager.removeUpdates(this);
    }

    /** The latest fix since enabled, else the last one a provider knows, else null. */
    public GeoPoint getMyLocation() {
        Location fix = lastFix;
        try {
            for (String provider : locationManager.getProviders(true)) {
                Location known = locationManager.getLastKnownLocation(provider);
                if (fix == null || (known != null && known.getTime() > fix.getTime())) {
                    fix = known;
                }
            }
        } catch (SecurityException e) {
            // no permission: only the fixes already received count
        }
        return fix == null ? null : new GeoPoint((int) (fix.getLatitude() * 1E6), (int) (fix.getLongitude() * 1E6));
    }

    @Override
    public void onLocationChanged(Location location) {
        lastFix = location;
    }

    @Override
    public void onProviderDisabled(String provider) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }
}
