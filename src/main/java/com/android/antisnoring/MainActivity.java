/*
 * Main screen: three sliders set the noise threshold, the vibration length and the tone volume, a
 * spinner picks the alert sound, and two floating buttons start and stop LocalService. Settings
 * live in the activity's private preferences. The slider listeners rewrite them on every change,
 * and onCreate reads them back to restore the widgets, so each raw slider value stays paired with
 * its derived value. Starting goes through StartServiceListener, then requestAudioPermission and
 * onRequestPermissionsResult, and ends in ServiceStarter.start, which packs the current settings
 * into the service intent. playTone serves the test button, and the drawer and options menus open
 * dialogs and other screens.
 */
package com.android.antisnoring;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import anti.snoring.R;

import com.android.antisnoring.music.DurationTime;
import com.android.antisnoring.music.ListOfSongsActivity;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Test tone button; it stays null until onCreate looks it up, which happens after the state
     * methods first run.
     */
    Button testButton;

    /**
     * The activity's own preferences file from getPreferences, read and written by all the
     * listeners through this field.
     */
    SharedPreferences preferences;

    /**
     * Noise threshold in dB, 1 to 166 as set by NoiseThresholdListener; stored as progress_pref
     * and sent to the service as sliderval.
     */
    public float noiseLevelDb;

    /**
     * Vibration length in ms, 0 to 1000, stored as feedback_time and sent to the service.
     */
    public int feedbackTime;

    /**
     * Mirrors service_state_pref; onCreate uses it to choose between the running and the stopped
     * look.
     */
    public boolean serviceRunning;

    /**
     * Raw feedback slider position from time_slider_val, used only to restore the slider.
     */
    public float timeSliderValue;

    /**
     * Raw threshold slider position from sliderval_pref, used only to restore the slider.
     */
    public float noiseThresholdValue;


    /**
     * Tone volume as a percentage from 0 to 100; playTone also uses it directly as the
     * ToneGenerator volume.
     */
    public float audioLevel;

    /**
     * Raw volume slider position from audio_slider_val, used only to restore the slider.
     */
    public float audioSliderValue;

    /**
     * Spinner position written by SoundSpinnerListener; it picks the test tone and is sent to the
     * service as pos.
     */
    int selectedSound;

    SeekBar noiseThresholdBar;

    public Spinner soundSpinner;

    TextView noiseLevelText;

    /**
     * Created lazily by playTone and released, then set to null, by ActivityToneReleaser.
     */
    public ToneGenerator toneGenerator;

    TextView audioLevelText;

    TextView feedbackTimeText;

    SeekBar feedbackTimeBar;

    SeekBar audioLevelBar;


    /**
     * Locks the sliders and the test button while the service runs, and makes stop the enabled,
     * accented button.
     */
    void showRunningState(FloatingActionButton fab, FloatingActionButton stop){
        feedbackTimeBar.setEnabled(false);
        noiseThresholdBar.setEnabled(false);
        audioLevelBar.setEnabled(false);
        // When onCreate calls this, testButton is still null because it is looked up later; the
        // exception is caught here, and onCreate sets the button's state itself afterwards.
        try{
            testButton.setEnabled(false);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
        fab.setEnabled(false);
        fab.setBackgroundTintList(ColorStateList.
                valueOf(getResources().getColor(R.color.colorPrimary)));
        stop.setEnabled(true);
        stop.setBackgroundTintList(ColorStateList.
                valueOf(getResources().getColor(R.color.colorAccent)));
    }




    /**
     * Reverse of showRunningState: re-enables the sliders and the test button and makes start the
     * enabled, accented button.
     */
    final void showStoppedState(FloatingActionButton fab, FloatingActionButton stop){
        feedbackTimeBar.setEnabled(true);
        noiseThresholdBar.setEnabled(true);
        audioLevelBar.setEnabled(true);
        fab.setEnabled(true);
        fab.setBackgroundTintList(ColorStateList.
                valueOf(getResources().getColor(R.color.colorAccent)));
        stop.setEnabled(false);
        stop.setBackgroundTintList(ColorStateList.
                valueOf(getResources().getColor(R.color.colorPrimary)));
        // The same null case as in showRunningState applies when onCreate calls this.
        try{
            testButton.setEnabled(true);
        }
        catch(Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * toneType is a ToneGenerator tone type, played for 200 ms.
     */
    final void playTone(int toneType) {
        try {
            // A generator that is still alive is reused; otherwise one is built at the current
            // volume, whose 0 to 100 range matches ToneGenerator's volume scale.
            if (toneGenerator == null) {
                toneGenerator = new ToneGenerator(AudioManager.STREAM_MUSIC,
                        Math.round(audioLevel));

            }
            toneGenerator.startTone(toneType, 200);
            Handler h = new Handler(Looper.getMainLooper());

            // The release is timed to the tone length, so each tone frees its generator and the
            // next call picks up any volume change.
            h.postDelayed(new ActivityToneReleaser(this),200);
        }
        catch(Exception ex) {
            // tone playback errors are ignored
        }
    }



    private void showAboutDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PopUpTheme);
        builder.setCancelable(true);
        builder.setTitle(R.string.app_name2);
        builder.setMessage(R.string.about_content);
        builder.setCancelable(true);
        builder.setPositiveButton("Ok", new DismissDialogListener(this));
        AlertDialog dialog = builder.create();
        // show() comes before the button lookups, because an AlertDialog creates its buttons only
        // when it is shown.
        dialog.show();

        Button nbutton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
        nbutton.setTextColor(Color.WHITE);
        nbutton.getBackground().setColorFilter(0xFF3F51B5, PorterDuff.Mode.MULTIPLY);

        Button pbutton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        pbutton.getBackground().setColorFilter(0xFF3F51B5, PorterDuff.Mode.MULTIPLY);
        pbutton.setTextColor(Color.WHITE);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);
        // Passing 0, 0 turns off the transition animation.
        overridePendingTransition(0, 0);


    }

    /**
     * startActivity throws ActivityNotFoundException if no app handles market URIs; then nothing
     * opens.
     */
    private void openAppStore(){
        Toast.makeText(this, R.string.all_apps_button, Toast.LENGTH_SHORT).show();
        Uri uriurl = Uri.parse("market://search?q=pub:Example+Publisher");
        Intent openurl = new Intent(Intent.ACTION_VIEW, uriurl);
        try {
            startActivity(openurl);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each menu id runs at most one action; the drawer is then closed, and returning true marks
     * the item as handled.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        if (id == R.id.nav_about) {
            showAboutDialog();
        }
        else if (id == R.id.vibro_fix) {
            Toast.makeText(this, R.string.vibra_fix, Toast.LENGTH_SHORT).show();
            Uri uriurl = Uri.parse("https://www.youtube.com/embed/nh2AbrORzO8");
            Intent openurl = new Intent(Intent.ACTION_VIEW, uriurl);
            startActivity(openurl);
        }
        else if (id == R.id.nav_exit) {
            // Exit prompt: Yes closes the task's activities through ExitDialogListener, and No
            // only cancels the prompt.
            AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.PopUpTheme);
            builder.setCancelable(true);
            builder.setTitle(R.string.exit_app);
            builder.setMessage(R.string.click_exit);
            builder.setCancelable(true);
            builder.setPositiveButton("Yes", new ExitDialogListener(this));
            builder.setNegativeButton("No", new CancelDialogListener(this));
            AlertDialog dialog = builder.create();
            dialog.show();
            Button nbutton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
            nbutton.setTextColor(Color.WHITE);
            nbutton.getBackground().setColorFilter(0xFF3F51B5, PorterDuff.Mode.MULTIPLY);
            Button pbutton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
            pbutton.getBackground().setColorFilter(0xFF3F51B5, PorterDuff.Mode.MULTIPLY);
            pbutton.setTextColor(Color.WHITE);

            dialog.setCanceledOnTouchOutside(true);
            dialog.setCancelable(true);
            overridePendingTransition(0, 0);

        } else if (id == R.id.nav_share) {
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, "" +
                    "https://play.google.com/store/apps/details?id=anti.snoring");
            // createChooser lets the user pick the app for sharing each time.
            startActivity(Intent.createChooser(shareIntent, getString(R.string.share_via)));
            Toast.makeText(this, R.string.share_via, Toast.LENGTH_SHORT).show();

        } else if (id == R.id.nav_send_email) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/html");
            intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"feedback@mail.example"});
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, getString(R.string.email_content));
            // This second setType replaces text/html, so the intent goes out with the email cursor
            // type.
            intent.setType("vnd.android.cursor.dir/email");
            startActivity(Intent.createChooser(intent, getString(R.string.email_title)));
            Toast.makeText(this, R.string.email_selected, Toast.LENGTH_SHORT).show();
            overridePendingTransition(0,0);

        } else if (id == R.id.nav_allaps) {
            openAppStore();
        }

        // The drawer closes for every item, including ids that match no branch.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


	    /**
	     * Builds the start intent from the current settings; it is an inner class because it reads
	     * the activity's fields and uses the activity as the Context.
	     */
	    class ServiceStarter {



                public void start() {
                    Intent i = new Intent(MainActivity.this, LocalService.class);
                    // Reads the stored threshold, not the field. If nothing is stored it uses 1.0,
                    // as onCreate shows for the same key.
                    noiseLevelDb = preferences.getFloat("progress_pref",
                            1.0f);
                    i.putExtra("sliderval", noiseLevelDb);
                    i.putExtra("feedback_time", feedbackTime);
                    i.putExtra("audio_level", audioLevel);
                    i.putExtra("pos", selectedSound);
                    i.setAction("com.android.antisnoring.localservice.action.startforeground");
                    startService(i);


                }
            }



    // Starts the service if recording is allowed, otherwise asks for the permission.
    void requestAudioPermission() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.RECORD_AUDIO)
                == PackageManager.PERMISSION_GRANTED) {

            new ServiceStarter().start();

        } else {

            // Request code 1 must match the case handled in onRequestPermissionsResult.
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.RECORD_AUDIO},
                    1);

        }

    }




    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, and leaves the activity only when the drawer is
        // already shut.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        FloatingActionButton fab = findViewById(R.id.fab);
        FloatingActionButton stop = findViewById(R.id.stop);
        noiseThresholdBar = this.findViewById(R.id.noise_threshold);
        feedbackTimeBar =  this.findViewById(R.id.seekBar2);
        audioLevelBar = this.findViewById(R.id.seekBar_audio);
        preferences = getPreferences(MODE_PRIVATE);
        // Defaults for a first launch: threshold 1 dB, feedback 100 ms, volume 0 % and service
        // stopped.
        boolean firstRun = preferences.getBoolean("firstRun", true);
        noiseThresholdValue = preferences.getFloat("sliderval_pref",
                0.0f);
        noiseLevelDb = preferences.getFloat("progress_pref",
                1.0f);
        timeSliderValue = preferences.getFloat("time_slider_val", 10);
        feedbackTime = preferences.getInt("feedback_time", 100);
        audioLevel = preferences.getFloat("audio_level", 0.0F);
        audioSliderValue = preferences.getFloat("audio_slider_val",
                0.0F);
        serviceRunning = preferences.getBoolean("service_state_pref", false);
        // Buttons and sliders reflect the state that the start and stop listeners last saved.
        if (!serviceRunning) {
            showStoppedState(fab, stop);
        } else {
            showRunningState(fab, stop);
        }

        // The flag is committed before the about dialog opens, so the dialog appears on the first
        // launch only.
        if(firstRun){
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("firstRun", false);
            // Apply the edits!
            editor.commit();
            showAboutDialog();

        }

        testButton = findViewById(R.id.sound4);

        // Set here because the state methods above ran while testButton was still null.
        testButton.setEnabled(!serviceRunning);
        testButton.setOnClickListener(new TestToneClickListener(this));

        noiseLevelText = findViewById(R.id.textView2);
        feedbackTimeText = findViewById(R.id.textView7);
        audioLevelText = findViewById(R.id.textView9);
        audioLevelText.setText(audioLevel + " %");
        noiseLevelText.setText(noiseLevelDb + " dB");
        // Progress is restored before the listener is attached, so this triggers no save; the
        // label text comes from the loaded derived values.
        noiseThresholdBar.setProgress(Math.round(noiseThresholdValue));
        noiseThresholdBar.setOnSeekBarChangeListener(new NoiseThresholdListener(this));
        feedbackTimeBar.setProgress(Math.round(timeSliderValue));
        feedbackTimeText.setText(feedbackTime + " ms");
        feedbackTimeBar.setOnSeekBarChangeListener(new FeedbackTimeListener(this));
        audioLevelBar.setProgress(Math.round(audioSliderValue));
        audioLevelBar.setOnSeekBarChangeListener(new AudioLevelListener(this));


        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // Both handlers get fab and stop, so either one can switch the look of both buttons.
        fab.setOnClickListener(new StartServiceListener(this, fab, stop));

        stop.setOnClickListener(new StopServiceListener(this, fab, stop));

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The toggle links the toolbar's drawer icon to the drawer, and syncState makes the icon
        // match the drawer's current state.
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Load an ad into the AdMob banner view.
        AdView adView = findViewById(R.id.adView);
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        adRequestBuilder.setRequestAgent("android_studio:ad_template");
        adView.loadAd(adRequestBuilder.build());

        soundSpinner = findViewById(R.id.sound_set);


        // Create an ArrayAdapter using the string array and a default spinner layout.
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this,
                R.array.sound_types, android.R.layout.simple_spinner_item);

        // Specify the layout to use when the list of choices appears.
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        // Apply the adapter to the spinner.
        soundSpinner.setAdapter(adapter);
        // Restores the position that onStop saved under pos.
        soundSpinner.setSelection(preferences.getInt("pos", 0));

        SoundSpinnerListener spinnerListener = new SoundSpinnerListener(this);
        soundSpinner.setOnItemSelectedListener(spinnerListener);




    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item first switches the spinner to entry 7, the user sound entry that
        // SoundSpinnerListener handles.
        soundSpinner.setSelection(7);
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_settings) {
            // Two items open other screens; any other item goes to the superclass.
            Intent i = new Intent(getApplicationContext(), ListOfSongsActivity.class);
            startActivity(i);
            Toast.makeText(getApplicationContext(),"User Sounds", Toast.LENGTH_LONG).show();
            return true;
        }
        if (id == R.id.duration_settings) {
            Intent i = new Intent(getApplicationContext(), DurationTime.class);
            startActivity(i);
            Toast.makeText(getApplicationContext(),"Duration", Toast.LENGTH_LONG).show();
            return true;
        }



        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the request code 1 used in requestAudioPermission; a cancelled request
            // arrives with empty results and takes the denial path.
            case 1: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // permission was granted, yay!

                    new ServiceStarter().start();

                } else {

                    // After a denial, true means the system can still ask again, so the activity
                    // simply closes; false leaves settings as the only route, which the dialog
                    // below offers.
                    boolean showRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                            Manifest.permission.RECORD_AUDIO);

                    if(showRationale) {

                        /* Finish this activity. */
                        finish();

                    } else {
                        /* Offer to open the app settings to grant permission */

                        AlertDialog.Builder alertDialogBuilder = new
                                AlertDialog.Builder(this);
                        alertDialogBuilder.setMessage(
                                "You have forcefully denied Read storage permission.\n\n" +
                                        "This is necessary for the working of app.\n\n" +
                                        "Click on 'Grant' to grant permission");

                        alertDialogBuilder.setPositiveButton("Grant", new GrantPermissionListener(this));

                        alertDialogBuilder.setNegativeButton("Don't", new DenyPermissionListener(this));

                        // The dialog cannot be cancelled, so the user must press Grant or Don't,
                        // and both finish the activity.
                        alertDialogBuilder.setCancelable(false);

                        AlertDialog alert = alertDialogBuilder.create();

                        alert.show();

                    }

                }
                return;
            }

        }
    }

    @Override
    protected void onStop() {

        super.onStop();

        // getPreferences(MODE_PRIVATE) opens the same file as preferences, so onCreate finds pos
        // there.
        SharedPreferences.Editor editor = getPreferences(MODE_PRIVATE).edit();
        editor.putInt("pos", soundSpinner.getSelectedItemPosition());
        editor.commit();
    }



}
