package com.fenrotro.crazypads.presets;

import android.content.Context;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.ArrayList;

/**
 * Loads one preset of the presets configuration. A copy in internal storage, written by
 * ConfigUpdateTask, takes precedence over the bundled asset.
 */
public class PresetLoader {

    public String presetId;
    public String presetName;
    public String tutorialUrl;
    public ArrayList<String> colors;
    public ArrayList<Integer> modes;
    public ArrayList<Integer> cutGroups;


    public static PresetList loadList(Context c) {
        File localFile = new File(c.getFilesDir() + "/presets_configuration.json");
        // The local copy is read whenever it exists. If reading it fails, null is returned and the
        // asset is not tried.
        try (Reader reader = localFile.exists()
                ? new FileReader(localFile)
                : new InputStreamReader(c.getAssets().open("presets_configuration.json"), "UTF-8")) {
            return new Gson().fromJson(reader, PresetList.class);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Fills the fields from the preset at index id; false when there is no such preset.
     */
    public boolean loadPreset(String id, Context c) {
        PresetList list = loadList(c);
        // id must be a decimal integer string; anything else throws NumberFormatException.
        int index = Integer.parseInt(id);
        // An index past the list, such as "3" or "9" against a shorter configuration, gives false
        // and leaves the fields unchanged.
        if (list == null || list.getPresets() == null || index < 0 || index >= list.getPresets().size()) {
            return false;
        }
        PresetList.Preset preset = list.getPresets().get(index);
        presetId = preset.getId();
        presetName = preset.getName();
        tutorialUrl = preset.getTutorialUrl();
        colors = preset.getColors();
        modes = preset.getModes();
        cutGroups = preset.getCutGroups();
        return true;
    }

}
