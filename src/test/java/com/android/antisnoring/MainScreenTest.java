/*
 * Exercises MainActivity under Robolectric through its widgets: the sliders, sound spinner, test,
 * start and stop buttons, the drawer, the options menu and the permission result paths. Static
 * helpers drag sliders with real touch events, pick spinner items, press dialog buttons and grant
 * the recording permission. LocalServiceTest reuses launch, drag, pickSound and grantRecording to
 * start its service from this same screen. Most checks look at what the activity asked Android to
 * do, such as started services and activities, dialogs, toasts and preference values, rather than
 * at its fields.
 */
package com.android.antisnoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.ToneGenerator;
import android.os.Looper;
import android.os.SystemClock;
import android.os.Vibrator;
import android.provider.Settings;
import android.support.design.widget.NavigationView;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import anti.snoring.R;

import com.android.antisnoring.music.DurationTime;
import com.android.antisnoring.music.ListOfSongsActivity;
import com.google.android.gms.ads.AdView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowToneGenerator;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    /**
     * setup takes the activity through create, start, resume and visible, so the views are laid
     * out and the sliders have the width that drag needs.
     */
    static ActivityController<MainActivity> launch() {
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    /** Drags the slider's thumb from its start to the given progress, as a finger would. */
    static void drag(SeekBar bar, int progress) {
        // Maps progress to an x inside the padded track. For example, width 300, padding 15 on
        // each side, max 100 and progress 50 give 15 + 270 * 50 / 100 = 150.
        float x = bar.getPaddingLeft()
                + (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()) * progress / (float) bar.getMax();
        long now = SystemClock.uptimeMillis();
        // Down, move and up share one timestamp. The up event ends tracking, so listeners that act
        // on onStopTrackingTouch also run, as they would for a finger.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 0, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, x, 0, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 0, 0));
    }

    static void pickSound(MainActivity main, int position) {
        // Spinner selection callbacks are posted, so the looper is idled before the caller checks
        // what the selection did.
        main.soundSpinner.setSelection(position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Dialog buttons hand their clicks on through the main looper. */
    static void press(AlertDialog dialog, int which) {
        // The click is only queued by the dialog, so idling the looper is what runs the button's
        // listener.
        dialog.getButton(which).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(MainActivity main, int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    static void grantRecording() {
        // Granted on the application's shadow, so activities launched afterwards see the
        // permission as held.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void slidersShowTheMappedValuesAndARelaunchRestoresThem() {
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        // Feedback time is ten times progress: 25 gives 250 ms here, and 50 gives 500 ms in the
        // test-button test. The audio level shows the progress itself with one decimal.
        drag(main.noiseThresholdBar, 50);
        drag(main.feedbackTimeBar, 25);
        drag(main.audioLevelBar, 40);
        assertEquals("83.5 dB", text(main, R.id.textView2));
        assertEquals("250 ms", text(main, R.id.textView7));
        assertEquals("40.0 %", text(main, R.id.textView9));
        // The second launch is a fresh activity without saved instance state, so the restored
        // labels and bar positions must come from stored values.
        controller.pause().stop().destroy();

        MainActivity again = launch().get();
        assertEquals("83.5 dB", text(again, R.id.textView2));
        assertEquals("250 ms", text(again, R.id.textView7));
        assertEquals("40.0 %", text(again, R.id.textView9));
        assertEquals(50, again.noiseThresholdBar.getProgress());
        assertEquals(25, again.feedbackTimeBar.getProgress());
        assertEquals(40, again.audioLevelBar.getProgress());
    }

    @Test
    public void soundChoiceClearsTheUserPathRemindsOfAMissingOneAndIsKept() {
        Context context = RuntimeEnvironment.getApplication();
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        SnorePreferences.putStringPref(context, "absolute_path", "/sdcard/song.mp3");
        // Position 3 is a built-in sound and empties the stored user path. Position 7 is the
        // user-sound entry and, with no path stored, shows the reminder toast.
        pickSound(main, 3);
        assertEquals("", SnorePreferences.getStringPref(context, "absolute_path", null));

        pickSound(main, 7);
        assertEquals("Select the User Sound", ShadowToast.getTextOfLatestToast());
        controller.pause().stop().destroy();

        assertEquals(7, launch().get().soundSpinner.getSelectedItemPosition());
    }

    @Test
    public void testButtonVibratesAndPlaysTheChosenToneThenFreesIt() {
        MainActivity main = launch().get();
        Vibrator vibrator = (Vibrator) main.getSystemService(Context.VIBRATOR_SERVICE);
        // With position 2 and progress 25, the test button gives a 250 ms vibration and a 200 ms
        // TONE_CDMA_ANSWER.
        drag(main.feedbackTimeBar, 25);
        pickSound(main, 2);
        main.findViewById(R.id.sound4).performClick();
        assertEquals(250, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
        assertEquals(ToneGenerator.TONE_CDMA_ANSWER, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(Duration.ofMillis(200), ShadowToneGenerator.getPlayedTones().get(0).duration());
        // Idling for the tone's length runs the delayed step that frees the generator and nulls
        // the field.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertNull(main.toneGenerator);

        // Position 6 plays no tone: the static list of played tones stays at one entry, while the
        // vibration follows the new 500 ms.
        pickSound(main, 6);
        drag(main.feedbackTimeBar, 50);
        main.findViewById(R.id.sound4).performClick();
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        assertEquals(1, ShadowToneGenerator.getPlayedTones().size());
    }

    @Test
    public void startLocksTheSettingsAndStartsTheServiceWithThem() {
        grantRecording();
        MainActivity main = launch().get();
        drag(main.noiseThresholdBar, 50);
        drag(main.feedbackTimeBar, 25);
        drag(main.audioLevelBar, 40);
        pickSound(main, 4);
        // fab is the start button. With the permission held, it disables every setting and starts
        // LocalService.
        main.findViewById(R.id.fab).performClick();

        assertFalse(main.noiseThresholdBar.isEnabled());
        assertFalse(main.feedbackTimeBar.isEnabled());
        assertFalse(main.audioLevelBar.isEnabled());
        assertFalse(main.findViewById(R.id.sound4).isEnabled());
        assertFalse(main.findViewById(R.id.fab).isEnabled());
        Intent started = shadowOf(main).getNextStartedService();
        assertEquals(LocalService.class.getName(), started.getComponent().getClassName());
        // LocalServiceTest starts the service from this same intent, so the action, keys and extra
        // types here must match what the service reads. Progress 50 is sent as the float 83.5.
        assertEquals("com.android.antisnoring.localservice.action.startforeground", started.getAction());
        assertEquals(83.5f, started.getFloatExtra("sliderval", 0), 0f);
        assertEquals(250, started.getIntExtra("feedback_time", 0));
        assertEquals(40f, started.getFloatExtra("audio_level", 0), 0f);
        assertEquals(4, started.getIntExtra("pos", 0));
    }

    @Test
    public void refusedRecordingClosesOrOffersTheAppSettings() {
        String[] record = {Manifest.permission.RECORD_AUDIO};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        PackageManager packageManager = RuntimeEnvironment.getApplication().getPackageManager();

        MainActivity main = launch().get();
        // Without the permission, the start button asks for RECORD_AUDIO and starts nothing.
        main.findViewById(R.id.fab).performClick();
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(shadowOf(main).getNextStartedService());
        // When the rationale may be shown, a denial simply finishes the activity. When it may not,
        // which is the "don't ask again" case, a dialog offers the app's settings page, and its
        // positive button opens that page and finishes.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, true);
        // The denial is delivered by calling the result callback directly.
        main.onRequestPermissionsResult(1, record, denied);
        assertTrue(main.isFinishing());

        MainActivity blocked = launch().get();
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO, false);
        blocked.onRequestPermissionsResult(1, record, denied);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertFalse(blocked.isFinishing());
        press(dialog, AlertDialog.BUTTON_POSITIVE);
        assertTrue(blocked.isFinishing());
        Intent settings = shadowOf(blocked).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:anti.snoring", settings.getData().toString());
    }

    @Test
    public void stopStopsTheServiceUnlocksTheSettingsAndARelaunchShowsStopped() {
        grantRecording();
        ActivityController<MainActivity> controller = launch();
        MainActivity main = controller.get();
        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.stop).performClick();

        // getNextStoppedService returns the recorded stopService calls; the component shows which
        // service was asked to stop.
        assertEquals(LocalService.class.getName(), shadowOf(main).getNextStoppedService().getComponent().getClassName());
        assertTrue(main.noiseThresholdBar.isEnabled());
        assertTrue(main.findViewById(R.id.sound4).isEnabled());
        assertFalse(main.findViewById(R.id.stop).isEnabled());
        controller.pause().stop().destroy();

        MainActivity again = launch().get();
        assertTrue(again.findViewById(R.id.fab).isEnabled());
        assertFalse(again.findViewById(R.id.stop).isEnabled());
        assertTrue(again.feedbackTimeBar.isEnabled());
    }

    static Intent chosen(Intent chooser) {
        // Share and email are wrapped in a chooser. This checks the wrapper and returns the inner
        // intent for the caller to inspect.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    @Test
    public void drawerItemsOpenTheirTargetsAndExitAsks() {
        MainActivity main = launch().get();
        NavigationView navigation = (NavigationView) main.findViewById(R.id.nav_view);
        // Clears the first-launch dialog, so getLatestDialog below returns the dialog each menu
        // item opens.
        ShadowDialog.reset();

        // performIdentifierAction runs the item as if it were tapped, which reaches the activity's
        // navigation listener.
        navigation.getMenu().performIdentifierAction(R.id.nav_about, 0);
        AlertDialog about = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(about.isShowing());
        press(about, AlertDialog.BUTTON_POSITIVE);
        assertFalse(about.isShowing());

        navigation.getMenu().performIdentifierAction(R.id.vibro_fix, 0);
        Intent video = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, video.getAction());
        // Only the scheme is checked, not the full address.
        assertEquals("https", video.getData().getScheme());

        navigation.getMenu().performIdentifierAction(R.id.nav_share, 0);
        Intent share = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());

        navigation.getMenu().performIdentifierAction(R.id.nav_send_email, 0);
        Intent email = chosen(shadowOf(main).getNextStartedActivity());
        assertEquals(Intent.ACTION_SEND, email.getAction());
        assertNotNull(email.getStringArrayExtra(Intent.EXTRA_EMAIL));

        navigation.getMenu().performIdentifierAction(R.id.nav_allaps, 0);
        Intent market = shadowOf(main).getNextStartedActivity();
        assertEquals("market", market.getData().getScheme());

        navigation.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // The negative button only dismisses. A second Exit dialog is then opened, and its
        // positive button finishes the activity.
        press(exit, AlertDialog.BUTTON_NEGATIVE);
        assertFalse(exit.isShowing());
        assertFalse(main.isFinishing());
        navigation.getMenu().performIdentifierAction(R.id.nav_exit, 0);
        press((AlertDialog) ShadowDialog.getLatestDialog(), AlertDialog.BUTTON_POSITIVE);
        assertTrue(main.isFinishing());
    }

    @Test
    public void backClosesAnOpenDrawerBeforeLeaving() {
        MainActivity main = launch().get();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        // Opened without animation so the drawer is open at once; the close that back starts is
        // animated.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        // A second of idle time runs the posted closing steps before the decor view is drawn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The slide settles when the drawer is drawn.
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        assertFalse(main.isFinishing());
        // With the drawer closed, back falls through and finishes the activity.
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void optionsItemsOpenTheirScreensAndSelectTheUserSound() {
        MainActivity main = launch().get();
        // Each options item opens its screen and also moves the spinner to position 7, the
        // user-sound entry.
        assertTrue(shadowOf(main).clickMenuItem(R.id.action_settings));
        assertEquals(ListOfSongsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, main.soundSpinner.getSelectedItemPosition());

        // Reset to 0 first, so the second check proves the duration item selects position 7 on its
        // own.
        pickSound(main, 0);
        assertTrue(shadowOf(main).clickMenuItem(R.id.duration_settings));
        assertEquals(DurationTime.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals(7, main.soundSpinner.getSelectedItemPosition());
    }

    @Test
    public void bannerLoadsAnAdRequest() {
        MainActivity main = launch().get();
        // A non-null request shows the activity asked the banner to load one during setup.
        assertNotNull(((AdView) main.findViewById(R.id.adView)).getAdRequest());
    }
}
