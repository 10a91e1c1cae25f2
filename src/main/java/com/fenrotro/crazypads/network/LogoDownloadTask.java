/*
 * Downloads each named preset logo into a presetLogos folder under the app's external files
 * directory, one HTTP request per name, in list order. Each logo is written to a ".tmp" file and
 * renamed to its final name only after its stream has been fully copied. An exception skips that
 * logo and the loop moves on to the next. The task always returns null.
 */
package com.fenrotro.crazypads.network;

import android.content.Context;
import android.os.AsyncTask;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class LogoDownloadTask extends AsyncTask<String, String, String> {

  String logoDirectory;
  ArrayList<String> logoNames;

  public LogoDownloadTask(Context c, ArrayList<String> logoNames) {
    logoDirectory = c.getExternalFilesDir(null).toString() + "/";
    this.logoNames = logoNames;
  }

  @Override
  protected String doInBackground(String... params) {

    for (int i = 0; i < logoNames.size(); i++) {
      HttpURLConnection connection = null;
      try {

        URL url =
            new URL(
                "http://beatstore.example/resources/crazy_pads/presetLogos/"
                    + logoNames.get(i));

        connection = (HttpURLConnection) url.openConnection();
        String tempFile = logoDirectory + "/presetLogos/" + logoNames.get(i) + ".tmp";

        try (InputStream input = new BufferedInputStream(connection.getInputStream());
            OutputStream output = new FileOutputStream(tempFile)) {

          byte data[] = new byte[1024];
          int count;
          while ((count = input.read(data)) != -1) {
            output.write(data, 0, count);
          }

          output.flush();
        }

        // only a whole logo takes the logo's name
        new File(tempFile).renameTo(new File(logoDirectory + "/presetLogos/" + logoNames.get(i)));

      } catch (Exception e) {
        // a logo that fails to download is skipped
      } finally {
        // connection is still null if building the URL threw an exception, hence the check.
        if (connection != null) {
          connection.disconnect();
        }
      }
    }
    return null;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
  }
}
