package com.fenrotro.crazypads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import beatstore.BeatstoreServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.util.function.BooleanSupplier;

/**
 * Starts the beatstore stand-in and MainActivity as the launcher does, and drives the UI.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase
{
    protected BeatstoreServer server;
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void startServer()
    {
        server = BeatstoreServer.start();
        app = RuntimeEnvironment.getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(app);
    }

    /** Marks the intro as done and grants the storage permission, as after a first run. */
    protected void pastFirstRun()
    {
        // These values make MainActivity skip its first-run intro.
        prefs.edit().putString("tutorials_how_to_use", "done").putBoolean("isRated", true).apply();
        shadowOf(app).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
    }

    protected MainActivity startMain()
    {
        return startMain(new Intent());
    }

    protected MainActivity startMain(Intent extras)
    {
        // The caller's extras are copied first, then the launcher action and class are set on top.
        Intent launch = new Intent(extras).setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, launch);
        return controller.setup().get();
    }

    /** Lets the main looper and the AsyncTasks run for a while. */
    protected static void settle(int millis) throws InterruptedException
    {
        // Steps are 50 ms: settle(1500) runs 30 idles and sleeps, then one more idle.
        for (int waited = 0; waited < millis; waited += 50) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        // The final idle runs whatever the last sleep let background tasks post.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the main looper and the AsyncTasks run until done holds, five seconds at most. */
    protected static void await(BooleanSupplier done) throws InterruptedException
    {
        // This stops after 100 × settle(50), about 5 s, without failing; callers assert
        // afterwards.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            settle(50);
        }
    }

    /** Waits until the start's ConfigUpdateTask has stored the stand-in's newer files. */
    protected void awaitConfigUpdate() throws InterruptedException
    {
        // Only the tutorials file is polled; callers check the other file themselves.
        await(() -> new File(app.getFilesDir(), "preset_tutorials.json").exists());
    }

    protected static void touch(View view, int action, long time)
    {
        // The event is at (10, 10) inside the view, with down time equal to event time and no meta
        // keys.
        MotionEvent event = MotionEvent.obtain(time, time, action, 10, 10, 0);
        view.dispatchTouchEvent(event);
        // The event is recycled after dispatch to return it to the pool.
        event.recycle();
    }

    /** Presses and releases a view at the current clock. */
    protected static void tap(View view)
    {
        long now = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, now);
        // Down and up share one timestamp, so the tap has zero duration.
        touch(view, MotionEvent.ACTION_UP, now);
    }

    protected static Intent nextStarted(Activity activity)
    {
        // Each call takes the next queued start; it is null when none is left.
        return shadowOf(activity).getNextStartedActivity();
    }
}
