package com.fenrotro.crazypads.tutorials;

import android.app.Activity;

/**
 * Steps a beat counter from 0 to beatCount-1, then wraps to 0.
 */
public class Ticker implements Runnable {

    private BeatListener listener;

    // tutorial beat
    public int beat = -1;
    private int beatCount;


    public Ticker(BeatListener l, int bc) {
        listener = l;
        beatCount = bc;
    }

    /**
     * The listener must be an Activity, otherwise the cast throws ClassCastException.
     */
    private void notifyBeat() {

        // the beat of this tick, read before run() moves on to the next one
        final int current = beat;

        // update on Ui Thread
        ((Activity) listener).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // beat is ready - update UI
                if(current != -1)
                    listener.onBeat(current);
            }
        });

    }

    /**
     * Rewinds to the first beat; a beat of -1 means not started.
     */
    public void rewind() {
        beat = 0;
    }

    // runnable interface
    @Override
    public void run() {

        // method run once per beat (at beat)

        int lastBeat = beat;

        // notify that curBeat is ready to play
        notifyBeat();

        // wrap around to the first beat after the final one
        if (lastBeat == beatCount - 1)
            beat = -1;
        // With 4 beats, after beat 3 it goes to -1 and then 0.
        beat++;

    }

    public interface BeatListener {
        public void onBeat(int beat);
    }


}
