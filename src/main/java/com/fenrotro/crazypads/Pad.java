package com.fenrotro.crazypads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.fenrotro.crazypads.audio.Sound;

/**
 * One of the twelve pads: plays its sample through MainActivity while touched and shows a normal
 * or a pressed look made from its preset colour.
 */
public class Pad extends View
{
    public int sampleId;
    public String sampleName;
    public Sound sound = new Sound();
    public int streamId;
    public float volume = 1.0f;
    // 1 stops the sound when the pad is released; 0 lets it play to its end
    public int touchMode;
    // the cut group, -1 for none
    public Integer cutGroup = -1;
    private int padStreamID;
    private boolean mustBeCutInRecording;
    private boolean previewMode;
    private boolean tutorialRunning;
    private boolean lit;
    GradientDrawable normalDrawable;
    GradientDrawable pressedDrawable;
    private PadTutorialListener tutorialListener;

    public Pad(Context context)
    {
        super(context);
    }

    public Pad(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    /**
     * color must be a string Color.parseColor accepts, such as "#FF9900", or it throws
     * IllegalArgumentException. Call this before the first touch so that both drawables exist.
     */
    public void setPadDrawables(String color)
    {
        int pressed = Color.parseColor(color);
        normalDrawable = new GradientDrawable();
        normalDrawable.setCornerRadius(16);
        // The normal look is the preset colour at a third of each channel: #FF9900 gives (85, 51,
        // 0), with a full-colour border.
        normalDrawable.setColor(Color.rgb(Color.red(pressed) / 3, Color.green(pressed) / 3, Color.blue(pressed) / 3));
        normalDrawable.setStroke(4, pressed);
        pressedDrawable = new GradientDrawable();
        pressedDrawable.setCornerRadius(16);
        pressedDrawable.setColor(pressed);
        showNormal();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // during the preview the pads only flash
        if (previewMode) {
            // The touch is consumed but nothing plays and the look does not change.
            return true;
        }
        // The pad must sit in a MainActivity; any other context throws ClassCastException here.
        MainActivity activity = (MainActivity) getContext();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            setBackground(pressedDrawable);
            activity.playPad(this, event.getEventTime());
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            // A pad lit by showPressed stays lit after release, so touching it does not clear the
            // highlight.
            setBackground(lit ? pressedDrawable : normalDrawable);
            // In any other mode the sample keeps playing after the finger lifts.
            if (touchMode == 1) {
                activity.stopPad(this, event.getEventTime());
            }
            if (tutorialRunning && tutorialListener != null) {
                tutorialListener.onPadReleased(this);
            }
        }
        // Returning true on ACTION_DOWN is what makes the view receive the later UP or CANCEL.
        return true;
    }

    public void setIPadTutorialListener(PadTutorialListener listener)
    {
        tutorialListener = listener;
    }

    /**
     * Forgets the samples read for a recording; they are read again for the next one.
     */
    public void resetSound()
    {
        // setName clears the cached samples, so the next mix reads the file again.
        sound.setName(sampleName);
    }

    public void setPreviewMode(boolean previewMode)
    {
        this.previewMode = previewMode;
    }

    public void setTutorialRunning(boolean tutorialRunning)
    {
        this.tutorialRunning = tutorialRunning;
    }

    public void showNormal()
    {
        lit = false;
        setBackground(normalDrawable);
    }

    public void showPressed()
    {
        lit = true;
        setBackground(pressedDrawable);
    }

    /**
     * Shows the pressed look for a moment, then the look the pad had.
     */
    public void flash()
    {
        setBackground(pressedDrawable);
        postDelayed(new Runnable() {
            @Override
            public void run() {
                // The lit state is read when the 100 ms delay ends, so a showPressed or showNormal
                // made in between wins.
                setBackground(lit ? pressedDrawable : normalDrawable);
            }
        }, 100);
    }

    public int getPadStreamID()
    {
        return padStreamID;
    }

    public void setPadStreamID(int padStreamID)
    {
        this.padStreamID = padStreamID;
    }

    public boolean getIsPadMustBeCutedInRecording()
    {
        return mustBeCutInRecording;
    }

    public void setIsPadMustBeCutedInRecording(boolean mustBeCut)
    {
        mustBeCutInRecording = mustBeCut;
    }

    public interface PadTutorialListener
    {
        void onPadPressed(int streamID, Pad pad);

        void onPadReleased(Pad pad);
    }
}
