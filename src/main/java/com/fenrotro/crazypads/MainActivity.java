/*
 * Drives the twelve-pad sampler screen: onCreate picks a preset from the launching intent or saved
 * preferences, initViews builds the SoundPool and pads, and loadPresetSounds loads each pad's
 * sample from assets or app external storage. Presses and releases arrive through playPad and
 * stopPad, which play and cut sounds and pass timing to the AudioRecorder while recording. A
 * Metronome-driven preview and a step-by-step tutorial share the playing flag with previewRunning.
 * onClick gates the record, preview and tutorial buttons so that only one of these modes runs at a
 * time. Saving a recording is handed to RecordSaveListener and RecordSaveTask, which reach back
 * into the recorder, the pads and the dialogs.
 */
package com.fenrotro.crazypads;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.fenrotro.crazypads.audio.AudioRecorder;
import com.fenrotro.crazypads.presets.PresetLoader;
import com.fenrotro.crazypads.network.ConfigUpdateTask;
import com.fenrotro.crazypads.tutorials.Metronome;
import com.fenrotro.crazypads.tutorials.PresetData;
import com.fenrotro.crazypads.tutorials.Ticker;
import com.fenrotro.crazypads.tutorials.TutorialLoader;
import com.fenrotro.crazypads.utils.AppLinks;
import com.rubengees.introduction.IntroductionBuilder;
import com.rubengees.introduction.Slide;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener, Pad.PadTutorialListener, Ticker.BeatListener, NavigationView.OnNavigationItemSelectedListener
{
    AudioRecorder recorder;
    Pad firstPad, secondPad, thirdPad, fourthPad, fifthPad, sixthPad, seventhPad, eighthPad, ninthPad, tenthPad, eleventhPad, twelfthPad;
    Button menuButton, recordButton, tutorialButton, previewButton, videoButton;
    Pad[] pads;
    SoundPool soundPool;
    AlertDialog saveProgressDialog;
    /**
     * The save-record dialog; its Cancel button and RecordSaveListener both dismiss it through
     * this field.
     */
    Dialog currentDialog;
    AssetManager assets;
    String userHash;
    String presetId;
    SharedPreferences prefs;
    PresetLoader presetData;
    /**
     * True while either the preview or the tutorial runs; tutorial mode is playing with
     * previewRunning false.
     */
    private boolean playing;
    private boolean previewRunning;
    private Metronome previewPlayer;
    DrawerLayout drawerLayout;
    /**
     * Index into stepGroups of the group the user must complete next; onPadReleased advances it
     * and wraps it to 0.
     */
    private int currentStep = 0;
    /**
     * One list of pad indices (0 to 11) per beat, taken from the preset's tutorial; an empty list
     * is a silent beat.
     */
    private ArrayList<ArrayList<Integer>> sequences;
    /**
     * The non-empty entries of sequences, in order, filled once by setupPads; the tutorial walks
     * these groups instead of beats.
     */
    private ArrayList<ArrayList<Integer>> stepGroups = new ArrayList<>();
    private ArrayList<Integer> currentGroup = new ArrayList<>();
    /**
     * Positions within currentGroup, not pad indices, already released during the current tutorial
     * step.
     */
    private ArrayList<Integer> pressedPads = new ArrayList<>();
    private ArrayList<Integer> nextGroup = new ArrayList<>();
    /**
     * Default tempo; setupPads replaces it with the tutorial's BPM, and togglePreview hands it to
     * the Metronome.
     */
    int tempo = 100;
    /**
     * Chooses where samples come from: the app's external files directory when true, bundled
     * assets when false; saveState persists it.
     */
    boolean presetDownloadable;

    /**
     * Builds the four introduction slides shown on first launch, in order, each with its own
     * title, description, color and image resources.
     */
    private List<Slide> introPages()
    {
        List<Slide> pages = new ArrayList<>();
        Slide page = new Slide();
        page.withTitle(getString(R.string.intro_title_1));
        page.withDescription(getString(R.string.intro_description_1));
        page.withColorResource(R.color.green);
        page.withImage(R.drawable.intro_1);
        pages.add(page);
        page = new Slide();
        page.withTitle(getString(R.string.intro_title_2));
        page.withDescription(getString(R.string.intro_description_2));
        page.withColorResource(R.color.pink);
        page.withImage(R.drawable.intro_2);
        pages.add(page);
        page = new Slide();
        page.withTitle(getString(R.string.intro_title_3));
        page.withDescription(getString(R.string.intro_description_3));
        page.withColorResource(R.color.orange);
        page.withImage(R.drawable.intro_3);
        pages.add(page);
        page = new Slide();
        page.withTitle(getString(R.string.intro_title_4));
        page.withDescription(getString(R.string.intro_description_4));
        page.withColorResource(R.color.blue);
        page.withImage(R.drawable.intro_4);
        pages.add(page);
        return pages;
    }

    private void initAds()
    {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The listed devices are registered as test devices in the global request configuration,
        // so ad requests from them get test ads; initialization completion is ignored by the empty
        // listener.
        List<String> testDevices = Arrays.asList("C83F34B946A2BF26C443D5C7E1CA0BB4", "D1F40A1B5EB237F157AD2E0E01934817", "CEF3477B8A3E8CDAAF911F1776E00286");
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(testDevices);
        MobileAds.setRequestConfiguration(builder.build());
    }

    /**
     * Persists the current preset so onCreate restores it when no preset extra is passed; the
     * SoundPool stays loaded for the way back to the pads.
     */
    private void saveState()
    {
        prefs.edit().putString("currentPresetID", presetId).apply();
        prefs.edit().putBoolean("isPresetDownloadable", presetDownloadable).apply();
    }

    /**
     * Save passes the name field to RecordSaveListener; Cancel discards the recorded segments and
     * resets every pad's sound before closing the dialog.
     */
    private void showSaveRecordDialog()
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_DARK);
        View form = getLayoutInflater().inflate(R.layout.dialog_save_record, null);
        builder.setView(form);
        EditText recordName = form.findViewById(R.id.editTextDialogSaveRecord);
        Button save = form.findViewById(R.id.buttonDialogSaveRecordSave);
        Button cancel = form.findViewById(R.id.buttonDialogSaveRecordCancel);
        save.setOnClickListener(new RecordSaveListener(this, recordName));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.this.recorder.segments.clear();
                for (Pad pad : MainActivity.this.pads) {
                    pad.resetSound();
                }
                if (MainActivity.this.currentDialog != null) {
                    if (MainActivity.this.currentDialog.isShowing()) {
                        MainActivity.this.currentDialog.dismiss();
                    }
                }
            }
        });
        this.currentDialog = builder.create();
        // Touches outside do not close it, so the user leaves through Save or Cancel; the keyboard
        // opens at once for the name field.
        this.currentDialog.setCanceledOnTouchOutside(false);
        this.currentDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
        this.currentDialog.show();
    }

    private void showConfirmDialog(String message, DialogInterface.OnClickListener confirmed)
    {
        new AlertDialog.Builder(this).setMessage(message).setPositiveButton("OK", confirmed).setNegativeButton("Cancel", null).create().show();
    }

    /**
     * Keeps the dialog in saveProgressDialog so RecordSaveTask can dismiss it once saving ends.
     */
    final void showProcessingDialog()
    {
        AlertDialog.Builder builder;
        // The themed AlertDialog.Builder constructor exists only from API 11, so API 10 falls back
        // to the default theme.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.GINGERBREAD_MR1) {
            builder = new AlertDialog.Builder(this);
        } else {
            builder = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT);
        }
        builder.setView(getLayoutInflater().inflate(R.layout.dialog_record_processing, null));
        this.saveProgressDialog = builder.create();
        this.saveProgressDialog.show();
    }

    /**
     * Stopping clears both flags, restores the buttons, takes pads out of preview mode and stops
     * and drops the Metronome; starting does the reverse with a new Metronome at tempo, this
     * activity as beat listener and sequences.size() as its length.
     */
    private void togglePreview()
    {
        // onClick calls this only when idle or while a preview runs, so this branch in practice
        // stops a preview.
        if (playing || previewRunning) {
            playing = false;
            previewRunning = false;
            previewButton.setBackgroundResource(R.drawable.button_preview_start);
            tutorialButton.setAlpha(1);
            for (int i = 0; i < pads.length; i++) {
                pads[i].setPreviewMode(false);
            }
            if (previewPlayer != null) {
                previewPlayer.stop();
                previewPlayer = null;
            }
            return;
        }
        previewRunning = true;
        playing = true;
        previewButton.setBackgroundResource(R.drawable.button_preview_stop);
        tutorialButton.setAlpha(0.5f);
        for (int i = 0; i < pads.length; i++) {
            pads[i].setPreviewMode(true);
        }
        previewPlayer = new Metronome(this.tempo, this, this.sequences.size());
        previewPlayer.start();
    }

    /**
     * Stopping resets currentStep and pressedPads and returns every pad to normal; starting
     * highlights the pads of the first group.
     */
    private void toggleTutorial()
    {
        if (playing) {
            playing = false;
            previewButton.setAlpha(1);
            tutorialButton.setBackgroundResource(R.drawable.button_tutorial_start);
            for (int i = 0; i < pads.length; i++) {
                pads[i].setTutorialRunning(false);
            }
            currentStep = 0;
            pressedPads.clear();
            for (int i = 0; i < pads.length; i++) {
                pads[i].showNormal();
            }
            return;
        }
        playing = true;
        previewButton.setAlpha(0.5f);
        tutorialButton.setBackgroundResource(R.drawable.button_tutorial_stop);
        for (int i = 0; i < pads.length; i++) {
            pads[i].setTutorialRunning(true);
        }
        currentStep = 0;
        // stepGroups.get(0) throws IndexOutOfBoundsException if the tutorial has no non-empty
        // beat.
        for (int i = 0; i < this.stepGroups.get(this.currentStep).size(); i++) {
            pads[this.stepGroups.get(this.currentStep).get(i)].showPressed();
        }
    }

    @Override
    public void onBeat(int count)
    {
        // count indexes sequences directly, so it must stay below sequences.size(); every pad of
        // the beat flashes, and while previewRunning its sound is also retriggered through
        // onPadPressed.
        currentGroup = sequences.get(count);
        for (int i = 0; i < currentGroup.size(); i++) {
            pads[currentGroup.get(i)].flash();
            if (previewRunning) {
                onPadPressed(pads[currentGroup.get(i)].getPadStreamID(), pads[currentGroup.get(i)]);
            }
        }
    }

    /**
     * Stops the given stream, plays the pad's sample once at full volume and stores the new stream
     * id on the pad, so the next call cuts this one instead of overlapping it.
     */
    @Override
    public void onPadPressed(int streamID, Pad pad)
    {
        soundPool.stop(streamID);
        streamID = soundPool.play(pad.sampleId, 1.0f, 1.0f, 0, 0, 1.0f);
        pad.setPadStreamID(streamID);
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item)
    {
        // Items that leave the screen call saveState first so onCreate can restore the preset; the
        // drawer closes for every item, unmatched ids included, and the event is always reported
        // as handled.
        int id = item.getItemId();
        Intent intent;
        if (id == R.id.nav_sound_packs) {
            saveState();
            intent = new Intent(this, PresetsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_records) {
            saveState();
            intent = new Intent(this, RecordsActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_more_apps) {
            saveState();
            AppLinks.openMoreApps(this);
        } else if (id == R.id.nav_rate_us) {
            saveState();
            AppLinks.rateApp(this);
        } else if (id == R.id.nav_contact_us) {
            saveState();
            AppLinks.contactUs(this);
        }
        this.drawerLayout = findViewById(R.id.drawer_layout);
        this.drawerLayout.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onPadReleased(Pad pad)
    {
        // Only the tutorial reacts here; releases of pads outside the current group, and repeated
        // releases of the same pad, change nothing.
        if (playing) {
            currentGroup = stepGroups.get(currentStep);
            if (currentStep == stepGroups.size() - 1) {
                nextGroup = stepGroups.get(0);
            } else {
                nextGroup = stepGroups.get(currentStep + 1);
            }
            // For stepGroups [[0,3],[5]] at step 0: releasing pad 3 stores its position 1, so
            // pressedPads is [1], short of size 2; releasing pad 0 adds position 0, sizes match,
            // pads 0 and 3 go normal, pad 5 is highlighted and currentStep becomes 1.
            if (currentGroup.contains(Arrays.asList(pads).indexOf(pad))) {
                if (!pressedPads.contains(currentGroup.indexOf(Arrays.asList(pads).indexOf(pad)))) {
                    pressedPads.add(currentGroup.indexOf(Arrays.asList(pads).indexOf(pad)));
                }
                if (currentGroup.size() == pressedPads.size()) {
                    for (int i = 0; i < currentGroup.size(); i++) {
                        pads[currentGroup.get(i)].showNormal();
                    }
                    for (int i = 0; i < nextGroup.size(); i++) {
                        pads[nextGroup.get(i)].showPressed();
                    }
                    currentStep++;
                    pressedPads.clear();
                }
                // After the last group currentStep equals stepGroups.size() and returns to 0,
                // matching nextGroup, which was already group 0.
                if (currentStep == stepGroups.size()) {
                    currentStep = 0;
                }
            }
        }
    }

    public void requestStoragePermission()
    {
        // When the system asks for a rationale the explanation dialog comes first; only its OK
        // button goes on to the request.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            showConfirmDialog(getString(R.string.permissions_write_external_explanation), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    MainActivity.this.requestWritePermission();
                }
            });
        } else {
            requestWritePermission();
        }
    }

    /**
     * Pad i loads path/path_(i+1).wav, so pad 0 gets path/path_1.wav and pad 11 path/path_12.wav;
     * downloadable presets read it under getExternalFilesDir(null), others from the assets, and
     * sampleName keeps the path used.
     */
    void loadPresetSounds(String path)
    {
        try {
            for (int i = 0; i < pads.length; i++) {
                if (presetDownloadable) {
                    pads[i].sampleId = soundPool.load(getExternalFilesDir(null).toString() + "/" + path + "/" + path + "_" + Integer.toString(i + 1) + ".wav", 1);
                    pads[i].sampleName = getExternalFilesDir(null).toString() + "/" + path + "/" + path + "_" + Integer.toString(i + 1) + ".wav";
                    pads[i].sound.setName(pads[i].sampleName);
                } else {
                    try (AssetFileDescriptor fd = assets.openFd(path + "/" + path + "_" + Integer.toString(i + 1) + ".wav")) {
                        pads[i].sampleId = soundPool.load(fd, 1);
                    }
                    pads[i].sampleName = path + "/" + path + "_" + Integer.toString(i + 1) + ".wav";
                    pads[i].sound.setName(pads[i].sampleName);
                }
            }
        } catch (IOException e) {
            // An IOException from the assets ends the loop, so earlier pads keep their new
            // samples, later pads are not loaded, and a toast reports the failure.
            Toast.makeText(this, getString(R.string.dialog_download_preset_cannot_load_preset), Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }
    }

    public void openUrl(String url)
    {
        Intent i = new Intent(Intent.ACTION_VIEW);
        i.setData(Uri.parse(url));
        startActivity(i);
    }

    /**
     * Plays the pad's sample at its volume on both channels, no loop, normal rate, and keeps the
     * stream id for stopPad; while recording it logs the press with its timestamp and flags the
     * pad so stopPad reports the matching release once.
     */
    public void playPad(Pad pad, long timeStamp)
    {
        pad.streamId = this.soundPool.play(pad.sampleId, pad.volume, pad.volume, 0, 0, 1.0f);
        if (this.recorder.isRecording()) {
            if (this.presetDownloadable) {
                this.recorder.setFromFile(true);
            }
            this.recorder.onPadPressed(pad, timeStamp);
            pad.setIsPadMustBeCutedInRecording(true);
        }
    }

    public void requestWritePermission()
    {
        // Request code 123 is the one onRequestPermissionsResult checks.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 123);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // the introduction slides were completed
        if (requestCode == IntroductionBuilder.INTRODUCTION_REQUEST_CODE && resultCode == RESULT_OK) {
            // Marking it done makes onCreate skip the introduction on later launches; storage
            // permission is then requested if not yet granted.
            this.prefs.edit().putString("tutorials_how_to_use", "done").apply();
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestStoragePermission();
            }
        }
    }

    @Override
    public void onBackPressed()
    {
        // Saves the same preset state as saveState, then releases the SoundPool before finishing.
        prefs.edit().putString("currentPresetID", presetId).apply();
        prefs.edit().putBoolean("isPresetDownloadable", presetDownloadable).apply();
        if (soundPool != null) {
            soundPool.release();
        }
        // finishAffinity, available from API 16, also finishes the activities below this one in
        // the same task; older versions finish only this one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            finishAffinity();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View v)
    {
        if (v == menuButton) {
            this.drawerLayout.openDrawer(GravityCompat.START);
        }
        // Ignored during preview or recording; while the tutorial runs, a press stops it.
        if (v == this.tutorialButton && !previewRunning && !recorder.isRecording()) {
            toggleTutorial();
        }
        if (v == this.previewButton && !this.recorder.isRecording()) {
            // Starts the preview only when nothing plays and stops it while it runs; during the
            // tutorial (playing without previewRunning) the button does nothing.
            if ((!this.playing && !this.previewRunning) || this.previewRunning) {
                togglePreview();
            }
        }
        if (v == this.recordButton) {
            // Without storage permission a press only asks for it; with it, the output folder on
            // external storage is created on every press.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                AppLinks.createDirectory(Environment.getExternalStorageDirectory() + "/Crazy Pads", this);
                // Recording starts only from idle and stops only when no preview or tutorial runs,
                // then opens the save dialog; any other combination does nothing.
                if (this.recorder.isRecording() || this.playing || this.previewRunning) {
                    if (this.recorder.isRecording() && !this.playing && !this.previewRunning) {
                        this.recordButton.setBackgroundResource(R.drawable.record_start);
                        this.recorder.stopRecording();
                        this.tutorialButton.setAlpha(1);
                        this.previewButton.setAlpha(1);
                        showSaveRecordDialog();
                    }
                } else {
                    this.recordButton.setBackgroundResource(R.drawable.record_stop);
                    this.recorder.startRecording();
                    this.tutorialButton.setAlpha(0.5f);
                    this.previewButton.setAlpha(0.5f);
                }
            } else {
                requestStoragePermission();
            }
        }
        if (v == this.videoButton) {
            // tutorialUrl is used as a video id appended to the short-link host; without one the
            // button does nothing.
            if (this.presetData.tutorialUrl != null) {
                Log.d("crazy_pads", this.presetData.tutorialUrl);
                openUrl("https://youtu.be/" + this.presetData.tutorialUrl);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate, the layout before loadAd looks up the ad view,
        // and prefs before the preset is chosen.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        chooseLayout();
        initAds();
        loadAd();
        initAnalytics();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        userHash = prefs.getString("userhash", "");
        presetData = new PresetLoader();
        Intent intent = getIntent();
        // An intent carrying preset_position wins; otherwise the last saved preset is restored,
        // defaulting to id "0" from bundled assets.
        if (!intent.hasExtra("preset_position")) {
            presetId = prefs.getString("currentPresetID", "0");
            presetDownloadable = prefs.getBoolean("isPresetDownloadable", false);
        } else {
            presetId = intent.getStringExtra("preset_position");
            presetDownloadable = intent.getBooleanExtra("isPresetDownloadable", false);
        }
        if (!prefs.getBoolean("isRated", false)) {
            AppLinks.promptRating(this);
        }
        // If the preset fails to load, no views, SoundPool or sounds are set up; initViews must
        // precede loadPresetSounds because it creates soundPool and assigns assets.
        if (presetData.loadPreset(presetId, this)) {
            initViews();
            loadPresetSounds(presetData.presetId);
            // Once the introduction is done only the permission is checked; otherwise the
            // introduction starts and onActivityResult handles its result.
            if (prefs.getString("tutorials_how_to_use", "0").equals("done")) {
                if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    requestStoragePermission();
                }
                return;
            }
            IntroductionBuilder intro = new IntroductionBuilder(this);
            intro.withSlides(introPages());
            intro.introduceMyself();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] results)
    {
        if (requestCode == 123) {
            // An empty results array, as when the request is interrupted, counts as denied.
            Toast.makeText(this, getString(results.length > 0 && results[0] == PackageManager.PERMISSION_GRANTED ? R.string.permissions_write_external_granted : R.string.permissions_write_external_denied), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    void setupPads()
    {
        // presetData must hold 12 colors, modes and cut groups; each pad also gets this activity
        // as its tutorial listener.
        for (int i = 0; i < 12; i++) {
            pads[i].setPadDrawables(presetData.colors.get(i));
            pads[i].touchMode = presetData.modes.get(i);
            pads[i].cutGroup = presetData.cutGroups.get(i);
            pads[i].setIPadTutorialListener(this);
        }
        // The tutorial list is indexed by presetId parsed as an int, so a non-numeric id throws
        // NumberFormatException.
        PresetData tutorial = new TutorialLoader().loadTutorials(this, false).get(Integer.parseInt(presetId));
        tempo = tutorial.getBpm();
        this.sequences = tutorial.getSequence();
        // empty beats are skipped in the tutorial steps
        for (ArrayList<Integer> sequence : sequences) {
            if (sequence.size() != 0) {
                stepGroups.add(sequence);
            }
        }
    }

    void initAnalytics()
    {
        // The instance is fetched only for its side effect and is not kept.
        FirebaseAnalytics.getInstance(this);
    }

    void loadAd()
    {
        ((AdView) findViewById(R.id.adView)).loadAd(new AdRequest.Builder().build());
    }

    void chooseLayout()
    {
        Display display = getWindowManager().getDefaultDisplay();
        int chosenLayoutId = R.layout.activity_main_root;
        int width = display.getWidth();
        int height = display.getHeight();
        // The tablet layout is chosen only for exact pixel sizes 800x1280 or 600x1024 in the
        // current orientation; anything else, those sizes in landscape included, gets the default
        // layout.
        if ((width == 800 && height == 1280) || (width == 600 && height == 1024)) {
            chosenLayoutId = R.layout.activity_main_root_800_1280;
        }
        setContentView(chosenLayoutId);
    }

    public void stopPad(Pad pad, long timeStamp)
    {
        // Stops the pad's stream and those of its cut-group mates; while recording it reports the
        // release for this pad and for each flagged mate, so sounds cut here also end in the
        // recording.
        this.soundPool.stop(pad.streamId);
        // A cutGroup of -1 means no group, so only the pad's own stream stops.
        if (pad.cutGroup != -1) {
            for (int i = 0; i < 12; i++) {
                // Pads sharing a non -1 cut group with the released pad are stopped as well; the
                // comparison is by Integer reference.
                if (this.pads[i].cutGroup == pad.cutGroup && pad != this.pads[i]) {
                    this.soundPool.stop(this.pads[i].streamId);
                }
            }
        }
        if (this.recorder.isRecording()) {
            if (pad.getIsPadMustBeCutedInRecording()) {
                this.recorder.onPadReleased(pad, timeStamp);
                pad.setIsPadMustBeCutedInRecording(false);
            }
            if (pad.cutGroup != -1) {
                for (int i = 0; i < 12; i++) {
                    if (this.pads[i].cutGroup == pad.cutGroup && this.pads[i] != pad && this.pads[i].getIsPadMustBeCutedInRecording()) {
                        this.recorder.onPadReleased(this.pads[i], timeStamp);
                        this.pads[i].setIsPadMustBeCutedInRecording(false);
                    }
                }
            }
        }
    }

    void initViews()
    {
        // Pad views pad1 to pad12 become pads indices 0 to 11; sequences, stepGroups and the
        // sample file numbers (index + 1) all refer to these indices.
        int maxStreams = 12;
        this.drawerLayout = findViewById(R.id.drawer_layout);
        ((NavigationView) findViewById(R.id.nav_view)).setNavigationItemSelectedListener(this);
        soundPool = new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 0);
        firstPad = new Pad(this);
        secondPad = new Pad(this);
        thirdPad = new Pad(this);
        fourthPad = new Pad(this);
        fifthPad = new Pad(this);
        sixthPad = new Pad(this);
        seventhPad = new Pad(this);
        eighthPad = new Pad(this);
        ninthPad = new Pad(this);
        tenthPad = new Pad(this);
        eleventhPad = new Pad(this);
        twelfthPad = new Pad(this);
        menuButton = findViewById(R.id.mainActivityMenu);
        recordButton = findViewById(R.id.mainActivityRecord);
        tutorialButton = findViewById(R.id.mainActivityTutorial);
        previewButton = findViewById(R.id.mainActivityPreview);
        videoButton = findViewById(R.id.mainActivityVideo);
        menuButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        tutorialButton.setOnClickListener(this);
        previewButton.setOnClickListener(this);
        videoButton.setOnClickListener(this);
        firstPad = findViewById(R.id.pad1);
        secondPad = findViewById(R.id.pad2);
        thirdPad = findViewById(R.id.pad3);
        fourthPad = findViewById(R.id.pad4);
        fifthPad = findViewById(R.id.pad5);
        sixthPad = findViewById(R.id.pad6);
        seventhPad = findViewById(R.id.pad7);
        eighthPad = findViewById(R.id.pad8);
        ninthPad = findViewById(R.id.pad9);
        tenthPad = findViewById(R.id.pad10);
        eleventhPad = findViewById(R.id.pad11);
        twelfthPad = findViewById(R.id.pad12);
        // The array length reuses maxStreams, giving one SoundPool stream per pad.
        pads = new Pad[maxStreams];
        pads[0] = firstPad;
        pads[1] = secondPad;
        pads[2] = thirdPad;
        pads[3] = fourthPad;
        pads[4] = fifthPad;
        pads[5] = sixthPad;
        pads[6] = seventhPad;
        pads[7] = eighthPad;
        pads[8] = ninthPad;
        pads[9] = tenthPad;
        pads[10] = eleventhPad;
        pads[11] = twelfthPad;
        // setupPads needs pads filled; recorder and assets are created after it but before
        // onCreate calls loadPresetSounds.
        setupPads();
        recorder = new AudioRecorder(this);
        assets = getResources().getAssets();
        // ConfigUpdateTask is started with the stored user hash and an empty argument array.
        new ConfigUpdateTask(this, this.userHash).execute(new String[0]);
    }
}
