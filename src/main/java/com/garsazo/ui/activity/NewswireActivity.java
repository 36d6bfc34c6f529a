/*
 * Lists stories near the device's current position. When App holds no stories, it shows a progress
 * bar and listens on both the GPS and network providers. The first fix builds a bounding box
 * around that point, stores it in App, starts NewswireSearchJob and stops listening. showStories
 * redraws the list, and tapping a row opens StoryActivity for that story. Location updates are
 * removed in onPause and onDestroy, and requested again in onResume while the list is still empty.
 */
package com.garsazo.ui.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ProgressBar;

import c9x4.Framework.Search.Location.GeoBoundary;
import c9x4.Framework.Search.Location.GeoLocator;

import com.garsazo.App;
import com.garsazo.R;
import com.garsazo.domain.Story;
import com.garsazo.interfaces.RefreshCallback;
import com.garsazo.ui.adapter.NewswireAdapter;
import com.garsazo.ui.jobs.NewswireSearchJob;
import com.garsazo.ui.listeners.NewswireCategoryOnClickListener;

import java.util.List;

/**
 * This class displays stories in a List by location.
 */
public class NewswireActivity extends BaseListActivity implements LocationListener {

    private NewswireAdapter newswireAdapter;
    private LocationManager locationManager;
    private ProgressBar progressBar;

    /**
     * The row position indexes App's story list, so the adapter has to show that same list in the
     * same order.
     */
    private AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
            Story story = (Story) App.getInstance().getStories().get(pos);

            Intent intent = new Intent(view.getContext(), StoryActivity.class);
            intent.putExtra("storyID", story.getId());
            view.getContext().startActivity(intent);

            setDropTransition();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.newswire);
        setHeaderText(R.string.header_newswire);

        newswireAdapter = new NewswireAdapter(this, App.getInstance().getStories());
        setListAdapter(newswireAdapter);

        getListView().setOnItemClickListener(listener);

        locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        progressBar = (ProgressBar) findViewById(R.id.working);

        // Only a missing or empty story list starts a location request; cached stories are shown
        // as they are.
        if (App.getInstance().getStories() == null || App.getInstance().getStories().isEmpty()) {
            requestLocationUpdate();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloads the adapter from App on every return, picking up stories loaded while another
        // screen was in front.
        newswireAdapter.setStories(App.getInstance().getStories());

        /*
            we don't execute a stories job unless we have no existing stories
         */
        if (App.getInstance().getStories() == null || App.getInstance().getStories().isEmpty()) {
            requestLocationUpdate();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        locationRemoveUpdates();
    }

    /*
     * Destroy the image loader and stop location updates.
     */
    @Override
    public void onDestroy() {
        // Destroys the adapter's image loader and detaches the adapter, then stops location
        // updates before super.onDestroy runs.
        newswireAdapter.getImageLoader().destroy();
        setListAdapter(null);

        locationRemoveUpdates();

        super.onDestroy();
    }

    /**
     * Builds the newswire list from the given stories.
     */
    public void showStories(List<Story> stories) {
        newswireAdapter.setStories(stories);
        newswireAdapter.notifyDataSetChanged();
    }

    private Dialog createCategoryDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.category_array, android.R.layout.simple_spinner_dropdown_item);
        builder.setSingleChoiceItems(adapter, App.getInstance().getCategory(), new NewswireCategoryOnClickListener(this));
        builder.setTitle(R.string.category);
        return builder.create();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
            // Only id 1 builds the category dialog; any other id returns null.
            case 1:
                dialog = createCategoryDialog();
                break;
        }

        return dialog;
    }

    @Override
    public void menu(View view) {
        getMenuService().newswireMenu(new Refresh());
    }

    private void search(Location location) {
        // The boundary of 30.0 around the fix is copied in min latitude, min longitude, max
        // latitude, max longitude order and stored in App before the job starts.
        GeoBoundary boundary = GeoLocator.calculateBoundary(location.getLatitude(), location.getLongitude(), 30.0);
        double[] boundingBox = new double[4];
        boundingBox[0] = boundary.getMinLatitude();
        boundingBox[1] = boundary.getMinLongitude();
        boundingBox[2] = boundary.getMaxLatitude();
        boundingBox[3] = boundary.getMaxLongitude();
        App.getInstance().setBoundingBox(boundingBox);

        new NewswireSearchJob(this).execute();
    }

    @Override
    public void onLocationChanged(Location location) {
        progressBar.setVisibility(View.GONE);

        // A second provider can report before updates are removed; this check stops another search
        // once stories exist.
        if (App.getInstance().getStories() == null || App.getInstance().getStories().isEmpty()) {
            search(location);
        }

        locationRemoveUpdates();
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

    private class Refresh implements RefreshCallback {
        @Override
        public void refresh() {
            // Reruns the search without asking for a new location fix.
            new NewswireSearchJob(NewswireActivity.this).execute();
        }
    }

    public void requestLocationUpdate() {
        progressBar.setVisibility(View.VISIBLE);

        // Zero minimum time and distance ask for every update; listening on both providers lets
        // whichever reports first trigger the search.
        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, this);
        locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, this);
    }

    public void locationRemoveUpdates() {
        locationManager.removeUpdates(this);
    }
}
