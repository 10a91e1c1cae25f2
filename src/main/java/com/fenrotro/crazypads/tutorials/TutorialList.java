/*
 * Gson model for a tutorial JSON document whose "tutorials" array is read into a list of
 * PresetData entries.
 */
package com.fenrotro.crazypads.tutorials;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class TutorialList {
    @Expose
    @SerializedName("tutorials")
    private ArrayList<PresetData> tutorials = null;


    public ArrayList<PresetData> getTutorials() {
        return tutorials;
    }

}
