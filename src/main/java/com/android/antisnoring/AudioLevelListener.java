/*
 * Turns the volume slider into a percentage on MainActivity, shows it, and saves it together with
 * the raw slider position on every change.
 */
package com.android.antisnoring;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class AudioLevelListener implements SeekBar.OnSeekBarChangeListener{


    final MainActivity activity;

    AudioLevelListener(MainActivity activity) {

        this.activity = activity;

    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        if(fromUser) {
            // The result runs from 0 to 100 whatever the slider's max is; for example, progress 50
            // of max 200 gives 25.0. Changes not made by the user leave the field as loaded.
            activity.audioLevel = progress*100f/seekBar.getMax();
        }
        activity.audioLevelText.setText(activity.audioLevel + " %");
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putFloat("audio_level", activity.audioLevel);
        editor.putFloat("audio_slider_val", progress);
        editor.commit();
    }



    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
