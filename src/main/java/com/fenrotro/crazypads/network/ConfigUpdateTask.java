/*
 * Checks whether a newer preset configuration is available and, if so, downloads the configuration
 * and the tutorial presets into the app's files directory. doInBackground skips all work when
 * offline, reads the stored version from default shared preferences, fetches the remote JSON and
 * compares its version through parseVersion. Both download methods stream into a temp file,
 * publish percent progress, then delete the old file and rename the temp file in its place. Only
 * downloadConfiguration stores the new version, and it reads remoteVersion, which doInBackground
 * sets first, so it must run after the version check.
 */
package com.fenrotro.crazypads.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.gson.Gson;
import com.fenrotro.crazypads.presets.PresetList;
import com.fenrotro.crazypads.util.NetworkChecker;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class ConfigUpdateTask extends AsyncTask<String, String, String> {

  /**
   * Kept as a field so the finally block in doInBackground can disconnect it after the version
   * request.
   */
  private HttpURLConnection connection;
  Context context;
  private SharedPreferences preferences;
  private NetworkChecker checker;
  /**
   * Written by doInBackground and read by downloadConfiguration when it records the stored
   * version.
   */
  private int remoteVersion;
  /**
   * Must be set before parseVersion runs, because it is the fallback value there.
   */
  private int localVersion;

  private String hash;

  public ConfigUpdateTask(Context c, String hash) {
    this.context = c;
    this.preferences = PreferenceManager.getDefaultSharedPreferences(c);
    this.checker = new NetworkChecker(c);
    this.hash = hash;
  }

  /** readStream method for reading the result from APIS */
  private String readStream(InputStream is) {
    // Lines are joined with no separator, so "a\nb" becomes "ab"; this is harmless for JSON. On an
    // IOException the text read so far is returned.
    StringBuffer b = new StringBuffer();

    BufferedReader br = null;
    try {
      br = new BufferedReader(new InputStreamReader(is));
      String temp;
      while ((temp = br.readLine()) != null) {
        b.append(temp);
      }

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      if (br != null) {
        try {
          br.close();
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
    }
    return b.toString();
  }

  /** parses the remote configuration version, falling back to the local one on failure */
  private String parseVersion(String result) {

    Gson gson = new Gson();
    PresetList response;
    String version;

    try {
      response = gson.fromJson(result, PresetList.class);
      // Parsing and re-printing normalises the value, so "007" becomes "7".
      version = Integer.toString(Integer.parseInt(response.getVersion()));

    } catch (Exception e) {
      // Any failure falls back to localVersion: bad JSON, a null response, a missing version or
      // non-numeric text. The check in doInBackground then sees equal versions and skips the
      // download.
      version = Integer.toString(localVersion);
    }

    return version;
  }

  /** checking local version of configuration file and remote one, updating files if local is lower */
  @Override
  protected String doInBackground(String... params) {

    // If no connection skip check
    if (!checker.isConnected()) {
      return null;
    }

    // посмотреть версию локального файла
    localVersion = Integer.parseInt(preferences.getString("currentConfigurationVersion", "0"));

    String version = null;
    try {
      URL url =
          new URL(
              "http://api.beatstore.example/preset_config?app_id=APP_ID&" + "hash=" + hash);
      connection = (HttpURLConnection) url.openConnection();
      InputStream is = new BufferedInputStream(connection.getInputStream());

      // reading the results and processing them
      String result = readStream(is);
      version = parseVersion(result);

      remoteVersion = Integer.parseInt(version);

      // The comparison is strict, so an equal remote version does not trigger a download.
      if (remoteVersion > localVersion) {

        Log.d("crazy_pads", "please update configuration file");
        // The configuration is downloaded before the tutorials. Each method catches its own
        // exceptions, so a failure in the first does not stop the second.
        downloadConfiguration();
        downloadTutorialPresets();
      } else {
        Log.d("crazy_pads", "Skip updating configuration file");
      }

    } catch (MalformedURLException e) {
      e.printStackTrace();

    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      connection.disconnect();
    }
    return version;
  }

  /** downloading updated config file */
  public void downloadConfiguration() {

    try {
      URL url =
          new URL(
              "http://api.beatstore.example/preset_config?app_id=APP_ID&"
                  + "hash="
                  + hash);

      URLConnection connection = url.openConnection();
      connection.connect();

      // The temp file sits in the same directory as the target, so the rename stays within one
      // directory.
      String tempFile = context.getFilesDir() + "/tempConfig.json";

      // this will be useful so that you can show a typical 0-100% progress bar
      int fileLength = connection.getContentLength();

      // download the file
      try (InputStream input = new BufferedInputStream(url.openStream());
          OutputStream output = new FileOutputStream(tempFile)) {

        byte data[] = new byte[1024];
        long total = 0;
        int count;
        while ((count = input.read(data)) != -1) {
          // total is a long so that total * 100 does not overflow int. Example: with a length of
          // 2048, the first 1024 bytes publish "50".
          total += count;
          // publishing the progress....
          publishProgress("" + (int) ((total * 100) / fileLength));
          output.write(data, 0, count);
        }

        // download finished so replacing file
        output.flush();
      }

      File temp = new File(tempFile);
      File confFile = new File(context.getFilesDir() + "/presets_configuration.json");

      // The old file is removed before the rename puts the temp file under its name.
      if (confFile.exists()) {
        confFile.delete();
      }

      temp.renameTo(confFile);
      // The version is stored as the last step, after the new file has been put in place. apply()
      // writes it asynchronously.
      preferences.edit().putString("currentConfigurationVersion", Integer.toString(remoteVersion)).apply();

    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /** downloading actual tutorial presets JSON file */
  public void downloadTutorialPresets() {

    try {
      URL url =
          new URL(
              "http://api.beatstore.example/preset_tutorials?app_id=APP_ID&"
                  + "hash="
                  + hash);

      URLConnection connection = url.openConnection();
      connection.connect();

      String tempFile = context.getFilesDir() + "/tempTutorialPresets.json";

      // this will be useful so that you can show a typical 0-100% progress bar
      int fileLength = connection.getContentLength();

      // download the file
      try (InputStream input = new BufferedInputStream(url.openStream());
          OutputStream output = new FileOutputStream(tempFile)) {

        byte data[] = new byte[1024];
        long total = 0;
        int count;
        while ((count = input.read(data)) != -1) {
          total += count;
          // publishing the progress....
          publishProgress("" + (int) ((total * 100) / fileLength));
          output.write(data, 0, count);
        }

        // download finished so replacing file
        output.flush();
      }

      File temp = new File(tempFile);
      File confFile = new File(context.getFilesDir() + "/preset_tutorials.json");

      if (confFile.exists()) {
        confFile.delete();
      }

      temp.renameTo(confFile);

    } catch (Exception e) {
      e.printStackTrace();
    }
  }
}
