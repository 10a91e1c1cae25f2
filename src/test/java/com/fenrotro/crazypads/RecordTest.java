/*
 * Checks the WAV files that recording writes to the Crazy Pads folder on external storage. One
 * test taps two pads at known times and rebuilds the expected mix from the asset samples, then
 * compares the file sample by sample. The other checks that takes saved without a name are
 * numbered after the preset rather than overwriting each other. It also checks that cancelling
 * discards the take and that a take with no touches writes no file.
 */
package com.fenrotro.crazypads;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;

import org.junit.Test;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.Arrays;

public class RecordTest extends AppTestBase
{
    private final File folder = new File(Environment.getExternalStorageDirectory(), "Crazy Pads");

    private static short[] samples(byte[] wav)
    {
        // Skips the 44-byte WAV header and reads the rest as 16-bit little-endian samples. An odd
        // trailing byte is dropped.
        short[] samples = new short[(wav.length - 44) / 2];
        ByteBuffer.wrap(wav, 44, wav.length - 44).order(ByteOrder.LITTLE_ENDIAN).asShortBuffer().get(samples);
        return samples;
    }

    private short[] asset(String name) throws IOException
    {
        try (InputStream in = app.getAssets().open(name)) {
            return samples(in.readAllBytes());
        }
    }

    /** Stops the take and answers the save dialog with the name, or cancels it when null. */
    private void finish(MainActivity activity, String name) throws InterruptedException
    {
        // This second press of the record button ends the take and opens the save dialog held in
        // currentDialog.
        activity.recordButton.performClick();
        if (name == null) {
            activity.currentDialog.findViewById(R.id.buttonDialogSaveRecordCancel).performClick();
            return;
        }
        ((EditText) activity.currentDialog.findViewById(R.id.editTextDialogSaveRecord)).setText(name);
        activity.currentDialog.findViewById(R.id.buttonDialogSaveRecordSave).performClick();
        // Saving runs behind saveProgressDialog, so waiting for it to close ensures the file is
        // written before it is read.
        await(() -> !activity.saveProgressDialog.isShowing());
        assertFalse(activity.saveProgressDialog.isShowing());
    }

    @Test
    public void recordedPadsAreMixedAtTheirOffsets() throws Exception
    {
        pastFirstRun();
        MainActivity activity = startMain();
        activity.recordButton.performClick();
        long start = SystemClock.uptimeMillis();
        touch(activity.pads[0], MotionEvent.ACTION_DOWN, start + 100);
        touch(activity.pads[0], MotionEvent.ACTION_UP, start + 120);
        touch(activity.pads[4], MotionEvent.ACTION_DOWN, start + 200);
        touch(activity.pads[4], MotionEvent.ACTION_UP, start + 250);
        finish(activity, "take");

        short[] one = asset("electro/electro_1.wav");
        short[] five = asset("electro/electro_5.wav");
        // The offsets imply 44100 samples per second. Pad 0 goes down 100 ms after the start, at
        // 4410, and pad 4 at 200 ms, at 8820. Pad 4 is held for 50 ms, so only 2205 of its samples
        // are mixed, while pad 0's sample plays out in full. The array length is whichever of the
        // two ends is later.
        short[] expected = new short[Math.max(4410 + one.length, 8820 + 2205)];
        for (int i = 0; i < one.length; i++) {
            // Overlapping samples are summed as shorts, and the compound assignment wraps any sum
            // beyond the 16-bit range.
            expected[4410 + i] += one[i];
        }
        for (int i = 0; i < 2205; i++) {
            expected[8820 + i] += five[i];
        }
        // The name "take" is saved upper-cased as TAKE.wav.
        byte[] wav = Files.readAllBytes(new File(folder, "TAKE.wav").toPath());
        assertEquals("RIFF", new String(wav, 0, 4, "US-ASCII"));
        assertArrayEquals(expected, samples(wav));
    }

    @Test
    public void unnamedTakesKeepEarlierOnesAndCancelWritesNothing() throws Exception
    {
        pastFirstRun();
        MainActivity activity = startMain();
        for (int take = 0; take < 2; take++) {
            activity.recordButton.performClick();
            tap(activity.pads[1]);
            // An empty name falls back to the preset's name, so the second unnamed take becomes
            // "ELECTRO 2" and does not replace the first.
            finish(activity, "");
        }
        activity.recordButton.performClick();
        tap(activity.pads[1]);
        finish(activity, null);
        // Cancel empties the recorder's segment list.
        assertEquals(0, activity.recorder.segments.size());
        activity.recordButton.performClick();
        // This take has no pad touches and leaves no file, so only the two ELECTRO files remain.
        finish(activity, "empty");
        String[] names = folder.list();
        Arrays.sort(names);
        assertArrayEquals(new String[] {"ELECTRO 2.wav", "ELECTRO.wav"}, names);
    }
}
