package com.garsazo.ui;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.shadowMainLooper;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.garsazo.AppTestRunner;
import com.garsazo.service.AuthService;
import com.garsazo.ui.activity.HomeActivity;

import java.time.Duration;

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
        store = StandInServer.start().store = new Store();
        app = RuntimeEnvironment.getApplication();
        background = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(background);
    }

    /** Runs the app's background jobs and its UI thread, a second of its clock at a time, until both rest. */
    protected void settle() {
        do {
            shadowMainLooper().idleFor(Duration.ofSeconds(1));
        } while (background.runAll() > 0);
    }

    /** A member of the stand-in's data, with the password "secret1". */
    protected Store.Member member(String firstName) {
        return store.register(firstName.toLowerCase() + "@example.org", "secret1", firstName, "Lee", null);
    }

    protected void logIn(Store.Member member) throws Exception {
        AuthService.authenticate(member.email, member.password, app);
    }

    /** The app as the launcher starts it, settled. */
    protected HomeActivity home() {
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, launcher).setup().get();
        settle();
        return home;
    }

    /** The screen that the activity started last, created and shown. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        settle();
        return activity;
    }

    /** Hands the result that the finished child set back to the parent that started it for a result. */
    protected void answer(Activity parent, Activity child) {
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        settle();
    }

    protected static void type(Activity activity, int field, String text) {
        ((TextView) activity.findViewById(field)).setText(text);
    }

    protected static String text(Activity activity, int view) {
        return ((TextView) activity.findViewById(view)).getText().toString();
    }

    protected void click(Activity activity, int view) {
        View button = activity.findViewById(view);
        button.performClick();
        settle();
    }
}
