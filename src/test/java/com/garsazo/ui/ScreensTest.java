package com.garsazo.ui;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.garsazo.R;
import com.garsazo.ui.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    @Test
    public void homeStarts() {
        Activity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertNotNull(home.findViewById(R.id.menuContainer));
    }
}
