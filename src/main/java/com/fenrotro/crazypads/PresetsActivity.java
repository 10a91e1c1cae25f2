/*
 * Lists the presets newest first and opens the chosen one in MainActivity. Preset IDs are
 * positions in the loaded list, and the adapter gets parallel arrays in reverse order. For a list
 * of 5, row 0 shows ID 4 and row 4 shows ID 0. Logos are fetched in the background and the list is
 * redrawn once the task ends, while purchases are synced at the same time. A paid preset opens
 * only for the user whose hash is stored under that preset's ID.
 */
package com.fenrotro.crazypads;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrotro.crazypads.adapters.PresetAdapter;
import com.fenrotro.crazypads.network.LogoDownloadTask;
import com.fenrotro.crazypads.network.PurchaseSyncTask;
import com.fenrotro.crazypads.presets.PresetList;
import com.fenrotro.crazypads.presets.PresetLoader;
import com.fenrotro.crazypads.utils.AppLinks;

import java.util.ArrayList;

public class PresetsActivity extends Activity implements PresetAdapter.PresetSelectListener
{
    SharedPreferences prefs;
    String userHash;
    ArrayList<PresetList.Preset> presets;
    PresetAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_presets);
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        userHash = prefs.getString("userhash", "");
        presets = PresetLoader.loadList(this).getPresets();
        // Every image path points into this folder, whether or not the logo file is there yet.
        String logoDirectory = getExternalFilesDir(null) + "/presetLogos";
        AppLinks.createDirectory(logoDirectory, this);
        int n = presets.size();
        String[] names = new String[n];
        String[] tags = new String[n];
        String[] imagePaths = new String[n];
        String[] newFlags = new String[n];
        ArrayList<String> logoNames = new ArrayList<>();
        // The adapter counts IDs from the end: position p shows preset ID n - 1 - p.
        for (int p = 0; p < n; p++) {
            // Reading from the end of the list is what reverses the order, so each row position
            // maps back to its ID as n - 1 - p.
            PresetList.Preset preset = presets.get(n - 1 - p);
            names[p] = preset.getName();
            tags[p] = preset.getTag();
            imagePaths[p] = logoDirectory + "/" + preset.getLogo();
            newFlags[p] = preset.getNew();
            logoNames.add(preset.getLogo());
        }
        adapter = new PresetAdapter(this, names, tags, imagePaths, newFlags, null);
        adapter.setListener(this);
        RecyclerView list = findViewById(R.id.presets_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        // The image paths are fixed above, so when the task ends every row is rebound and reads
        // its logo file again.
        new LogoDownloadTask(this, logoNames) {
            @Override
            protected void onPostExecute(String result)
            {
                adapter.notifyDataSetChanged();
            }
        }.execute();
        // Nothing here waits for the sync or reads its result.
        new PurchaseSyncTask(this, userHash).execute();
    }

    @Override
    public void onPresetSelected(int position)
    {
        // Undoes the reversal made in onCreate: with 5 presets, position 1 gives ID 3.
        int id = presets.size() - 1 - position;
        PresetList.Preset preset = presets.get(id);
        // An unset key reads as "not_exist", so a paid preset stays locked unless its ID key holds
        // exactly this user's hash.
        if (!preset.isFree() && !prefs.getString(Integer.toString(id), "not_exist").equals(userHash)) {
            Toast.makeText(this, R.string.presets_locked, Toast.LENGTH_SHORT).show();
            return;
        }
        prefs.edit().putString(preset.getName(), "1").apply();
        Intent intent = new Intent(this, MainActivity.class);
        // The ID is sent as text, and MainActivity reads it from this extra.
        intent.putExtra("preset_position", Integer.toString(id));
        intent.putExtra("isPresetDownloadable", preset.isDownloadable());
        startActivity(intent);
        // Finishing means Back from MainActivity does not return to this list.
        finish();
    }
}
