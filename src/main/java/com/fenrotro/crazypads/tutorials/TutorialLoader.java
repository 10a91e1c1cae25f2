/*
 * Loads tutorial entries from one of two JSON documents with Gson. The options flag picks
 * basic_tutorials.json when true and preset_tutorials.json when false. For either document, a copy
 * in the app's files directory is used when present, and otherwise the bundled asset of the same
 * name. Read failures are printed and yield an empty list.
 */
package com.fenrotro.crazypads.tutorials;

import android.content.Context;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class TutorialLoader {



    public ArrayList<PresetData> loadTutorials(Context c, boolean options) {

        TutorialList tList = null;
        PreferenceManager.getDefaultSharedPreferences(c);

        Gson g = new Gson();

        try {


            if(options) { // load tutes to list


                // check for a local copy
                File basicFile = new File(c.getFilesDir() + "/basic_tutorials.json");

                if (basicFile.exists()) {
                    Log.d("crazy_pads", "Tutorial list from file");
                    String filePath = c.getFilesDir() + "/basic_tutorials.json";
                    // try-with-resources closes the reader even when parsing throws.
                    try (FileReader reader = new FileReader(filePath)) {
                        tList = g.fromJson(reader, TutorialList.class);
                    }
                }
                // no local storage, load from assets
                else {
                    Log.d("crazy_pads", "Tutorial list from assets");

                    InputStream is = c.getAssets().open("basic_tutorials.json");
                    // The asset is read in one call into a buffer sized by available(), then
                    // decoded as UTF-8 before parsing.
                    int size = is.available();

                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();

                    String jsonPresetsFromAssets = new String(buffer, "UTF-8");

                    tList = g.fromJson(jsonPresetsFromAssets, TutorialList.class);

                }
            }
            // load per preset
            else{

                // check for a local copy
                File basicFile = new File(c.getFilesDir() + "/preset_tutorials.json");

                if (basicFile.exists()) {

                    String filePath = c.getFilesDir() + "/preset_tutorials.json";
                    try (FileReader reader = new FileReader(filePath)) {
                        tList = g.fromJson(reader, TutorialList.class);
                    }
                }
                // no local storage, load from assets
                else {


                    InputStream is = c.getAssets().open("preset_tutorials.json");
                    int size = is.available();

                    byte[] buffer = new byte[size];
                    is.read(buffer);
                    is.close();

                    String jsonPresetsFromAssets = new String(buffer, "UTF-8");

                    tList = g.fromJson(jsonPresetsFromAssets, TutorialList.class);

                }
            }



        } catch(IOException e) {
            // An IOException from either source leaves tList null, which the return turns into an
            // empty list; an empty document does the same, while JSON without a "tutorials" key
            // yields a null list instead.
            e.printStackTrace();
        }

        // no tutorials when loading failed
        return tList != null ? tList.getTutorials() : new ArrayList<PresetData>();


    }

}
