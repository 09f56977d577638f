/*
 * Toggles playback from the play/stop button. When ListOfSongsActivity.isPlaying is set it clears
 * the flag, relabels the button Play and stops MusicService; otherwise it sets the flag, relabels
 * the button Stop and starts the service, which plays whatever path currentSongPath holds at that
 * moment.
 */
package com.android.antisnoring.music;

import android.content.Intent;
import android.view.View;

class PlayStopListener implements View.OnClickListener {
    final ListOfSongsActivity listActivity;

    PlayStopListener(ListOfSongsActivity activity) {
        listActivity = activity;
    }

    @Override
    public void onClick(View v) {


        if (ListOfSongsActivity.isPlaying) {

            ListOfSongsActivity.isPlaying = false;
            listActivity.playStopButton.setText("Play");
            Intent myService = new Intent(listActivity,MusicService.class);
            listActivity.stopService(myService);
        }
        else
        if (!ListOfSongsActivity.isPlaying) {
            ListOfSongsActivity.isPlaying = true;
            listActivity.playStopButton.setText("Stop");
            Intent myService = new Intent(listActivity,MusicService.class);


            listActivity.startService(myService);
        }

    }
}
