/*
 * Lists the recorded WAV files, plays one on click, shares one through a content URI and deletes a
 * file when its row is swiped away. The same records list is handed to the adapter, and clicks use
 * their position as an index into it. A single MediaPlayer field holds whichever recording was
 * started last.
 */
package com.fenrotro.crazypads;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrotro.crazypads.adapters.RecordAdapter;
import com.fenrotro.crazypads.adapters.SwipeToDeleteCallback;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

public class RecordsActivity extends Activity implements RecordAdapter.RecordListener
{
    ArrayList<String> records = new ArrayList<>();
    MediaPlayer player;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_records);
        // listFiles returns null when the folder is missing or can't be read, and the null check
        // turns that into an empty list.
        File[] files = new File(Environment.getExternalStorageDirectory() + "/Crazy Pads").listFiles();
        if (files != null) {
            for (File file : files) {
                // The extension is lower-cased first, so ".WAV" files are listed too.
                if (file.getName().toLowerCase().endsWith(".wav")) {
                    records.add(file.getPath());
                }
            }
        }
        // All paths share the same folder, so this sorts by file name in case-sensitive String
        // order: "Beat" comes before "a take".
        Collections.sort(records);
        RecordAdapter adapter = new RecordAdapter(records);
        adapter.setListener(this);
        RecyclerView list = findViewById(R.id.records_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        new ItemTouchHelper(new SwipeToDeleteCallback(adapter)).attachToRecyclerView(list);
    }

    @Override
    public void onRecordClick(View v, int position)
    {
        // Releasing the previous player first means only one recording plays at a time.
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        try {
            player.setDataSource(records.get(position));
            // prepare() blocks until the file is ready, so start() can follow right away.
            player.prepare();
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onShareClick(int position, String filePath)
    {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("audio/wav");
        // The authority string must match the FileProvider's declared authority, or getUriForFile
        // throws.
        intent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(this, "com.fenrotro.crazypads.fileprovider", new File(filePath)));
        // Without this flag the receiving app could not open the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(intent, getString(R.string.records_share)));
    }

    @Override
    public void onRecordRemoved(int position, String filePath)
    {
        // Only the file on disk is removed here, by the path the adapter passes in.
        new File(filePath).delete();
    }
}
