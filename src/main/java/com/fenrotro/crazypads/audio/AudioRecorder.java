package com.fenrotro.crazypads.audio;

import android.os.Environment;
import android.os.SystemClock;

import com.fenrotro.crazypads.MainActivity;
import com.fenrotro.crazypads.Pad;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Records pad hits as segments (the pad and its offsets from the start of the take) and mixes
 * their samples into a 16-bit mono WAV in the recordings folder.
 */
public class AudioRecorder {

    /**
     * This rate is used both to turn milliseconds into sample indices and in the WAV header.
     * Samples are mixed as read, with no resampling.
     */
    static final int SAMPLE_RATE = 44100;

    public final ArrayList<Segment> segments = new ArrayList<>();
    private final MainActivity activity;
    private boolean recording;
    private boolean fromFile;
    private long startTime;
    private short[] buffer;


    public AudioRecorder(MainActivity activity) {
        this.activity = activity;
    }

    public boolean isRecording() {
        return recording;
    }

    public void startRecording() {
        segments.clear();
        // This is the same clock as MotionEvent.getEventTime(), so event times can be passed in as
        // time.
        startTime = SystemClock.uptimeMillis();
        recording = true;
    }

    public void stopRecording() {
        recording = false;
    }

    /**
     * Samples are read from files (a downloaded preset) rather than from the assets.
     */
    public void setFromFile(boolean fromFile) {
        this.fromFile = fromFile;
    }

    public void onPadPressed(Pad pad, long time) {
        segments.add(new Segment(pad, time - startTime));
    }

    /**
     * Ends the pad's open segment, so that the mix cuts its sample there.
     */
    public void onPadReleased(Pad pad, long time) {
        // The search runs from the newest segment, so a release closes that pad's latest open hit.
        // Earlier hits already have an end.
        for (int i = segments.size() - 1; i >= 0; i--) {
            Segment segment = segments.get(i);
            if (segment.pad == pad && segment.end < 0) {
                segment.end = time - startTime;
                return;
            }
        }
    }

    /**
     * Mixes every segment's samples at its offset, cut at its release where one was recorded,
     * into the given buffer, or into a new one as long as the take when it is null.
     */
    public short[] dumpBuffer(short[] into) {
        ArrayList<short[]> samples = new ArrayList<>();
        int length = 0;
        for (Segment segment : segments) {
            short[] sample;
            try {
                // Samples are cached in each pad's Sound, so a pad hit many times is read once. A
                // failed read makes its segments silent.
                sample = segment.pad.sound.getSamples(activity, fromFile);
            } catch (IOException e) {
                e.printStackTrace();
                sample = new short[0];
            }
            samples.add(sample);
            // The take ends where its last-ending segment ends. A hit at 500 ms of an unreleased 1
            // s sample reaches 22050 + 44100 = 66150.
            length = Math.max(length, toSamples(segment.start) + segment.length(sample));
        }
        // The mix adds in int so overlapping hits can exceed 16 bits before clipping.
        int[] mix = new int[into == null ? length : into.length];
        for (int s = 0; s < segments.size(); s++) {
            Segment segment = segments.get(s);
            int offset = toSamples(segment.start);
            // With a caller's buffer, anything past its end is dropped.
            int end = Math.min(mix.length, offset + segment.length(samples.get(s)));
            for (int i = offset; i < end; i++) {
                mix[i] += samples.get(s)[i - offset];
            }
        }
        // The result is kept for saveRecording, which writes whatever the last call produced.
        buffer = into == null ? new short[length] : into;
        for (int i = 0; i < mix.length; i++) {
            // Sums are clipped to the 16-bit range: two samples of 30000 give 32767, not a wrapped
            // negative value.
            buffer[i] = (short) Math.max(Short.MIN_VALUE, Math.min(Short.MAX_VALUE, mix[i]));
        }
        return buffer;
    }

    /**
     * Writes the mixed buffer as name.wav into the recordings folder. A name the user did not type
     * gets a number instead of overwriting an earlier take.
     */
    public void saveRecording(String name, boolean typed) {
        File folder = new File(Environment.getExternalStorageDirectory() + "/Crazy Pads");
        File file = new File(folder, name + ".wav");
        // An untyped name tries "name 2", "name 3" and so on until a free one is found. A typed
        // name overwrites.
        for (int n = 2; !typed && file.exists(); n++) {
            file = new File(folder, name + " " + n + ".wav");
        }
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(file))) {
            // Each 16-bit sample takes two bytes.
            int dataSize = buffer.length * 2;
            // WAV fields are little-endian, while DataOutputStream writes big-endian, hence every
            // reverseBytes.
            out.writeBytes("RIFF");
            // The RIFF size counts everything after its own 8 bytes: 36 header bytes plus the
            // data. One second is 88200 + 36 = 88236.
            out.writeInt(Integer.reverseBytes(36 + dataSize));
            out.writeBytes("WAVEfmt ");
            out.writeInt(Integer.reverseBytes(16));
            // Format 1 is PCM; the next field is 1 channel.
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeShort(Short.reverseBytes((short) 1));
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE));
            // Byte rate is 44100 × 2 = 88200; each frame is 2 bytes of 16 bits.
            out.writeInt(Integer.reverseBytes(SAMPLE_RATE * 2));
            out.writeShort(Short.reverseBytes((short) 2));
            out.writeShort(Short.reverseBytes((short) 16));
            out.writeBytes("data");
            out.writeInt(Integer.reverseBytes(dataSize));
            for (short sample : buffer) {
                out.writeShort(Short.reverseBytes(sample));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    static int toSamples(long millis) {
        // The multiply happens in long before dividing, so it neither overflows nor loses the
        // fraction early: 250 ms gives 11025.
        return (int) (millis * SAMPLE_RATE / 1000);
    }

    /**
     * One pad hit: its start and, once released, its end in milliseconds from the take's start.
     */
    public static class Segment {
        final Pad pad;
        final long start;
        /**
         * -1 means the pad is still held.
         */
        long end = -1;

        Segment(Pad pad, long start) {
            this.pad = pad;
            this.start = start;
        }

        int length(short[] sample) {
            // A released hit is cut at its release: held 100 ms, it keeps at most 4410 samples.
            return end < 0 ? sample.length : Math.min(sample.length, toSamples(end - start));
        }
    }

}
