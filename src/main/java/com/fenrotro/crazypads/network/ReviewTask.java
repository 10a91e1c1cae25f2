/*
 * Sends a review message to the add_review endpoint as a URL-encoded query parameter on a GET
 * request, ignores the response body, and returns null.
 */
package com.fenrotro.crazypads.network;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;

public class ReviewTask extends AsyncTask<String, String, String> {

  HttpURLConnection connection;
  String message;

  public ReviewTask(String message) {
    this.message = message;
  }

  @Override
  protected String doInBackground(String... params) {
    try {

      URL url =
          new URL("http://api.beatstore.example/add_review?message=" + URLEncoder.encode(message, "UTF-8"));
      connection = (HttpURLConnection) url.openConnection();
      // Opening the input stream is what sends the request; the stream itself is never read.
      connection.getInputStream();
    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } finally {
      connection.disconnect();
    }
    return null;
  }
}
