/*
 * Data model for the presets configuration JSON, as Gson maps it. The position of a Preset in the
 * presets list is its ID everywhere else, so the order of the JSON array matters. PresetLoader
 * parses it with a plain new Gson(), which ignores @Expose, so the keys come from @SerializedName
 * alone.
 */
package com.fenrotro.crazypads.presets;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Root JSON object of the presets configuration: its version and the presets, indexed by ID.
 */
public class PresetList {
    @Expose
    @SerializedName("version")
    private String version;
    @Expose
    @SerializedName("presets")
    private ArrayList<Preset> presets = null;


    public String getVersion() {
        // Compared as text against the "currentConfigurationVersion" preference, which ConfigTest
        // expects to be "2" after an update.
        return version;
    }

    public ArrayList<Preset> getPresets() {
        return presets;
    }

    /**
     * One preset: its sound folder id, how the sound-packs screen shows it, and its twelve pads.
     */
    public static class Preset {
        @Expose
        @SerializedName("id")
        private String id;
        @Expose
        @SerializedName("name")
        private String name;
        @Expose
        @SerializedName("tag")
        private String tag;
        @Expose
        @SerializedName("logo")
        private String logo;
        /**
         * The JSON key "new" is a Java keyword, so the field uses another name, and
         * PresetsActivity passes the string to its adapter unchanged.
         */
        @Expose
        @SerializedName("new")
        private String newFlag;
        /**
         * A missing key gives false, and PresetsActivity then treats the preset as paid.
         */
        @Expose
        @SerializedName("free")
        private boolean free;
        /**
         * Sent to MainActivity as "isPresetDownloadable". ConfigTest shows such a preset playing
         * samples from its folder in external storage.
         */
        @Expose
        @SerializedName("downloadable")
        private boolean downloadable;
        @Expose
        @SerializedName("tutorialUrl")
        private String tutorialUrl;
        @Expose
        @SerializedName("colors")
        private ArrayList<String> colors;
        @Expose
        @SerializedName("modes")
        private ArrayList<Integer> modes;
        @Expose
        @SerializedName("cutGroups")
        private ArrayList<Integer> cutGroups;


        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getTag() {
            return tag;
        }

        public String getLogo() {
            return logo;
        }

        public String getNew() {
            return newFlag;
        }

        public boolean isFree() {
            return free;
        }

        public boolean isDownloadable() {
            return downloadable;
        }

        public String getTutorialUrl() {
            return tutorialUrl;
        }

        public ArrayList<String> getColors() {
            return colors;
        }

        public ArrayList<Integer> getModes() {
            return modes;
        }

        public ArrayList<Integer> getCutGroups() {
            return cutGroups;
        }
    }

}
