/*
 * Plays the file at ListOfSongsActivity.currentSongPath on a loop as a started service, with no
 * binding. Each start command builds a fresh MediaPlayer, prepares it synchronously and starts it;
 * an IOException is only logged, and onDestroy stops and releases the last player.
 */
package com.android.antisnoring.music;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.IBinder;
import android.util.Log;

import java.io.IOException;

public class MusicService extends Service {

    MediaPlayer player;

    @Override
    public IBinder onBind(Intent i) {
        return null;
    }

    @Override
    public void onDestroy() {
        player.stop();
        player.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            player = new MediaPlayer();
            player.setDataSource(ListOfSongsActivity.currentSongPath);
            player.prepare();

            player.setLooping(true);
            player.start();
        } catch (IOException e) {
            e.printStackTrace();
            Log.i("show", "Error: " + e.toString());
        }
        return (START_STICKY);
    }


}
