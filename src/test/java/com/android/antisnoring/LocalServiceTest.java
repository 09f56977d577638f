/*
 * Drives LocalService under Robolectric with a microphone whose loudness the test sets through the
 * shared level field. Each test starts the service from the very intent MainActivity sends. The
 * test then changes level while the service's monitor thread reads it, and polls with await until
 * a vibration, a tone or the stored user sound appears. Other tests check how the service frees
 * its recorder, player and timer. The After method clears recordingThread and waits a bounded time
 * for the old thread, so a monitor is not left running into the next test.
 */
package com.android.antisnoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.os.Vibrator;

import anti.snoring.R;

import java.io.IOException;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToneGenerator;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class LocalServiceTest {

    /**
     * Registered with ShadowMediaPlayer in the tests that play a user sound, so a player given
     * this path can prepare and play; no file is created for it here.
     */
    static final String SONG = "/sdcard/Music/song.mp3";

    final Context context = RuntimeEnvironment.getApplication();

    /** The level every sample of the fed microphone swings to, up and down in turn. */
    final AtomicInteger level = new AtomicInteger();

    /**
     * Set whenever a test builds the service, so endTheMonitor can find its monitor thread; it
     * stays null only if a test fails before that.
     */
    LocalService service;

    @Before
    public void feedTheMicrophone() {
        // Every read fills the buffer with +level and -level in turn; level 150 gives 150, -150,
        // 150 and so on. The peak amplitude therefore equals level whatever the buffer size, and
        // the whole request is always reported as read.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInShortArray(short[] audioData, int offsetInShorts, int sizeInShorts, boolean isBlocking) {
                for (int i = 0; i < sizeInShorts; i++) {
                    audioData[offsetInShorts + i] = (short) (i % 2 == 0 ? level.get() : -level.get());
                }
                return sizeInShorts;
            }
        });
        // Stores "delay" as 20 before any service starts. The defaults that DurationTimeTest sees
        // are 250 or 500, far longer than the sleeps used below.
        SnorePreferences.putIntPref(context, "delay", 20);
    }

    @After
    public void endTheMonitor() throws InterruptedException {
        // The thread is read before the field is cleared, because the join still needs the
        // reference after the service's field is nulled.
        Thread monitor = service == null ? null : service.recordingThread;
        if (monitor != null) {
            service.recordingThread = null;
            // Bounded join: a monitor that does not end within two seconds is left behind rather
            // than hanging the suite.
            monitor.join(2000);
        }
    }

    /** Starts LocalService with the intent that MainActivity builds: threshold 100, 250 ms, position 1. */
    ServiceController<LocalService> startFromMainScreen() {
        // RECORD_AUDIO must be held before the start button is pressed; otherwise MainActivity
        // asks for the permission and starts no service, as MainScreenTest shows.
        MainScreenTest.grantRecording();
        MainActivity main = MainScreenTest.launch().get();
        MainScreenTest.drag(main.noiseThresholdBar, 60);
        MainScreenTest.drag(main.feedbackTimeBar, 25);
        MainScreenTest.pickSound(main, 1);
        main.findViewById(R.id.fab).performClick();
        // The intent is taken from what the activity asked to start, so the service gets exactly
        // the extras MainActivity put in. Robolectric does not run started services, so the
        // service is created and given its start command by hand.
        Intent intent = shadowOf(main).getNextStartedService();
        ServiceController<LocalService> controller = Robolectric.buildService(LocalService.class, intent).create();
        service = controller.get();
        // Flags 0 and start id 1; aSecondStart... sends a second command with id 2 to the same
        // instance.
        controller.startCommand(0, 1);
        return controller;
    }

    /**
     * Polls every 20 ms for up to 250 tries, about five seconds, then asserts once more. A
     * condition that never holds therefore fails with an assertion error instead of hanging.
     */
    static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A loud level starts the stored user sound; quiet again, the monitor starts no other. */
    MediaPlayer playUserSound() throws InterruptedException {
        // 150 lies inside the band that triggers feedback (above 100, at most 210), so the monitor
        // plays the user sound once "absolute_path" is set.
        level.set(150);
        await(() -> {
            // Read once into a local, because the monitor thread may replace or null the field
            // between the null check and isPlaying.
            MediaPlayer player = service.mediaPlayer;
            return player != null && player.isPlaying();
        });
        level.set(0);
        return service.mediaPlayer;
    }

    long vibrated() {
        // The vibrator shadow keeps the duration of the last vibrate call. 0 means nothing has
        // vibrated yet; 250 matches the feedback time set on the main screen.
        return shadowOf((Vibrator) service.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void createGoesForegroundWithItsNotificationAndStopsBeforeAnyRecording() {
        // Built without an intent and never given a start command, so only onCreate runs.
        ServiceController<LocalService> controller = Robolectric.buildService(LocalService.class).create();
        service = controller.get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        assertEquals(102102, shadowOf(service).getLastForegroundNotificationId());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(manager.getNotificationChannel("anti.snoring"));
        controller.destroy();
    }

    /**
     * Level 100 equals the threshold and 211 is one above the upper bound, so neither triggers.
     * 150 does, which gives the one-minute CDMA beep for sound position 1, a 250 ms vibration and
     * no MediaPlayer.
     */
    @Test
    public void onlyLevelsAboveTheThresholdUpTo210VibrateAndPlayTheTone() throws InterruptedException {
        level.set(100);
        startFromMainScreen();
        // Fixed sleeps rather than await, because this part proves that nothing happens and there
        // is no event to wait for.
        Thread.sleep(300);
        level.set(211);
        Thread.sleep(300);
        assertEquals(0, vibrated());
        assertTrue(ShadowToneGenerator.getPlayedTones().isEmpty());

        level.set(150);
        await(() -> !ShadowToneGenerator.getPlayedTones().isEmpty());
        assertEquals(ToneGenerator.TONE_CDMA_ONE_MIN_BEEP, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(250, vibrated());
        // The tone path leaves mediaPlayer unset.
        assertNull(service.mediaPlayer);
    }

    @Test
    public void storedUserSoundLoopsAndStopsAfterTimerDelaySeconds() throws InterruptedException {
        // MediaInfo gives a 60-second clip with zero preparation delay, so the shadow player
        // prepares and starts at once.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // A one-second timer_delay lets the stop be seen well inside await's five-second window.
        SnorePreferences.putIntPref(context, "timer_delay", 1);
        startFromMainScreen();
        // Stored after the service has started. The test therefore relies on the service reading
        // the path when feedback triggers, not at start.
        SnorePreferences.putStringPref(context, "absolute_path", SONG);
        MediaPlayer player = playUserSound();
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(SONG), shadowOf(player).getDataSource());

        await(() -> service.mediaPlayer == null);
        // END is the shadow's state after release, so the player was freed, not only stopped.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    @Test
    public void anUnreadableUserSoundIsFreedAndTheNextOneStillPlays() throws InterruptedException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(60000, 0));
        // Makes setDataSource on this path throw IOException in the shadow, like an unreadable
        // file.
        ShadowMediaPlayer.addException(DataSource.toDataSource("/sdcard/gone.mp3"), new IOException("unreadable"));
        startFromMainScreen();
        SnorePreferences.putStringPref(context, "absolute_path", "/sdcard/gone.mp3");
        level.set(150);
        // A vibration shows that the failed attempt ran. The path is then switched, and the next
        // trigger must still play the readable song.
        await(() -> vibrated() > 0);

        SnorePreferences.putStringPref(context, "absolute_path", SONG);
        assertEquals(DataSource.toDataSource(SONG), shadowOf(playUserSound()).getDataSource());
    }

    @Test
    public void aSecondStartFreesTheFirstRecorderAndEndsItsMonitor() throws InterruptedException {
        ServiceController<LocalService> controller = startFromMainScreen();
        AudioRecord first = service.audioRecord;
        Thread firstMonitor = service.recordingThread;
        // Second start on the same instance with id 2. The first AudioRecord must end up released
        // and its thread finished, while a new monitor thread runs.
        controller.startCommand(0, 2);

        // getState reports STATE_UNINITIALIZED once an AudioRecord has been released.
        assertEquals(AudioRecord.STATE_UNINITIALIZED, first.getState());
        firstMonitor.join(2000);
        assertFalse(firstMonitor.isAlive());
        assertTrue(service.recordingThread.isAlive());
    }

    @Test
    public void destroyCancelsTheTimerStopsRecordingAndTheUserSound() throws InterruptedException {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(SONG), new ShadowMediaPlayer.MediaInfo(60000, 0));
        ServiceController<LocalService> controller = startFromMainScreen();
        SnorePreferences.putStringPref(context, "absolute_path", SONG);
        MediaPlayer player = playUserSound();
        Thread monitor = service.recordingThread;

        // destroy runs onDestroy. The checks below expect the recorder stopped and released, the
        // monitor ended, the player released and the timer cancelled.
        controller.destroy();
        assertEquals(AudioRecord.RECORDSTATE_STOPPED, service.audioRecord.getRecordingState());
        assertEquals(AudioRecord.STATE_UNINITIALIZED, service.audioRecord.getState());
        monitor.join(2000);
        assertFalse(monitor.isAlive());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
        try {
            // Timer.schedule throws IllegalStateException on a cancelled timer, which lets the
            // test observe the cancel without a getter.
            service.timer.schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 1);
            throw new AssertionError("the timer still runs");
        } catch (IllegalStateException cancelled) {
            // a cancelled Timer takes no task
        }
    }
}
