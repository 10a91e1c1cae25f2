/*
 * Static helpers that leave the app through ACTION_VIEW intents, or show small dialogs that lead
 * to them. The rating prompt's Rate button and any direct call both go through rateApp. rateApp
 * stores "isRated" in the default preferences, the same key AppTestBase sets to mark a first run
 * as past. contactUs posts the typed text through ReviewTask.
 */
package com.fenrotro.crazypads.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.fenrotro.crazypads.network.ReviewTask;

import java.io.File;

/**
 * Links out of the app (store pages, rating, contact) and the folder helper.
 */
public class AppLinks {

    /**
     * Both store links are built by appending a path and query to this base.
     */
    static final String STORE_URL = "https://play.google.com/store/apps/";


    public static void openMoreApps(Activity activity) {
        open(activity, STORE_URL + "developer?id=Fenrotro");
    }

    /**
     * Opens the app's store page and remembers that the user went to rate it.
     */
    public static void rateApp(Activity activity) {
        // The flag is applied before the store page is opened, so it is recorded even if opening
        // the page fails.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("isRated", true).apply();
        // Using the running package name means the page shown is always the one for the installed
        // build.
        open(activity, STORE_URL + "details?id=" + activity.getPackageName());
    }

    public static void promptRating(final Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you like Crazy Pads? Please rate us!")
                .setPositiveButton("Rate", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // "Later" has a null listener, so it only dismisses the dialog and leaves
                        // "isRated" unset.
                        rateApp(activity);
                    }
                })
                .setNegativeButton("Later", null)
                .show();
    }

    /**
     * Asks for a message and sends it to the server as a review.
     */
    public static void contactUs(Activity activity) {
        // The field is final so the Send listener can read its text when the button is pressed.
        final EditText message = new EditText(activity);
        new AlertDialog.Builder(activity)
                .setTitle("Contact us")
                .setView(message)
                .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whatever is in the field is sent, an empty message included.
                        new ReviewTask(message.getText().toString()).execute();
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    public static void createDirectory(String path, Context context) {
        File directory = new File(path);
        if (!directory.exists()) {
            // mkdirs also creates any missing parent folders.
            directory.mkdirs();
        }
    }

    private static void open(Activity activity, String url) {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

}
