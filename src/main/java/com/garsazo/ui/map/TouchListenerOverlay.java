package com.garsazo.ui.map;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.garsazo.App;
import com.garsazo.ui.activity.GarsazoMapActivity;
import com.garsazo.ui.jobs.MapSearchJob;
import com.garsazo.ui.listeners.MapOnDoubleTapListener;

/**
 * Listens for user interaction with the map.
 *
 */
public class TouchListenerOverlay extends Overlay {
	/**
	 * This is true while a 500 ms recheck is pending, and it stops touches from starting another
	 * recheck.
	 */
	private boolean moving = false;
	private GeoPoint oldMapCenter = null;
	private GeoPoint movingMapCenter = null;
	private MapView mapView = null;
	private Handler refreshMapHandler = new Handler();
	private GestureDetector gestureDetector;
	private GarsazoMapActivity activity;
	
	public TouchListenerOverlay(MapView mapView, GarsazoMapActivity activity) {
		this.mapView = mapView;
		// Both centres start equal, so a touch without any map movement triggers no search.
		oldMapCenter = mapView.getMapCenter();
		movingMapCenter = oldMapCenter;
		
		this.activity = activity;
		
        MapOnDoubleTapListener mapOnDoubleTapListener = new MapOnDoubleTapListener(mapView);
        gestureDetector = new GestureDetector(mapOnDoubleTapListener);
        gestureDetector.setOnDoubleTapListener(mapOnDoubleTapListener);
        
	}

	@Override
	public boolean onTap(GeoPoint p, MapView mapView) {
		StoryItemizedOverlay.clearPopups(mapView);

		//Return false to give other overlays a chance to process the event
		return false;
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent e, MapView mapView) {
		boolean eventHandled = false;
		
		//Focus gesture events to our gesture detector for dispatching
    	if(gestureDetector.onTouchEvent(e)) {
    		// Gestures the detector consumes, such as a double tap, skip the movement check.
    		eventHandled = true;
    	}
    	
    	//Otherwise check for new map movement to trigger a data refresh
    	else {
    		// Only one polling chain runs at a time; the posted runnable keeps it going until the
    		// map stops moving.
    		if(moving == false) {
    			refreshMapPosition();
    		}		
    	}
		
		return eventHandled;
	}
	
	/**
	 * Establishes the correct behavior of map events based on user
	 * movement (change in location and/or zoom).
	 */
	private void refreshMapPosition() {
		GeoPoint currentMapCenter = mapView.getMapCenter();		
		// If the centre is still changing, it is recorded and checked again 500 ms later.
		if(!movingMapCenter.equals(currentMapCenter)) {
			movingMapCenter = currentMapCenter;
			//Set up a watch for a stable position of the map
			refreshMapHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					refreshMapPosition();
				}				
			}, 500);
			moving = true;
		} else if(!oldMapCenter.equals(currentMapCenter)) {
			oldMapCenter = currentMapCenter;
			// Update the data for the new map position
			new MapSearchJob(this.activity, true).execute();	
			// A user pan turns the go-to-my-location flag off.
			App.getInstance().setGotoMyLocation(false);
			moving = false;
		} else {
			moving = false;
		}
	}
}
