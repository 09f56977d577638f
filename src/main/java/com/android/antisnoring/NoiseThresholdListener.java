/*
 * Turns the threshold slider into a noise level in dB on MainActivity, shows it, and saves it with
 * the raw position; ServiceStarter later sends the saved level to the service.
 */
package com.android.antisnoring;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class NoiseThresholdListener implements SeekBar.OnSeekBarChangeListener{

    final MainActivity activity;

    NoiseThresholdListener(MainActivity activity) {

        this.activity = activity;

    }


    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        if(fromUser) {
            // Maps 0..max onto 1..166; for example, progress 64 of max 165 gives 65.0. Changes not
            // made by the user keep the loaded value.
            activity.noiseLevelDb = progress*165f/seekBar.getMax()+1f;
        }
        activity.noiseLevelText.setText(activity.noiseLevelDb + " dB");
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putFloat("sliderval_pref", progress);
        editor.putFloat("progress_pref", activity.noiseLevelDb);
        editor.commit();
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
