/*
 * Lists mp3 and mp4 files found under external storage and controls playback of the chosen one
 * through MusicService. From Android M on, onCreate gates setup on the read storage permission;
 * initViews then loads an ad, restores the now-playing card if playback is marked active, and
 * starts a background scan that fills songs. Playback state lives in static fields shared with
 * SongClickListener, PlayStopListener and MusicService, so it outlives a single activity instance,
 * and onPause stops the service whenever the screen leaves the foreground.
 */
package com.android.antisnoring.music;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.CardView;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import anti.snoring.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;
import java.util.ArrayList;

public class ListOfSongsActivity extends AppCompatActivity {

    CardView songCard;
    TextView songNameView;
    ListView songListView;
    /**
     * Path the service plays; set by SongClickListener and read in MusicService.onStartCommand.
     */
    static String currentSongPath;
    static String currentSongName;
    /**
     * Flipped by the listeners and by onPause; initViews reads it to decide whether to show the
     * now-playing card.
     */
    static public boolean isPlaying = false;
    String storageDirectory;
    Button playStopButton;
    ArrayList<SongItem> songs;
    SongAdapter songAdapter;

    /**
     * Walks the tree depth first, recursing into each subdirectory and appending every file whose
     * name ends in .mp3 or .mp4 to songs, which initViews must have created first. Any exception,
     * including the one raised when listFiles returns null for an unreadable directory, is printed
     * and ends only that directory's loop, since each recursive call has its own catch.
     */
    void scanSongs(String dir){
        try {
            File rootDir = new File(dir);
            for (File temp : rootDir.listFiles()) {
                if (temp.isDirectory()) {
                    scanSongs(temp.getAbsolutePath());
                } else {
                    String songTitle = temp.getName();
                        if (songTitle.endsWith(".mp3") || songTitle.endsWith(".mp4")) {
                            songs.add(new SongItem(temp.getName(), temp.getAbsolutePath()));

                        }
                }
            }
        } catch (Exception e) {e.printStackTrace();}
    }

    void checkStoragePermission() {
        if ( ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                !=PackageManager.PERMISSION_GRANTED ) {
            // Request code 1 must match the case in onRequestPermissionsResult, where the views
            // are set up once the user grants.
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 1);
        }
        else {
            initViews();
        }
    }
    void initViews() {
        AdView mAdView = findViewById(R.id.adView2);

        AdRequest.Builder builder = new AdRequest.Builder();
        builder.setRequestAgent("android_studio:ad_template");
        AdRequest adRequest = builder.build();
        mAdView.loadAd(adRequest);


        playStopButton = findViewById(R.id.btnPlayStop);
        songNameView = findViewById(R.id.txtSongName);
        songCard  = findViewById(R.id.cardView);
        songListView = findViewById(R.id.listView);
        songs = new ArrayList<SongItem>();
        if (isPlaying){
            songNameView.setText(currentSongName);
            songCard.setVisibility(View.VISIBLE);
            playStopButton.setText("Stop");
        }

        storageDirectory = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The walk can take long on a large storage tree, so it runs off the UI thread and the
        // list is shown when it ends.
        new SongScanTask(this).execute(storageDirectory);

        playStopButton.setOnClickListener(new PlayStopListener(this));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_list_of_songs);
        // Below Android M the permission is granted at install time, so setup runs at once.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M) {
            checkStoragePermission();
        }
        else {
            initViews();
        }

        }


    @Override
    protected void onPause() {
        super.onPause();
        if (isPlaying) {
            isPlaying = false;
            playStopButton.setText("Play");
            Intent myService = new Intent(ListOfSongsActivity.this,MusicService.class);
            stopService(myService);

        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // An empty grantResults array, which occurs when the request is interrupted,
                // counts as a denial.
                if (grantResults.length>0 && grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    initViews();
                }
                else {
                    // A true rationale result means the user can still be asked again, so the
                    // screen just closes; false after a denial means further requests will not be
                    // shown, so a non-cancelable dialog offers either the settings page or
                    // closing.
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE))
                    {this.finish();}
                    else {
                        AlertDialog.Builder builder = new AlertDialog.Builder(this);
                        builder.setMessage("You have forcefully denied Read storage permission.\n\nThis is necessary for the working of app.\n\nClick on 'Grant' to grant permission")
                                .setPositiveButton("Grant", new SettingsDialogListener(this))
                                .setNegativeButton("Don't", new CloseDialogListener(this));
                        builder.setCancelable(false);
                        AlertDialog alert = builder.create();
                        alert.show();

                    }


                }
            }

        }
    }

}
