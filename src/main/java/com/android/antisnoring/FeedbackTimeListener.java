/*
 * Turns the feedback slider into a vibration length of 0 to 1000 ms on MainActivity, shows it, and
 * saves it together with the raw slider position on every change.
 */
package com.android.antisnoring;

import android.content.SharedPreferences;
import android.widget.SeekBar;

class FeedbackTimeListener implements SeekBar.OnSeekBarChangeListener {


    final MainActivity activity;

    FeedbackTimeListener(MainActivity activity) {

        this.activity = activity;

    }

    public void onProgressChanged(SeekBar seekBar, int progress,
                                  boolean fromUser) {

        if(fromUser) {
            // The value is rounded to whole milliseconds; for example, progress 25 of max 100
            // gives 250. Changes not made by the user keep the loaded value.
            activity.feedbackTime = Math.round(progress*1000f/seekBar.getMax());
        }
        activity.feedbackTimeText.setText(activity.feedbackTime + " ms");
        SharedPreferences.Editor editor = activity.preferences.edit();
        editor.putInt("feedback_time", activity.feedbackTime);
        // Stored as a float because onCreate reads time_slider_val back with getFloat.
        editor.putFloat("time_slider_val", progress);
        editor.commit();


    }

    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
    }


}
