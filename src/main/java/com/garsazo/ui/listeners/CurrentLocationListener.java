/*
 * Keeps the latest fix from the GPS provider and from the network provider, and answers
 * getLocation from them. Updates are registered in the constructor with zero minimum time and
 * distance, so each fix the providers report reaches onLocationChanged. requestLocationUpdate
 * registers again, and locationRemoveUpdates stops all updates to this listener. The cached fixes
 * outlive removeUpdates, so getLocation still returns the last ones seen.
 */
package com.garsazo.ui.listeners;

import android.content.Context;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class CurrentLocationListener implements LocationListener {

	private LocationManager locationManager;

	private Location gpsLocation;
	private Location networkLocation;

	public CurrentLocationListener(Context context) {

		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}

	public void requestLocationUpdate() {

		locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);

		locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
	}

	public void locationRemoveUpdates() {
		locationManager.removeUpdates(this);
	}

	// Prefers a GPS fix, then a network fix, then the best provider's last known location
	public Location getLocation() {
		
	    Location location = null;
	    
        // A cached fix is used however old it is; the last-known lookup runs only when neither
        // provider has reported since construction.
        if (gpsLocation != null) {
            location = gpsLocation;
        } else if (networkLocation != null) {
            location = networkLocation;
        } else {
            Criteria criteria = new Criteria();
            
            String provider = locationManager.getBestProvider(criteria, false);

            location = locationManager.getLastKnownLocation(provider);
        }
		
		return location;
	}

	@Override
	public void onLocationChanged(Location location) {
		// Any provider other than GPS, not only the network one, is stored in networkLocation.
		if (location.getProvider().equals(LocationManager.GPS_PROVIDER))
			gpsLocation = location;
		else
			networkLocation = location;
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
