/*
 * Robolectric tests of the configuration update and of the loaders' fallbacks, run against the
 * BeatstoreServer that AppTestBase starts. The first two tests differ only in the stored
 * "currentConfigurationVersion": with no stored version the downloaded files are written and used,
 * and with "2" nothing is written. Another test swaps in a one-off HTTP server whose reply has no
 * version. The others cover out-of-range preset IDs, a local file overriding a bundled one, an
 * unreadable local file, and a downloadable preset read from external storage.
 */
package com.fenrotro.crazypads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.fenrotro.crazypads.network.ConfigUpdateTask;
import com.fenrotro.crazypads.presets.PresetLoader;
import com.fenrotro.crazypads.tutorials.TutorialLoader;

import beatstore.BeatstoreServer;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

public class ConfigTest extends AppTestBase
{
    @Test
    public void newerConfigIsDownloadedAndUsed() throws Exception
    {
        pastFirstRun();
        startMain();
        File conf = new File(app.getFilesDir(), "presets_configuration.json");
        File tutorials = new File(app.getFilesDir(), "preset_tutorials.json");
        // The update runs in the background after startMain, so the test waits for its tutorial
        // file before checking both files.
        awaitConfigUpdate();
        assertTrue(conf.exists() && tutorials.exists());
        assertEquals("2", prefs.getString("currentConfigurationVersion", null));
        // A second start is needed because only a fresh MainActivity reads the newly stored
        // configuration.
        MainActivity next = startMain();
        assertEquals("Electro 2", next.presetData.presetName);
        assertEquals(120, next.tempo);
    }

    @Test
    public void equalVersionDownloadsNothing() throws Exception
    {
        pastFirstRun();
        prefs.edit().putString("currentConfigurationVersion", "2").apply();
        startMain();
        settle(1500);
        assertFalse(new File(app.getFilesDir(), "presets_configuration.json").exists());
        assertFalse(new File(app.getFilesDir(), "preset_tutorials.json").exists());
    }

    @Test
    public void replyWithoutVersionKeepsTheLocalOne() throws Exception
    {
        // Port 0 lets the system pick a free port, which is then read back for the proxy setting.
        HttpServer other = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        other.createContext("/", exchange -> {
            byte[] body = "{\"presets\": []}".getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        other.start();
        // Points the JVM's http.proxyPort at this server, so the task's request gets the reply
        // without a version.
        System.setProperty("http.proxyPort", Integer.toString(other.getAddress().getPort()));
        try {
            // get() blocks until the task finishes, for at most 5 seconds, and the result must be
            // "0".
            assertEquals("0", new ConfigUpdateTask(app, "").execute().get(5, TimeUnit.SECONDS));
        } finally {
            // Runs whether or not the assertion passed: this server is stopped and BeatstoreServer
            // is started again.
            other.stop(0);
            BeatstoreServer.start();
        }
    }

    @Test
    public void loadersFallBack() throws Exception
    {
        pastFirstRun();
        // With no local copy, this reads the bundled list, where index 3 is out of range.
        assertFalse(new PresetLoader().loadPreset("3", app));
        // An out-of-range position leaves MainActivity without pads.
        assertNull(startMain(new Intent().putExtra("preset_position", "9")).pads);
        assertEquals(80, (int) new TutorialLoader().loadTutorials(app, true).get(0).getBpm());
        // A local file takes precedence over the bundled one, so the BPM changes from 80 to 66.
        Files.write(new File(app.getFilesDir(), "basic_tutorials.json").toPath(),
                "{\"tutorials\": [{\"bpm\": 66, \"sequence\": [[0]]}]}".getBytes("UTF-8"));
        assertEquals(66, (int) new TutorialLoader().loadTutorials(app, true).get(0).getBpm());
        // A folder under the file's name can't be read as JSON, and the loader returns an empty
        // list.
        new File(app.getFilesDir(), "preset_tutorials.json").mkdir();
        assertTrue(new TutorialLoader().loadTutorials(app, false).isEmpty());
    }

    @Test
    public void downloadablePresetPlaysExternalFilesAndOpensVideo() throws Exception
    {
        pastFirstRun();
        File dir = new File(app.getExternalFilesDir(null), "dubstep");
        dir.mkdirs();
        // Bundled samples are copied into the preset's external folder under its own names,
        // dubstep_1 to dubstep_12.
        for (int i = 1; i <= 12; i++) {
            try (InputStream in = app.getAssets().open("electro/electro_" + i + ".wav")) {
                Files.copy(in, new File(dir, "dubstep_" + i + ".wav").toPath());
            }
        }
        MainActivity activity = startMain(new Intent().putExtra("preset_position", "2")
                .putExtra("isPresetDownloadable", true));
        // The pad's sample name is the full path of the external file, not an asset name.
        assertEquals(new File(dir, "dubstep_1.wav").getPath(), activity.pads[0].sampleName);
        activity.videoButton.performClick();
        assertEquals("https://youtu.be/dubstepTutorial", nextStarted(activity).getDataString());
    }
}
