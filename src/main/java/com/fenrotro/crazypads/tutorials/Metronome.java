/*
 * Drives a Ticker at a fixed rate on a scheduled executor. start schedules it with no initial
 * delay and a period of 15000/bpm milliseconds, a quarter of 60000/bpm, e.g. 150 ms at 100 bpm;
 * stop rewinds the ticker and shuts the executor down.
 */
package com.fenrotro.crazypads.tutorials;

import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class Metronome {

    private Ticker ticker;
    public int bpm = 100;
    private ScheduledThreadPoolExecutor executor;


    public Metronome(int startBPM, Ticker.BeatListener listener, int beats) {

        bpm = startBPM;
        ticker = new Ticker(listener, beats);
        executor = new ScheduledThreadPoolExecutor(8);

    }

    public void start() {

        executor = new ScheduledThreadPoolExecutor(8);


        executor.scheduleAtFixedRate(ticker,
                0,
                15000/bpm,
                TimeUnit.MILLISECONDS);

    }

    public void stop() {
        ticker.rewind();
        executor.shutdownNow();
    }
}
