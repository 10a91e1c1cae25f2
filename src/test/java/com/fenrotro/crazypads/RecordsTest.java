/*
 * Runs the records screen on two takes made through MainActivity. It checks that rows list the
 * takes by path, that a tap plays one and that a right swipe deletes one. Sharing the other goes
 * through a chooser whose SEND intent carries a FileProvider content URI. Each take is registered
 * with ShadowMediaPlayer so that playing its path can start.
 */
package com.fenrotro.crazypads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

public class RecordsTest extends AppTestBase
{
    /**
     * Records one 100 ms tap on pad 0 and saves it under the given name. It waits for saving to
     * end and returns the upper-cased path the save writes.
     */
    private File record(MainActivity main, String name) throws InterruptedException
    {
        main.recordButton.performClick();
        long t = SystemClock.uptimeMillis();
        touch(main.pads[0], MotionEvent.ACTION_DOWN, t);
        touch(main.pads[0], MotionEvent.ACTION_UP, t + 100);
        main.recordButton.performClick();
        ((EditText) main.currentDialog.findViewById(R.id.editTextDialogSaveRecord)).setText(name);
        main.currentDialog.findViewById(R.id.buttonDialogSaveRecordSave).performClick();
        File file = new File(Environment.getExternalStorageDirectory(), "Crazy Pads/" + name.toUpperCase() + ".wav");
        await(() -> !main.saveProgressDialog.isShowing());
        // Robolectric's MediaPlayer shadow rejects data sources it has no media info for. Here the
        // info gives 1000 ms of duration and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        return file;
    }

    private static View row(RecyclerView list, int position)
    {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * A hand-made drag along the middle of the first row. It goes down at x 20, moves twenty times
     * by 22 px at 10 ms apart to x 460, then lifts at 460, a 440 px drag to the right. The final 2
     * s idle lets the dismissal and removal finish.
     */
    private static void swipeRight(RecyclerView list)
    {
        float y = list.getChildAt(0).getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
        for (int i = 1; i <= 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 20 + 22 * i, y, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 460, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    @Test
    public void listsPlaysDeletesAndSharesRecords() throws InterruptedException
    {
        pastFirstRun();
        MainActivity main = startMain();
        File one = record(main, "one");
        File two = record(main, "two");
        NavigationView nav = main.findViewById(R.id.nav_view);
        main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_records));
        RecordsActivity activity = Robolectric.buildActivity(RecordsActivity.class, nextStarted(main)).setup().get();
        RecyclerView list = activity.findViewById(R.id.records_list);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(one.getPath(), ((TextView) row(list, 0).findViewById(R.id.recordText)).getText().toString());
        assertEquals(two.getPath(), ((TextView) row(list, 1).findViewById(R.id.recordText)).getText().toString());

        // Tapping the first row starts the activity's player on that file.
        row(list, 0).performClick();
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(activity.player).getState());

        // The swipe removes the first row from the adapter and deletes its file from storage.
        swipeRight(list);
        assertEquals(1, list.getAdapter().getItemCount());
        assertFalse(one.exists());

        // The remaining row is now TWO, and its share button starts a chooser.
        row(list, 0).findViewById(R.id.recordShare).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The URI combines the FileProvider authority, a records path and the saved file name.
        assertEquals(Uri.parse("content://com.fenrotro.crazypads.fileprovider/records/TWO.wav"),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
