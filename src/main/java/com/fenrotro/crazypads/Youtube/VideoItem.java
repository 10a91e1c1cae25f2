package com.fenrotro.crazypads.Youtube;

import android.graphics.drawable.Drawable;

/**
 * A video row: its title and an already loaded thumbnail.
 */
public class VideoItem {

    private String title;
    private Drawable thumbnail;


    /**
     * Both fields are set once here; there are no setters.
     */
    public VideoItem(String title, Drawable thumbnail) {
        this.title = title;
        this.thumbnail = thumbnail;
    }

    public String getTitle() {
        return title;
    }

    public Drawable getThumbnail() {
        return thumbnail;
    }

}
