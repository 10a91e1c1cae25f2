/*
 * Tests how pad touches turn into SoundPool calls. A SoundPool shadow logs every play and stop and
 * hands out stream ids 1, 2, 3 and so on. The log helper sets each of the twelve pads' sampleId to
 * its index, so "play N" names pad N, and it clears the shared static log and counter. The tests
 * cover cut groups stopping each other's streams, the tutorial lighting pads step by step and
 * wrapping, and the preview playing a sequence until pressed again.
 */
package com.fenrotro.crazypads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.media.SoundPool;
import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSoundPool;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Installs LoggingPool in place of Robolectric's default SoundPool shadow for every test in this
 * class.
 */
@Config(shadows = PadsTest.LoggingPool.class)
public class PadsTest extends AppTestBase
{
    /** Logs what the app plays and stops; each play gets its own stream id. */
    @Implements(SoundPool.class)
    public static class LoggingPool extends ShadowSoundPool
    {
        /**
         * Static so that every SoundPool instance's shadow writes to one log that the tests read
         * and reset through the class.
         */
        static final List<String> log = new ArrayList<>();
        static int streams;

        @Implementation
        protected int _play(int soundID, float left, float right, int priority, int loop, float rate)
        {
            log.add("play " + soundID);
            // Pre-increment, so the first play after a reset returns stream 1, never 0.
            return ++streams;
        }

        @Implementation
        protected void stop(int streamID)
        {
            log.add("stop " + streamID);
        }
    }

    private List<String> log(MainActivity activity)
    {
        for (int i = 0; i < 12; i++) {
            activity.pads[i].sampleId = i;
        }
        LoggingPool.streams = 0;
        LoggingPool.log.clear();
        return LoggingPool.log;
    }

    @Test
    public void padsPlayAndCutGroupsStopEachOther()
    {
        pastFirstRun();
        MainActivity activity = startMain();
        List<String> log = log(activity);
        tap(activity.pads[0]);
        assertEquals(Arrays.asList("play 0"), log);
        log.clear();
        long now = SystemClock.uptimeMillis();
        touch(activity.pads[4], MotionEvent.ACTION_DOWN, now);
        touch(activity.pads[5], MotionEvent.ACTION_DOWN, now);
        touch(activity.pads[5], MotionEvent.ACTION_UP, now);
        // Stream ids keep counting from the earlier tap because only the list was cleared. Pad 0
        // got 1, pad 4 gets 2 and pad 5 gets 3. Lifting pad 5 logs stop 3, its own stream, and
        // then stop 2, pad 4's stream.
        assertEquals(Arrays.asList("play 4", "play 5", "stop 3", "stop 2"), log);
        log.clear();
        tap(activity.pads[6]);
        // Pad 6 plays as stream 4, and the same tap ends by stopping that stream.
        assertEquals(Arrays.asList("play 6", "stop 4"), log);
    }

    @Test
    public void tutorialLightsStepsAndWraps()
    {
        pastFirstRun();
        MainActivity activity = startMain();
        Pad[] pads = activity.pads;
        // Switching the tutorial on lights its first step, pads 0 and 4.
        activity.tutorialButton.performClick();
        assertSame(pads[0].pressedDrawable, pads[0].getBackground());
        assertSame(pads[4].pressedDrawable, pads[4].getBackground());
        // Tapping pad 0 twice and the unlit pad 7 leaves the first step lit. Only the tap on pad 4
        // moves the light on to pad 1.
        tap(pads[0]);
        tap(pads[0]);
        tap(pads[7]);
        assertSame(pads[0].pressedDrawable, pads[0].getBackground());
        assertSame(pads[1].normalDrawable, pads[1].getBackground());
        tap(pads[4]);
        assertSame(pads[0].normalDrawable, pads[0].getBackground());
        assertSame(pads[1].pressedDrawable, pads[1].getBackground());
        // Tapping 1, 2, 5 and 3 goes through the remaining lit steps, after which the tutorial
        // wraps back to its first step with pad 0 lit again.
        for (int pad : new int[] {1, 2, 5, 3}) {
            tap(pads[pad]);
        }
        assertSame(pads[3].normalDrawable, pads[3].getBackground());
        assertSame(pads[0].pressedDrawable, pads[0].getBackground());
        // A second press switches the tutorial off and puts the pads back to their normal
        // drawable.
        activity.tutorialButton.performClick();
        assertSame(pads[0].normalDrawable, pads[0].getBackground());
    }

    @Test
    public void previewPlaysTheSequenceUntilStopped() throws InterruptedException
    {
        pastFirstRun();
        MainActivity activity = startMain();
        List<String> log = log(activity);
        activity.previewButton.performClick();
        Thread.sleep(220); // the main thread is busy for two ticks
        // Polls until pad 1, the third pad of the sequence, has played.
        await(() -> log.contains("play 1"));
        List<String> plays = new ArrayList<>();
        for (String entry : log) {
            if (entry.startsWith("play")) {
                plays.add(entry);
            }
        }
        // Only play entries are compared, so stops logged in between do not matter. Since sampleId
        // equals the pad index, the sequence starts with pads 0, 4 and 1.
        assertEquals(Arrays.asList("play 0", "play 4", "play 1"), plays.subList(0, 3));
        activity.previewButton.performClick();
        // After the second press, a short settle lets a pending tick finish. The log size taken
        // then must not grow over the next 400 ms.
        settle(100);
        int played = log.size();
        settle(400);
        assertEquals(played, log.size());
        // The tutorial button is fully opaque again once the preview has stopped.
        assertTrue(activity.tutorialButton.getAlpha() == 1);
    }
}
