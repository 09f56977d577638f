/*
 * Starts playback of the tapped song. It shows the now-playing card, stops any running
 * MusicService, points the shared path at the chosen SongItem and saves that path under
 * "absolute_path", then starts the service and updates the song name and button label.
 */
package com.android.antisnoring.music;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.android.antisnoring.SnorePreferences;

class SongClickListener implements AdapterView.OnItemClickListener {

    final ListOfSongsActivity listActivity;

    SongClickListener(ListOfSongsActivity activity) {
        listActivity = activity;
    }



    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        listActivity.songCard.setVisibility(View.VISIBLE);
        // Stopping first runs onDestroy, which releases the old player before the next start
        // command creates one for the new path.
        if (ListOfSongsActivity.isPlaying) {
            Intent myService = new Intent(listActivity,MusicService.class);
            listActivity.stopService(myService);
        }
        ListOfSongsActivity.isPlaying = true;
        // The path must be set before startService, since onStartCommand reads it.
        ListOfSongsActivity.currentSongPath = listActivity.songs.get(position).getPath();

        SnorePreferences.putStringPref(listActivity.getApplicationContext(), "absolute_path", ListOfSongsActivity.currentSongPath);
        Intent myService = new Intent(listActivity,MusicService.class);
        listActivity.startService(myService);
        ListOfSongsActivity.currentSongName = listActivity.songs.get(position).getName();
        listActivity.songNameView.setText(ListOfSongsActivity.currentSongName);
        listActivity.playStopButton.setText("Stop");
    }
}
