/*
 * Runs ListOfSongsActivity.scanSongs on a worker thread. Back on the main thread, it puts a
 * SongAdapter over the activity's songs into the activity's list view and attaches a
 * SongClickListener.
 */
package com.android.antisnoring.music;

import android.os.AsyncTask;

import anti.snoring.R;

// Scans the given folder for songs in the background, then shows them in the activity's list.
class SongScanTask extends AsyncTask<String, Void, Void> {

    final ListOfSongsActivity listActivity;

    SongScanTask(ListOfSongsActivity activity) {
        listActivity = activity;
    }

    @Override
    protected Void doInBackground(String... dirs) {
        // Only the first path is used, so execute must be given at least one path or this throws.
        listActivity.scanSongs(dirs[0]);
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        listActivity.songAdapter = new SongAdapter(listActivity, R.layout.list_item, listActivity.songs);
        listActivity.songListView.setAdapter(listActivity.songAdapter);
        listActivity.songListView.setOnItemClickListener(new SongClickListener(listActivity));
    }
}
