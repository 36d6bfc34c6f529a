/*
 * Shows stories as pins on a Google map and keeps the map in step with the user's searches and
 * location. A story search job starts after every move made through animateTo. It also starts once
 * shortly after creation when App holds no stories yet. Stories held in App, or passed to
 * showStories, are drawn by rebuilding the overlay list. That list always begins with the
 * my-location and touch overlays, followed by three story overlays for friend, favorite and
 * default stories. The slide-out menu, the search box and the back key share menuService, which
 * hides the menu before any other activity starts.
 */
package com.garsazo.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.provider.SearchRecentSuggestions;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapActivity;
import com.google.android.maps.MapView;
import com.google.android.maps.MyLocationOverlay;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;
import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Coordinate;
import com.garsazo.domain.Story;
import com.garsazo.service.MenuService;
import com.garsazo.service.PreferenceService;
import com.garsazo.ui.jobs.AsyncJob;
import com.garsazo.ui.jobs.MapSearchJob;
import com.garsazo.ui.listeners.MapCategoryOnClickListener;
import com.garsazo.ui.map.CustomMyLocationOverlay;
import com.garsazo.ui.map.StoryItemizedOverlay;
import com.garsazo.ui.map.StoryOverlayItem;
import com.garsazo.ui.map.TouchListenerOverlay;

import java.util.ArrayList;
import java.util.List;

/**
 * This class downloads, processes, and displays stories on an map.
 */
public class GarsazoMapActivity extends MapActivity {

    private MapView mapView = null;
    protected MyLocationOverlay myLocationOverlay = null;
    /**
     * Set to this in onCreate; the delayed runnable and the post-animation runnable pass it to
     * MapSearchJob.
     */
    private GarsazoMapActivity instance = null;
    /**
     * Receives touches on the map; clearOverlays puts it back each time, so it survives every
     * redraw of story pins.
     */
    private TouchListenerOverlay touchListenerOverlay = null;
    /**
     * The three pin drawables are loaded together on the first createStoryItemizedOverlays call
     * and reused after that; a null defaultMarker means none are loaded yet.
     */
    private Drawable defaultMarker = null;
    private Drawable favoriteMarker = null;
    private Drawable friendMarker = null;
    private EditText search;
    /**
     * Created along with the activity, so it posts to the thread that built the activity.
     */
    private Handler initMapHandler = new Handler();
    private PreferenceService preferenceService = null;
    private MenuService menuService = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;

        setContentView(R.layout.map);

        TextView headerText = (TextView) findViewById(R.id.header_text);
        headerText.setText(getString(R.string.header_map));

        search = (EditText) findViewById(R.id.search);

        mapView = (MapView) findViewById(R.id.map_view);
        // Both this overlay and the my-location overlay must exist before clearOverlays adds them
        // to the map.
        touchListenerOverlay = new TouchListenerOverlay(mapView, this);

        mapView.setBuiltInZoomControls(true);

        myLocationOverlay = new CustomMyLocationOverlay(this, mapView);

        List<Overlay> overlays = mapView.getOverlays();
        // Clearing here drops any overlays the MapView already held, leaving only the my-location
        // and touch overlays.
        clearOverlays(overlays);

        // With no cached stories a search is scheduled; otherwise the cached list is drawn at once
        // without starting a search.
        if (App.getInstance().getStories() == null) {
            // if user clicked on my location, don't execute a stories job
            if (!App.getInstance().isGotoMyLocation()) {
                // run the first search after a short delay
                initMapHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        new MapSearchJob(GarsazoMapActivity.this.instance, true).execute();
                    }
                }, 500);
            }
        } else {
            // if stories were previously downloaded, draw them
            showStories(App.getInstance().getStories());
        }

        menuService = new MenuService(this);
        preferenceService = new PreferenceService(this);

        // initLocation clears this preference, so later onCreate calls skip it until something
        // sets it again.
        if (preferenceService.getInitMapLocation()) {
            initLocation();
        }

        mapView.postInvalidate();
    }

    private void initLocation() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // An empty Criteria and enabledOnly false let getBestProvider name a provider even if it
        // is switched off, and getLastKnownLocation can then return null, which is handled below.
        String provider = locationManager.getBestProvider(new Criteria(), false);
        Location location = locationManager.getLastKnownLocation(provider);

        if (location != null) {
            animateTo(Coordinate.toGeoPoint(location.getLatitude(), location.getLongitude()));
        } else {
            // Fallback centre used when no last known fix exists; animateTo still zooms in and
            // starts a search there.
            double latitude = 40.716667;
            double longitude = -74.000000;
            animateTo(Coordinate.toGeoPoint(latitude, longitude));
        }

        // Cleared after the first centering and committed, so the centering runs once.
        preferenceService.setInitMapLocation(false);
        preferenceService.commit();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only ACTION_SEARCH intents are handled; geocoding the query also moves the map and
        // starts a search.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            String location = geocode(query);
            if (location != null) {
                // The resolved address, not the raw query, is shown in the box and saved as a
                // recent suggestion; a failed geocode leaves both untouched and geocode shows a
                // hint instead.
                search.setText(location);
                search.setTextColor(Color.BLACK);
                new SearchRecentSuggestions(this, "com.garsazo.ui.map.MySuggestionProvider", 1).saveRecentQuery(location, null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Paired with disableMyLocation in onPause, so the overlay only listens for fixes while
        // the map is in the foreground.
        myLocationOverlay.enableMyLocation();

        /*
         * Any text other than the default search text is shown in black.
         */
        if (!search.getText().toString().equals(getString(R.string.search))) {
            search.setTextColor(Color.BLACK);
        }

        /*
         * Redraw the pins when requested and stories are available.
         */
        if (App.getInstance().isRedrawMapPins() && App.getInstance().getStories() != null) {
            showStories(App.getInstance().getStories());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        myLocationOverlay.disableMyLocation();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the jobs AsyncJob tracks for this activity as it is destroyed.
        AsyncJob.cancelAllJobs(this);
    }

    @Override
    protected boolean isRouteDisplayed() {
        // No route is drawn on this map, so MapActivity is told false.
        return false;
    }    

    @Override
    public boolean onSearchRequested() {
        return super.onSearchRequested();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    /**
     * Get the latitude and longitude for a general address. The results of
     * calling this method will typically be city, state (e.g. New York, NY).
     * The map is moved to the first result. If there are no results a hint is
     * shown.
     * 
     * @param addr String address.
     * @return String of the geocode search results, or null if none found.
     */
    protected String geocode(String addr) {
        Geocoder geocoder = new Geocoder(this);
        List<Address> address = null;
        try {
            // Asks for at most one match; any exception leaves address null, which falls through
            // to the hint below.
            address = geocoder.getFromLocationName(addr, 1);
        } catch (Exception e) {
        }

        String data = null;
        if (address != null && address.size() > 0) {
            // Moving the map through animateTo also starts a story search for the new area.
            animateTo(Coordinate.toGeoPoint(address.get(0).getLatitude(), address.get(0).getLongitude()));
            data = getAddressString(address.get(0));
        } else {
            Toast.makeText(this, R.string.hint_unable_to_find_location, Toast.LENGTH_SHORT).show();
        }

        return data;
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        // Only id 1 builds a dialog; any other id returns null.
        switch (id) {
            case 1:
                dialog = createCategoryDialog();
                break;
        }

        return dialog;
    }

    /**
     * A dialog that shows categories for filtering search results.
     * 
     * @return Dialog category dialog.
     */
    private Dialog createCategoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.category_array, android.R.layout.simple_spinner_dropdown_item);
        // Preselects the category index stored in App; MapCategoryOnClickListener handles the
        // chosen item.
        builder.setSingleChoiceItems(adapter, App.getInstance().getCategory(), new MapCategoryOnClickListener(this));
        builder.setTitle(R.string.category);
        return builder.create();
    }

    private String getAddressString(Address address) {
        StringBuilder sbAddress = new StringBuilder();
        String separator = "";
        int i = 0;
        while (address.getAddressLine(i) != null && address.getAddressLine(i).trim().length() != 0) {
            sbAddress.append(separator).append(address.getAddressLine(i));
            separator = ", ";
            i++;
        }
        return sbAddress.toString();
    }

    /**
     * A null point, as when the overlay has no fix yet, only shows a hint and leaves the map where
     * it is.
     */
    public void gotoLocation(GeoPoint myLocation) {
        if (myLocation != null) {
            animateTo(myLocation);
        } else {
            Toast.makeText(this, R.string.hint_my_location_unavail, Toast.LENGTH_SHORT).show();
        }
    }

    private void gotoMyLocation() {
        // The overlay only gathers fixes while enabled, between onResume and onPause.
        gotoLocation(myLocationOverlay.getMyLocation());
    }

    /**
     * Animates the map to the specified geopoint, then executes a search in the
     * map view's area. If zoom level is less than 9 zoom to 9.
     * 
     * @param geoPoint
     */
    private void animateTo(GeoPoint geoPoint) {
        // Zoom levels below 9 are raised to 9 before moving; level 5 becomes 9 while level 12
        // stays 12.
        if (mapView.getZoomLevel() < 9) {
            mapView.getController().setZoom(9);
        }

        // The search runs in the completion runnable, so it starts only once the animation has
        // reached the new point.
        mapView.getController().animateTo(geoPoint, new Runnable() {
            @Override
            public void run() {
                new MapSearchJob(GarsazoMapActivity.this.instance, true).execute();
            }
        });
    }

    private void clearOverlays(List<Overlay> overlays) {
        // The my-location overlay goes first and the touch overlay second; story overlays are
        // appended after them and dropped on the next call.
        overlays.clear();
        overlays.add(this.myLocationOverlay);
        overlays.add(this.touchListenerOverlay);
    }

    /**
     * Determine the map's dimensions for doing a map search. Search coordinates
     * are in a double[] (bounding box) in the order of minimum latitude,
     * minimum longitude, maximum latitude, maximum longitude.
     * 
     * @return double[] bounding box the boundaries of the location and size of
     *         bounding box that defines your search parameters.
     */
    public double[] getBoundingBox() {
        double[] boundingBox = new double[4];
        
        Projection proj = mapView.getProjection();

        /*
         * The fromPixels method normally takes an x,y point on the screen and
         * returns a geo point. We utilize it here though to find points at the
         * corners of the map view.
         */
        GeoPoint topLeft = proj.fromPixels(0, 0);
        // Width minus one and height minus one address the last pixel inside the view, so the two
        // points are opposite corners of what is on screen.
        GeoPoint bottomRight = proj.fromPixels(mapView.getWidth() - 1, mapView.getHeight() - 1);

        // Top-left gives the maximum latitude and minimum longitude, bottom-right the minimum
        // latitude and maximum longitude; dividing the E6 integers by 1E6, top-left 10500000,
        // 20000000 and bottom-right 10000000, 20800000 give [10.0, 20.0, 10.5, 20.8].
        boundingBox[0] = bottomRight.getLatitudeE6() / 1E6;
        boundingBox[1] = topLeft.getLongitudeE6() / 1E6;
        boundingBox[2] = topLeft.getLatitudeE6() / 1E6;
        boundingBox[3] = bottomRight.getLongitudeE6() / 1E6;
        
        return boundingBox;
    }

    /**
     * Draws an overlay for each of the given stories.
     */
    public void showStories(List<Story> stories) {
        List<Overlay> overlays = mapView.getOverlays();
        // Rebuilding from scratch removes the previous story overlays, so repeated calls never
        // stack pins.
        clearOverlays(overlays);
        overlays.addAll(createStoryItemizedOverlays(stories));
        mapView.postInvalidate();
    }

    public void triggerNewswireActivity(View view) {
        Intent intent = new Intent(this, NewswireActivity.class);
        startActivity(intent);
        // Applied after startActivity so the transition animates the switch to the newswire list.
        BaseActivity.setDropTransition(this);
    }

    public void triggerSearch(View view) {
        onSearchRequested();
    }

    public void triggerLocation(View view) {
        gotoMyLocation();
    }

    public List<Overlay> createStoryItemizedOverlays(List<Story> stories) {
        // setBounds gives each drawable its intrinsic size, which the itemized overlays need in
        // order to draw it.
        if (defaultMarker == null) {
            defaultMarker = getResources().getDrawable(R.drawable.pin_stories);
            defaultMarker.setBounds(0, 0, defaultMarker.getIntrinsicWidth(), defaultMarker.getIntrinsicHeight());

            favoriteMarker = getResources().getDrawable(R.drawable.pin_favorite);
            favoriteMarker.setBounds(0, 0, favoriteMarker.getIntrinsicWidth(), favoriteMarker.getIntrinsicHeight());

            friendMarker = getResources().getDrawable(R.drawable.pin_friends);
            friendMarker.setBounds(0, 0, friendMarker.getIntrinsicWidth(), friendMarker.getIntrinsicHeight());
        }

        List<Overlay> overlays = new ArrayList<Overlay>();

        ArrayList<StoryOverlayItem> defaultStoryOverlays = new ArrayList<StoryOverlayItem>();
        ArrayList<StoryOverlayItem> friendStoryOverlays = new ArrayList<StoryOverlayItem>();
        ArrayList<StoryOverlayItem> favoriteStoryOverlays = new ArrayList<StoryOverlayItem>();

        for (Story story : stories) {
            // A story that is both a friend and a favorite story goes with the friend pins,
            // because the friend check comes first.
            if (story.isFriendStory()) {
                // The title is used as both the title and the snippet of the item.
                friendStoryOverlays.add(new StoryOverlayItem(story, story.getCoordinate().getGeoPoint(), story.getTitle(), story.getTitle()));
            } else if (story.isFavoriteStory()) {
                favoriteStoryOverlays.add(new StoryOverlayItem(story, story.getCoordinate().getGeoPoint(), story.getTitle(), story.getTitle()));
            } else {
                defaultStoryOverlays.add(new StoryOverlayItem(story, story.getCoordinate().getGeoPoint(), story.getTitle(), story.getTitle()));
            }
        }

        // Three overlays are always returned, even when a list is empty; MapView draws overlays in
        // list order, so favorite pins sit above friend pins, which sit above default pins.
        overlays.add(new StoryItemizedOverlay(this, defaultMarker, defaultStoryOverlays));
        overlays.add(new StoryItemizedOverlay(this, friendMarker, friendStoryOverlays));
        overlays.add(new StoryItemizedOverlay(this, favoriteMarker, favoriteStoryOverlays));

        return overlays;
    }

    public MapView getMapView() {
        return mapView;
    }

    @Override
    public void onBackPressed() {
        // A back press first closes an open async dialog or the menu; only when neither was
        // dismissed does the activity finish with the drop transition.
        if (!BaseActivity.dismissAsyncDialog(this) && !BaseActivity.dismissMenu(menuService)) {
            finish();
            setDropTransition();
        }
    }

    public void setDropTransition() {
        BaseActivity.setDropTransition(this);
    }

    public void goHome(View view) {
        BaseActivity.goHome(this);
    }

    public void menu(View view) {
        final LinearLayout menu = (LinearLayout) findViewById(R.id.menuContainer);

        // Any touch on the main view hides the menu; returning false lets the touch carry on to
        // the views that would normally handle it.
        findViewById(R.id.main).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (v.getId() != menu.getId()) {
                    menuService.hideMenu();
                }

                return false;
            }
        });

        // The menu's search and my-location entries call back into this activity through these two
        // methods.
        menuService.mapMenu(new MapMenuCallback() {
            @Override
            public void onSearchClick() {
                onSearchRequested();
            }

            @Override
            public void onMyLocationClick() {
                gotoMyLocation();
            }
        });
    }

    /**
     * Implemented inline by menu, so menuService can start a search or go to the user's location
     * without knowing this activity's methods.
     */
    public interface MapMenuCallback {
        void onMyLocationClick();
        void onSearchClick();
    }

    /*
     * Show the slide out menu when the hardware MENU key is pressed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;

        // hard keyboard call to MENU
        if (keyCode == KeyEvent.KEYCODE_MENU && findViewById(R.id.menuContainer) != null) {
            View view = findViewById(R.id.main);
            menu(view);
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    public void startActivity(Intent intent) {
        // Hides the menu before any activity starts, whichever button or callback started it.
        menuService.hideMenu();
        super.startActivity(intent);
    }

    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        menuService.hideMenu();
        super.startActivityForResult(intent, requestCode);
    }
}
