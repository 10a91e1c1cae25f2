/*
 * Drives MainActivity's navigation drawer and the side effects of its items. These are opening the
 * drawer from the menu button, the store links for more apps and rating, and the launch dialog
 * that stays hidden once rated. The contact dialog's message must reach the server's review list.
 * A second test takes the activity through stop and restart to check that its SoundPool survives
 * but is released on back. A third test lays out VideoAdapter in a bare RecyclerView to check row
 * binding and the click listener.
 */
package com.fenrotro.crazypads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrotro.crazypads.Youtube.VideoItem;
import com.fenrotro.crazypads.adapters.VideoAdapter;
import com.google.android.material.navigation.NavigationView;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

public class LinksTest extends AppTestBase
{
    static final String STORE = "https://play.google.com/store/apps/";

    /**
     * Finds the item by id in the drawer's NavigationView, so tests can pass it straight to
     * onNavigationItemSelected without clicking through the menu views.
     */
    static MenuItem item(MainActivity activity, int id)
    {
        return ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu().findItem(id);
    }

    @Test
    public void drawerLinksRatingAndContact() throws Exception
    {
        MainActivity activity = startMain();
        // A dialog is already showing at launch and is dismissed before the drawer is used; after
        // rating, a fresh start leaves the latest dialog hidden.
        AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(prompt.isShowing());
        prompt.dismiss();
        activity.menuButton.performClick();
        // The drawer slides open by animation, and its scroll only advances when computeScroll
        // runs. So the main looper is idled 40 times by 20 ms, 800 ms in all, with computeScroll
        // after each step.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            activity.drawerLayout.computeScroll();
        }
        assertTrue(activity.drawerLayout.isDrawerOpen(Gravity.START));
        activity.onNavigationItemSelected(item(activity, R.id.nav_more_apps));
        Intent more = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, more.getAction());
        assertTrue(more.getDataString().startsWith(STORE));
        activity.onNavigationItemSelected(item(activity, R.id.nav_rate_us));
        // The rate link is the store page of the app's own package, and choosing it sets isRated
        // in prefs.
        assertEquals(STORE + "details?id=com.fenrotro.crazypads", nextStarted(activity).getDataString());
        assertTrue(prefs.getBoolean("isRated", false));
        // The activity from this second start is not used; only the state of the latest dialog
        // matters.
        startMain();
        assertFalse(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        activity.onNavigationItemSelected(item(activity, R.id.nav_contact_us));
        AlertDialog contact = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(contact).getView()).setText("Great pads");
        contact.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The message reaches the server asynchronously, so the test polls the server's review
        // list before asserting.
        await(() -> server.reviews().contains("Great pads"));
        assertTrue(server.reviews().contains("Great pads"));
    }

    @Test
    public void padsPlayAfterRecordsAndBackFinishes()
    {
        pastFirstRun();
        // Built with an explicit controller instead of startMain so the same controller can drive
        // the lifecycle below.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_MAIN).setClassName(app, MainActivity.class.getName())).setup();
        MainActivity activity = controller.get();
        activity.onNavigationItemSelected(item(activity, R.id.nav_records));
        assertEquals(RecordsActivity.class.getName(), nextStarted(activity).getComponent().getClassName());
        assertEquals("0", prefs.getString("currentPresetID", null));
        // Runs pause, stop, restart, start and resume. The pool must not be left released
        // afterwards, and a pad must still get a stream.
        controller.pause().stop().restart().start().resume();
        // PlayerBase.mState 0 = released; Robolectric's play returns 1 even then
        assertNotEquals(0, (int) ReflectionHelpers.getField(activity.soundPool, "mState"));
        tap(activity.pads[0]);
        assertNotEquals(0, activity.pads[0].streamId);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Back finishes the activity and leaves the pool released, with mState 0.
        assertEquals(0, (int) ReflectionHelpers.getField(activity.soundPool, "mState"));
    }

    @Test
    public void videoAdapterBindsRowsAndReportsClick()
    {
        pastFirstRun();
        MainActivity activity = startMain();
        // Two ColorDrawables with different colours give two distinct thumbnail objects, so
        // assertSame can tell the rows apart.
        List<VideoItem> videos = Arrays.asList(new VideoItem("One", new ColorDrawable(1)),
                new VideoItem("Two", new ColorDrawable(2)));
        VideoAdapter adapter = new VideoAdapter(videos);
        // A one-element array lets the lambda record the clicked item, since locals captured by a
        // lambda must be effectively final.
        VideoItem[] clicked = new VideoItem[1];
        adapter.setListener(video -> clicked[0] = video);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(adapter);
        // An exact 2000 px measure and layout gives the RecyclerView room to create both rows
        // without a window, so getChildCount reflects the adapter's two items.
        int spec = View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY);
        list.measure(spec, spec);
        list.layout(0, 0, 2000, 2000);
        assertEquals(2, list.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = list.getChildAt(i);
            assertEquals(videos.get(i).getTitle(), ((TextView) row.findViewById(R.id.userVideoTitleTextView)).getText());
            assertSame(videos.get(i).getThumbnail(), ((ImageView) row.findViewById(R.id.userVideoThumbImageView)).getDrawable());
        }
        list.getChildAt(1).performClick();
        assertSame(videos.get(1), clicked[0]);
    }
}
