/*
 * Gson model for one tutorial entry: a bpm and a sequence held as a list of integer lists, filled
 * by reflection from JSON and read through getters only.
 */
package com.fenrotro.crazypads.tutorials;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PresetData {
    @Expose
    @SerializedName("bpm")
    private Integer bpm;
    @Expose
    @SerializedName("sequence")
    private ArrayList<ArrayList<Integer>> sequence = null;



    public Integer getBpm() {
        return bpm;
    }

    public ArrayList<ArrayList<Integer>> getSequence() {
        return sequence;
    }

}
