package com.garsazo.ui.map;

import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.maps.ItemizedOverlay;
import com.google.android.maps.MapView;
import com.google.android.maps.OverlayItem;
import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.ui.activity.BaseActivity;
import com.garsazo.ui.activity.GarsazoMapActivity;
import com.garsazo.ui.activity.StoryActivity;
import com.garsazo.ui.adapter.NewswireAdapter;

import java.util.List;

/**
 * @see ItemizedOverlay
 *
 */
public class StoryItemizedOverlay extends ItemizedOverlay<OverlayItem> {
	private GarsazoMapActivity garsazoMapActivity = null;
	private List<StoryOverlayItem> storyOverlays;
	/**
	 * The cut length is in characters, and "..." is added after it.
	 */
	private static final int POPUP_TITLE_LENGTH = 22;
	
	/**
	 * Standard constructor.
	 * @param garsazoMapActivity
	 * @param defaultMarker
	 * @param storyOverlays
	 */
	public StoryItemizedOverlay(GarsazoMapActivity garsazoMapActivity, Drawable defaultMarker, List<StoryOverlayItem> storyOverlays) {
		super(boundRightBottom(defaultMarker));
		this.garsazoMapActivity = garsazoMapActivity;		
		this.storyOverlays = storyOverlays;
		// populate() calls size() and createItem(), so it must run after storyOverlays is
		// assigned, and again whenever that list changes.
		populate();
	}	
	
	/**
	 * Aligns the pin markers with the spot of the geo point corresponding 
	 * with the location of the marker on the map.
	 * @param drawable
	 * @return the bounded drawable
	 */
	private static Drawable boundRightBottom(Drawable drawable) {
	    // Bounds of (-w, -h, 0, 0) put the marker's bottom-right corner on the point; for example,
	    // a 20x30 pin gets (-20, -30, 0, 0).
	    drawable.setBounds(-drawable.getIntrinsicWidth(), -drawable.getIntrinsicHeight(), 0, 0);
	    return drawable;
	}
	
	@Override
	protected OverlayItem createItem(int index) {
		// The index ranges from 0 to size()-1 of the list as it was at the last populate().
		return storyOverlays.get(index);
	}

	@Override
	public int size() {
		return storyOverlays.size();
	}
	
	@Override
	protected boolean onTap(int index) {
		MapView mapView = garsazoMapActivity.getMapView();
		//Clear any pins from view
		clearPopups(mapView);
		StoryOverlayItem item = storyOverlays.get(index);		
		  
		//Populate the pop-up overlay
		LayoutInflater inflater = (LayoutInflater) garsazoMapActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View popUp = inflater.inflate(R.layout.map_pin_overlay, mapView, false);
		// clearPopups finds bubbles by this exact tag, so both strings must match.
		popUp.setTag("popup");	    
	    TextView titleView = (TextView) popUp.findViewById(R.id.map_pin_title);
	    titleView.setText(trim(item.getStory().getTitle()));	
	    TextView locationView = (TextView) popUp.findViewById(R.id.map_pin_location);
	    locationView.setText(NewswireAdapter.getLocation(item.getStory()));
	    
	    //Bubble positioning parameters
	    MapView.LayoutParams params = new MapView.LayoutParams(		  
	    	  ViewGroup.LayoutParams.WRAP_CONTENT,
	    	  ViewGroup.LayoutParams.WRAP_CONTENT,
	    	  item.getPoint(),
	    	  0, 0, //x, y offset
	    	  MapView.LayoutParams.BOTTOM_CENTER);
	    // The bubble's bottom centre is anchored on the story's geo point with no offset.
	    mapView.addView(popUp, params);
	    
	    //Touch listener to show full details of the Story
	    popUp.setOnTouchListener(new PopupOnTouchListener(item.getStory()));
	    
	    Point point = mapView.getProjection().toPixels(item.getPoint(), new Point());
	    Log.e("POPUP PARAMS", "X : " + params.x + ", Y : " + params.y);
	    Log.e("MAP POINT", "X : " + point.x + ", Y : " + point.y);
	    
		// Returning true consumes the tap so that other overlays don't also handle it.
		return true;
	}
	
	/**
	 * Takes a Story title as a string and trims the popup text to an appropriate length.
	 * Returns the trimmed text at the given truncation value. Fixed for the time being,
	 * dynamic resizing of click areas needs more attention.
	 *  
	 * @param string
	 * @return the trimmed title
	 */
	private String trim(String string) {
		String newString = string;
		// A 30-character title becomes its first 22 characters plus "...", 25 in all; titles of 22
		// or fewer characters are unchanged.
		if(string.length() > POPUP_TITLE_LENGTH) {
			newString = string.substring(0, POPUP_TITLE_LENGTH);
			newString += "...";
		}
		return newString;
	}
	
	/**
	 * Listen for clicks of the mapview popup, and transition
	 * to a new story activity upon click.
	 */
	private class PopupOnTouchListener implements View.OnTouchListener {
		private Story story;
		
		public PopupOnTouchListener(Story story) {
			this.story = story;
		}
		
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			boolean acted = false;
		    // Once the activity is finishing, touches are ignored and returned as unhandled.
		    if( !garsazoMapActivity.isFinishing() ) {
		    	// The story opens on ACTION_DOWN only, but every event is consumed while the
		    	// activity is alive.
		    	if (event.getAction() == MotionEvent.ACTION_DOWN) {
		    		Intent intent = new Intent(garsazoMapActivity, StoryActivity.class);
            		intent.putExtra("storyID", story.getId());
            		garsazoMapActivity.startActivity(intent);
            		BaseActivity.setDropTransition(garsazoMapActivity);
		    	}
		    	acted = true;
		    }
		    return acted;
		}
	}
	
	/**
	 * Clears any pop-up markers appearing on a map view.
	 * @param mapView
	 */
	public static void clearPopups(MapView mapView) {
		//Clear any pins from view; walk backwards so removals don't shift unvisited children
	    int total = mapView.getChildCount();
	    View child;
	    for (int i = total - 1; i >= 0; i--){
	      child = mapView.getChildAt(i);
	      // Children without a tag are skipped; only views tagged "popup" are removed.
	      if (child.getTag() != null && child.getTag().equals("popup") )
	        mapView.removeView(child);
	    }
	}
	
	/**
	 * Draw the markers without a shadow.
	 */
	@Override
	public void draw(Canvas canvas, MapView mapView, boolean shadow) {
	    super.draw(canvas, mapView, false);
	}
}
