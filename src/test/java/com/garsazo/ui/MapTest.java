/*
 * Runs the map and newswire screens against stories seeded in the test store at a given latitude,
 * longitude and category. The map tests read App's current story list and the map's overlays after
 * touches dispatched straight to the MapView; the newswire test sets the device location with here
 * and reads the list's titles. titles and shown sort the titles into a set, so the assertions do
 * not depend on the order stories arrive or rows are laid out.
 */
package com.garsazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.ui.activity.GarsazoMapActivity;
import com.garsazo.ui.activity.HomeActivity;
import com.garsazo.ui.activity.NewswireActivity;
import com.garsazo.ui.map.StoryItemizedOverlay;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.Store;

/**
 * Finding stories: on the map (its box, panned, by category) and in the newswire around the device.
 */
public class MapTest extends StandInTestBase {

    @Test
    public void theMapShowsTheStoriesInItsBoxByKindAndAPinOpensItsStory() throws Exception {
        Store.Member ann = member("Ann");
        Store.Member bob = member("Bob");
        befriend(ann, bob);
        // Parade is a friend's story, Storm one Ann favorited, Fair has no poster, and Quake lies
        // outside the New York box.
        Store.Story parade = story(bob, "parade", 40.72, -74.0, 8);
        Store.Story storm = story(member("Carl"), "storm", 40.60, -73.90, 4);
        story(null, "fair", 40.71, -74.01, 2);
        story(null, "quake", 34.05, -118.24, 1);
        store.favorite(ann, storm.id, true);
        logIn(ann);
        GarsazoMapActivity map = map();

        assertEquals("[Fair, Parade, Storm]", titles(App.getInstance().getStories()));
        List<Overlay> overlays = map.getMapView().getOverlays();
        // Two overlays come before the story ones; the three stories in the box fall one each into
        // the overlays at 2, 3 and 4.
        assertEquals(5, overlays.size());
        assertEquals(1, ((StoryItemizedOverlay) overlays.get(2)).size());
        assertEquals(1, ((StoryItemizedOverlay) overlays.get(3)).size());
        assertEquals(1, ((StoryItemizedOverlay) overlays.get(4)).size());

        // GeoPoint takes microdegrees: 40.72 becomes 40720000 and -74.0 becomes -74000000,
        // Parade's position.
        Point pin = map.getMapView().getProjection().toPixels(new GeoPoint(40720000, -74000000), null);
        // The tap lands 4 pixels up and left of the point and still hits the pin.
        touch(map.getMapView(), MotionEvent.ACTION_DOWN, pin.x - 4, pin.y - 4);
        touch(map.getMapView(), MotionEvent.ACTION_UP, pin.x - 4, pin.y - 4);
        View popup = map.getMapView().findViewWithTag("popup");
        assertEquals("Parade", text(popup, R.id.map_pin_title));
        assertEquals("New York, NY, US", text(popup, R.id.map_pin_location));
        popup.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 1));
        popup.dispatchTouchEvent(event(MotionEvent.ACTION_UP, 1, 1));
        assertEquals(parade.id, shadowOf(map).getNextStartedActivity().getIntExtra("storyID", 0));
        // Exactly one activity starts from the popup tap.
        assertNull(shadowOf(map).getNextStartedActivity());
    }

    @Test
    public void panningTheMapSearchesItsNewBox() throws Exception {
        story(null, "fair", 40.71, -74.01, 2);
        // Harbor lies about a degree west of Fair, outside the first box.
        story(null, "harbor", 40.71, -75.0, 2);
        GarsazoMapActivity map = map();
        assertEquals("[Fair]", titles(App.getInstance().getStories()));

        MapView view = map.getMapView();
        int x = view.getWidth() / 2;
        int y = view.getHeight() / 2;
        touch(view, MotionEvent.ACTION_DOWN, x, y);
        // Ten moves of 36 pixels drag the map 360 pixels to the right, bringing western longitudes
        // into view; the search after the drag finds Harbor and drops Fair.
        for (int step = 1; step <= 10; step++) {
            touch(view, MotionEvent.ACTION_MOVE, x + step * 36, y);
        }
        touch(view, MotionEvent.ACTION_UP, x + 360, y);
        assertEquals("[Harbor]", titles(App.getInstance().getStories()));
    }

    @Test
    public void aCategoryFiltersTheMapsStories() throws Exception {
        story(null, "fair", 40.71, -74.01, 2);
        story(null, "storm", 40.70, -73.99, 4);
        GarsazoMapActivity map = map();
        chooseFromMenu(map, R.string.menu_categories);
        // Dialog item 4 picks category 4, Storm's.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        settle();

        assertEquals(4, App.getInstance().getCategory());
        assertEquals("[Storm]", titles(App.getInstance().getStories()));
        // With one story left, the first story overlay holds one pin.
        assertEquals(1, ((StoryItemizedOverlay) map.getMapView().getOverlays().get(2)).size());
    }

    @Test
    public void theNewswireListsTheStoriesAroundTheDeviceByCategoryAndOpensThem() throws Exception {
        Store.Story storm = story(null, "storm", 40.70, -73.99, 4);
        story(null, "fair", 40.9, -74.2, 2);
        story(null, "quake", 34.05, -118.24, 1);
        HomeActivity home = home();
        home.launchNewsWire(null);
        NewswireActivity newswire = next(home);
        // The location is set after the screen opens; Fair at 40.9, -74.2 is near enough to be
        // listed, Quake is not.
        here(40.71, -74.0);
        assertEquals("[Fair, Storm]", shown(newswire.getListView()));

        chooseFromMenu(newswire, R.string.menu_categories);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(4);
        settle();
        assertEquals("[Storm]", shown(newswire.getListView()));
        story(null, "flood", 40.72, -74.01, 4);
        // Flood is added after the filter, so only the refresh lists it.
        chooseFromMenu(newswire, R.string.menu_refresh);
        assertEquals("[Flood, Storm]", shown(newswire.getListView()));

        // Position 1 is Storm's row, after Flood.
        shadowOf(newswire.getListView()).performItemClick(1);
        assertEquals(storm.id, shadowOf(newswire).getNextStartedActivity().getIntExtra("storyID", 0));
    }

    private GarsazoMapActivity map() throws Exception {
        HomeActivity home = home();
        home.launchMap(null);
        return next(home);
    }

    private void touch(View view, int action, int x, int y) {
        view.dispatchTouchEvent(event(action, x, y));
        settle();
    }

    private static MotionEvent event(int action, int x, int y) {
        // Down time and event time are both now; meta state is 0.
        return MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
    }

    private static String titles(List<Story> stories) {
        TreeSet<String> titles = new TreeSet<String>();
        for (Story story : stories) {
            titles.add(story.getTitle());
        }
        return titles.toString();
    }

    /**
     * Reads only the rows created as child views after populateItems.
     */
    private static String shown(ListView list) {
        shadowOf(list).populateItems();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.add(text(list.getChildAt(i), R.id.newswire_story_title));
        }
        return new TreeSet<String>(titles).toString();
    }
}
