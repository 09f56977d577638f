/*
 * Checks ListOfSongsActivity: the storage permission flow, the background scan that lists audio
 * files found under external storage, and playing a tapped song through MusicService. Before each
 * test it resets the static isPlaying flag and creates a small tree of files, of which only the
 * .mp3 and .mp4 ones are expected in the list. Robolectric does not run started services, so the
 * tests take the intent the screen sent and build MusicService from it to reach the player it
 * made.
 */
package com.android.antisnoring.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import anti.snoring.R;

import com.android.antisnoring.SnorePreferences;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SongsScreenTest {

    final Context context = RuntimeEnvironment.getApplication();

    File song;

    @Before
    public void putFilesOnExternalStorage() throws IOException {
        // isPlaying is static and outlives each activity, so it is reset here rather than carried
        // over from an earlier test.
        ListOfSongsActivity.isPlaying = false;
        File root = Environment.getExternalStorageDirectory();
        File folder = new File(root, "Music");
        folder.mkdirs();
        // night.mp3 sits at the storage root and rain.mp4 in a subfolder, so listing both shows
        // the scan goes into folders. The .txt and .jpg files are the ones it must leave out.
        song = new File(root, "night.mp3");
        song.createNewFile();
        new File(folder, "rain.mp4").createNewFile();
        new File(folder, "notes.txt").createNewFile();
        new File(root, "cover.jpg").createNewFile();
        // Only the song that gets played is registered with the player shadow; rain.mp4 is listed
        // but never played.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(song.getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(60000, 0));
    }

    /** Opens the screen with the intent that MainActivity's User Sounds item builds. */
    ActivityController<ListOfSongsActivity> open() {
        return Robolectric.buildActivity(ListOfSongsActivity.class, new Intent(context, ListOfSongsActivity.class)).setup();
    }

    /** Opens the screen with storage granted and waits for the scan to fill the list. */
    ActivityController<ListOfSongsActivity> openGranted() throws InterruptedException {
        // Granting before launch lets the screen start its scan instead of asking for the
        // permission.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ActivityController<ListOfSongsActivity> controller = open();
        ListView list = (ListView) controller.get().findViewById(R.id.listView);
        // SongScanTask scans on a worker thread and sets the adapter in onPostExecute through the
        // main looper. The loop therefore sleeps and idles the looper until an adapter appears,
        // for up to about five seconds. It returns either way, and a list that was never filled
        // makes the caller's later adapter calls fail.
        for (int i = 0; i < 250 && list.getAdapter() == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return controller;
    }

    /**
     * Builds each row view and reads its textSong label, so the check covers what the adapter
     * shows and not only its items; the set ignores scan order.
     */
    static Set<String> rows(ListView list) {
        Set<String> names = new HashSet<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            names.add(((TextView) row.findViewById(R.id.textSong)).getText().toString());
        }
        return names;
    }

    int rowOf(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Looks the row up by the SongItem's name, so the tap lands on the right song whatever
            // order the scan produced.
            if (((SongItem) list.getAdapter().getItem(i)).getName().equals(name)) {
                return i;
            }
        }
        throw new AssertionError(name + " is not listed");
    }

    /** Runs MusicService as Android would for the intent the screen started. */
    ServiceController<MusicService> runStartedService(ListOfSongsActivity screen) {
        Intent started = shadowOf(screen).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());
        // create then startCommand with flags 0 and id 1 follows the start sequence Android would
        // run for this intent.
        return Robolectric.buildService(MusicService.class, started).create().startCommand(0, 1);
    }

    @Test
    public void listsEveryMp3AndMp4UnderExternalStorageByName() throws InterruptedException {
        ListOfSongsActivity screen = openGranted().get();
        // Exactly the two media files, each shown by its file name without the folder.
        assertEquals(Set.of("night.mp3", "rain.mp4"), rows((ListView) screen.findViewById(R.id.listView)));
    }

    @Test
    public void refusedStorageClosesOrOffersTheAppSettings() {
        String[] read = {Manifest.permission.READ_EXTERNAL_STORAGE};
        int[] denied = {PackageManager.PERMISSION_DENIED};
        PackageManager packageManager = context.getPackageManager();

        ListOfSongsActivity screen = open().get();
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE,
                shadowOf(screen).getLastRequestedPermission().requestedPermissions[0]);
        // The same two denial paths as on the main screen: a denial that may still show the
        // rationale finishes the screen, while a blocked one shows a dialog leading to the app's
        // settings.
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, true);
        screen.onRequestPermissionsResult(1, read, denied);
        assertTrue(screen.isFinishing());

        ListOfSongsActivity blocked = open().get();
        shadowOf(packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.READ_EXTERNAL_STORAGE, false);
        blocked.onRequestPermissionsResult(1, read, denied);
        // This screen uses the framework AlertDialog, so ShadowAlertDialog fetches it, unlike the
        // support dialog on the main screen.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertFalse(blocked.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The button's click is handed on through the main looper, so it is idled before checking
        // the finish and the settings intent.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(blocked.isFinishing());
        Intent settings = shadowOf(blocked).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:anti.snoring", settings.getData().toString());
    }

    @Test
    public void tappingASongPlaysItLoopingAndMakesItTheUserSound() throws InterruptedException {
        ListOfSongsActivity screen = openGranted().get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        // A tap starts MusicService for the song, stores its path as "absolute_path", which
        // LocalService plays as the user sound, and shows the now-playing card with a Stop button.
        shadowOf(list).performItemClick(rowOf(list, "night.mp3"));

        MediaPlayer player = runStartedService(screen).get().player;
        assertTrue(player.isPlaying());
        assertTrue(player.isLooping());
        assertEquals(DataSource.toDataSource(song.getAbsolutePath()), shadowOf(player).getDataSource());
        assertEquals(song.getAbsolutePath(), SnorePreferences.getStringPref(context, "absolute_path", ""));
        assertEquals(View.VISIBLE, screen.findViewById(R.id.cardView).getVisibility());
        assertEquals("night.mp3", ((TextView) screen.findViewById(R.id.txtSongName)).getText().toString());
        assertEquals("Stop", ((Button) screen.findViewById(R.id.btnPlayStop)).getText().toString());
    }

    @Test
    public void playStopTogglesTheLastSongAndLeavingStopsIt() throws InterruptedException {
        ActivityController<ListOfSongsActivity> controller = openGranted();
        ListOfSongsActivity screen = controller.get();
        ListView list = (ListView) screen.findViewById(R.id.listView);
        Button playStop = (Button) screen.findViewById(R.id.btnPlayStop);
        shadowOf(list).performItemClick(rowOf(list, "night.mp3"));
        ServiceController<MusicService> first = runStartedService(screen);

        // Stop asks Android to stop MusicService and switches the button text to Play.
        playStop.performClick();
        assertEquals(MusicService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertEquals("Play", playStop.getText().toString());
        MediaPlayer stopped = first.get().player;
        // Robolectric only records stopService, so the test destroys the built service itself to
        // run its cleanup and then checks the player.
        first.destroy();
        assertFalse(stopped.isPlaying());

        // Play starts the service again for the last song, with the same data source as before.
        playStop.performClick();
        assertEquals("Stop", playStop.getText().toString());
        MediaPlayer again = runStartedService(screen).get().player;
        assertTrue(again.isPlaying());
        assertEquals(DataSource.toDataSource(song.getAbsolutePath()), shadowOf(again).getDataSource());

        // Pausing the screen is enough to stop the service and clear the static flag.
        controller.pause();
        assertEquals(MusicService.class.getName(), shadowOf(screen).getNextStoppedService().getComponent().getClassName());
        assertFalse(ListOfSongsActivity.isPlaying);
    }
}
