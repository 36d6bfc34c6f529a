/*
 * Checks that the manifest's launcher entry starts `HomeActivity` and that each of home's buttons
 * and its first menu item opens a screen showing the expected layout. The screens are created here
 * without running their background jobs, so the checks rest on the layouts alone. A screen matches
 * a layout when its content root has the same class as a fresh inflation of that layout and holds
 * every view id found in it.
 */
package com.garsazo.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.garsazo.App;
import com.garsazo.AppTestRunner;
import com.garsazo.R;
import com.garsazo.ui.activity.HomeActivity;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * The app starts from its manifest's launcher entry on HomeActivity, which opens the screens of its buttons and menu.
 */
@RunWith(AppTestRunner.class)
public class ScreensTest {

    @Test
    public void homeStartsFromTheLauncherAndOpensTheScreensOfItsButtonsAndMenu() throws Exception {
        // The package manager resolves the launcher intent from the manifest, so this fails if the
        // launcher entry is moved.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.garsazo");
        assertEquals(HomeActivity.class.getName(), launcher.getComponent().getClassName());
        // Confirms the runner created the app's own `Application` class.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        assertOnLayout(home, R.layout.home);

        // Each launch handler is called with a null view, and `next` picks up the screen it
        // started.
        home.launchMap(null);
        assertOnLayout(next(home), R.layout.map);
        home.launchNewsWire(null);
        assertOnLayout(next(home), R.layout.newswire);
        home.launchPost(null);
        assertOnLayout(next(home), R.layout.post);
        home.launchFriends(null);
        assertOnLayout(next(home), R.layout.friends);
        home.launchProfile(null);
        assertOnLayout(next(home), R.layout.profile);

        home.menu(null);
        ViewGroup menu = home.findViewById(R.id.menuContainer);
        assertEquals(View.VISIBLE, menu.getVisibility());
        // The first entry of the shown menu is expected to open the about screen.
        menu.getChildAt(0).performClick();
        assertOnLayout(next(home), R.layout.about);
    }

    /**
     * Unlike the base class's `next`, this one does not settle.
     */
    private static Activity next(Activity from) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull(intent);
        // The intent's component names the class to build, so the screen is created with the same
        // intent it was started with.
        return Robolectric.buildActivity(activityClass(intent), intent).setup().get();
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> activityClass(Intent intent) {
        try {
            // The class name comes from the intent's component, so a null component would throw
            // here.
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // Turns the checked exception into a test failure.
            throw new AssertionError(e);
        }
    }

    /** The screen shows the layout: same root class, and every view id of the layout is there. */
    private static void assertOnLayout(Activity activity, int layout) {
        // The fresh copy is inflated with no parent and used only for comparison.
        View expected = LayoutInflater.from(activity).inflate(layout, null);
        // The content frame's first child is the view that the screen put into its content.
        View shown = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(activity.getClass().getSimpleName(), expected.getClass(), shown.getClass());
        // Only ids missing from the screen fail; extra ids on the screen are allowed.
        Set<Integer> missing = ids(expected);
        missing.removeAll(ids(shown));
        assertTrue(activity.getClass().getSimpleName() + " lacks " + missing, missing.isEmpty());
    }

    /**
     * Collects ids depth-first through all descendants, skipping views without an id; ids that
     * repeat collapse in the set.
     */
    private static Set<Integer> ids(View view) {
        Set<Integer> ids = new HashSet<Integer>();
        if (view.getId() != View.NO_ID) {
            ids.add(view.getId());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ids.addAll(ids(((ViewGroup) view).getChildAt(i)));
            }
        }
        return ids;
    }
}
