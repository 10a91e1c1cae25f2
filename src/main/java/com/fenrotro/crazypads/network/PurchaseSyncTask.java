/*
 * Syncs preset purchase state for a user hash from the user_presets API into default shared
 * preferences. There, each preset name maps to the hash as a purchase mark, and "not_exist" means
 * unmarked. doInBackground fetches the JSON, hands it to parsePresets and returns the "success"
 * value. That value stays null if the request or the parse fails before "success" is read. When
 * success is "1", each purchased preset is marked, and each marked not-free preset missing from
 * the purchased list is reset.
 */
package com.fenrotro.crazypads.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PurchaseSyncTask extends AsyncTask<String, String, String> {

  HttpURLConnection connection;
  String hash;
  String successValue;
  String[] purchasedPresets;
  String[] notFreePresets;
  SharedPreferences preferences;

  public PurchaseSyncTask(Context c, String hash) {
    this.hash = hash;
    preferences = PreferenceManager.getDefaultSharedPreferences(c);
  }

  /** readStream method for reading the result from APIS */
  private String readStream(InputStream is) {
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

  @Override
  protected String doInBackground(String... params) {
    try {

      URL url = new URL("http://api.beatstore.example/user_presets/" + hash + "?app_id=APP_ID");
      connection = (HttpURLConnection) url.openConnection();
      InputStream is = new BufferedInputStream(connection.getInputStream());

      // reading the results and processing them
      parsePresets(readStream(is));

    } catch (MalformedURLException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    } catch (JSONException e) {
      e.printStackTrace();
    } finally {
      connection.disconnect();
    }
    // Callers can tell success by a result of "1"; other values or null mean preferences may be
    // unchanged.
    return successValue;
  }

  /** json parsing of presets info */
  void parsePresets(String result) throws JSONException {

    JSONObject data = new JSONObject(result);
    // A missing "success" key throws JSONException, which doInBackground catches.
    successValue = data.getString("success");

    // Any value other than "1" leaves preferences untouched.
    if (successValue.equals("1")) {
      // PURCHASED PRESETS
      JSONArray localpurchasedPresets = data.getJSONArray("presets");
      purchasedPresets = new String[localpurchasedPresets.length()];

      for (int i = 0; i < localpurchasedPresets.length(); i++) {
        purchasedPresets[i] = localpurchasedPresets.getString(i);
        // commit() writes synchronously, once per preset. Marking happens before the not-free
        // check below, so every purchased not-free preset already has a mark there.
        preferences.edit().putString(purchasedPresets[i], hash).commit();
        Log.d("purchased", "Purchased is " + purchasedPresets[i]);
      }

      // NON FREE PRESETS
      JSONArray localnotFreePresets = data.getJSONArray("not_free");
      notFreePresets = new String[localnotFreePresets.length()];

      for (int i = 0; i < localnotFreePresets.length(); i++) {
        notFreePresets[i] = (localnotFreePresets.getString(i));
        Log.d("purchased", "Not free is " + notFreePresets[i]);
      }

      // Checking which presets Are Not purchased
      for (int i = 0; i < notFreePresets.length; i++) {
        // The "not_exist" default makes an absent key and a reset key look the same, so both skip
        // the check.
        String purchaseHash = preferences.getString(notFreePresets[i], "not_exist");

        // If preset was downloaded in preferences
        if (!purchaseHash.equals("not_exist")) {
          // If preset is already purchased (in API) and marked then preset is not marked as not
          // purchased
          if (Arrays.asList(purchasedPresets).contains(notFreePresets[i])) {
            Log.d("purchased", "preset Is Purchased " + notFreePresets[i]);
          }
          // If preset is not purchased (in API) but marked in preferences --- Removing false save
          else {
            Log.d("purchased", "preset Is NOT Purchased " + notFreePresets[i]);
            preferences.edit().putString(notFreePresets[i], "not_exist").commit();
          }
        }
      }
    }
  }
}
