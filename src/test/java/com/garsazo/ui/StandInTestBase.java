package com.garsazo.ui;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garsazo.AppTestRunner;
import com.garsazo.R;
import com.garsazo.service.AuthService;
import com.garsazo.ui.activity.HomeActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import standin.StandInServer;
import standin.Store;

/**
 * The app under Robolectric against the stand-in of its server (stubs/standin), which starts once on this
 * machine and serves fresh data to each test. The app's background jobs wait until settle() runs them.
 */
@RunWith(AppTestRunner.class)
public abstract class StandInTestBase {

    protected Store store;
    protected Context app;
    private PausedExecutorService background;

    @Before
    public void startStandIn() throws Exception {
        // The chained assignment gives the running server and this test one new Store, so each
        // test starts from empty data and sees in store whatever the app changed.
        store = StandInServer.start().store = new Store();
        app = RuntimeEnvironment.getApplication();
        // The app's AsyncTasks queue on this paused executor and run only when settle() calls
        // runAll().
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the app's background jobs and its UI thread, a second of its clock at a time, until both rest. */
    protected void settle() {
        // A background job may post to the UI thread, and the UI may start new jobs, so the loop
        // repeats until a pass runs no job.
        do {
            shadowMainLooper().idleFor(Duration.ofSeconds(1));
        } while (background.runAll() > 0);
    }

    /** A member of the stand-in's data, with the password "secret1". */
    protected Store.Member member(String firstName) {
        return store.register(firstName.toLowerCase() + "@example.org", "secret1", firstName, "Lee", null);
    }

    protected void befriend(Store.Member member, Store.Member friend) {
        // Friendship takes two steps: the member asks and the friend accepts.
        store.requestFriend(member, friend.id);
        store.answerRequest(friend, member.id, true);
    }

    protected void logIn(Store.Member member) throws Exception {
        // Logs in directly on the test thread rather than through the login screen.
        AuthService.authenticate(member.email, member.password, app);
    }

    /** A story of the member (null for a guest's) at the place, with files of these names attached. */
    protected Store.Story story(Store.Member member, String title, double latitude, double longitude, int category, String... files) {
        Store.Story story = new Store.Story();
        // A guest's story carries the guest's own name and email instead of a member.
        if (member == null) {
            story.guestName = "Zoe";
            story.guestEmail = "zoe@example.org";
        }
        story.title = title;
        story.text = "What happened: " + title + ".";
        story.lt = latitude;
        story.ln = longitude;
        story.categoryId = category;
        story.city = "New York";
        story.state = "NY";
        story.country = "US";
        return store.post(member, story, uploads(files));
    }

    protected static List<Store.Upload> uploads(String... files) {
        List<Store.Upload> uploads = new ArrayList<Store.Upload>();
        // Each file's bytes are its own name in UTF-8, so every upload has content and two names
        // never give the same bytes.
        for (String name : files) {
            Store.Upload upload = new Store.Upload();
            upload.name = name;
            upload.bytes = name.getBytes(StandardCharsets.UTF_8);
            uploads.add(upload);
        }
        return uploads;
    }

    /** Runs the UI thread until the condition holds, for at most five seconds (pictures load in their own threads). */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 250 tries of 20 ms, which makes five seconds. The sleep gives the picture
        // threads real time, and idle() runs what they posted to the UI thread.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowMainLooper().idle();
        }
        // Fails the test if the condition still does not hold after five seconds.
        assertTrue(condition.getAsBoolean());
    }

    /** The app as the launcher starts it, settled. */
    protected HomeActivity home() {
        // The launch intent makes the app start as it does from the launcher, not with a
        // hand-built intent.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        return home;
    }

    /** The screen that the activity started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // If the activity started no screen, the test fails here with a message instead of a
        // NullPointerException on the next line.
        assertNotNull("no screen started", intent);
        // The class comes from the intent, so T is only as the caller declares it, and a wrong T
        // fails with a ClassCastException at the caller.
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Hands the result that the finished child set back to the parent that started it for a result. */
    protected void answer(Activity parent, Activity child) {
        // The child's own intent goes back with the result, so the parent can match it to the
        // request it made.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    protected static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    protected static String text(View parent, int view) {
        return ((TextView) parent.findViewById(view)).getText().toString();
    }

    protected void click(Activity activity, int view) {
        View button = activity.findViewById(view);
        button.performClick();
        settle();
    }

    /** Opens the screen's menu, as the MENU key does, and picks the item with this label. */
    protected void chooseFromMenu(Activity screen, int label) {
        // The MENU key opens the app's own menu inside menuContainer. Items are matched by their
        // shown text against the label's string.
        screen.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ViewGroup menu = screen.findViewById(R.id.menuContainer);
        for (int i = 0; i < menu.getChildCount(); i++) {
            View item = menu.getChildAt(i);
            if (((TextView) item.findViewById(R.id.menuitem_text)).getText().toString().equals(screen.getString(label))) {
                item.performClick();
                settle();
                return;
            }
        }
        // Reached only when no item's text matched the label.
        fail("no menu item " + screen.getString(label));
    }

    /** The device's location fix. */
    protected void here(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // The fix reaches the app through the shadowed LocationManager, and settle() then lets the
        // app act on it.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        settle();
    }

    /** Answers the picture picker that the screen opened last with a new file of the device's gallery. */
    protected File pick(Activity screen, String name, String mimeType) throws Exception {
        File file = new File(app.getCacheDir(), name);
        // The file's content is its own name, as with uploads().
        Files.write(file.toPath(), name.getBytes(StandardCharsets.UTF_8));
        // Registers DeviceContent under the MediaStore authority, so the app can resolve the
        // returned content URI.
        Robolectric.setupContentProvider(DeviceContent.class, MediaStore.AUTHORITY);
        // Answers the intent the screen started last, assumed to be the picker, with RESULT_OK and
        // the file's URI.
        shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivity(), Activity.RESULT_OK,
            new Intent().setData(DeviceContent.uri(file, mimeType)));
        settle();
        return file;
    }
}
