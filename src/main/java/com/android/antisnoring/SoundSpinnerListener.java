/*
 * Records the chosen spinner position on MainActivity and keeps the stored user sound path in
 * step: any entry other than 7 clears the path, while entry 7 checks for a path and reminds the
 * user to pick one.
 */
package com.android.antisnoring;

import android.view.View;
import android.widget.AdapterView;

class SoundSpinnerListener implements AdapterView.OnItemSelectedListener {

    final MainActivity activity;

    SoundSpinnerListener(MainActivity activity) {

        this.activity = activity;

    }

    public void onItemSelected(AdapterView<?> parent, View view,
                               int pos, long id) {
        // An item was selected. You can retrieve the selected item using
        // parent.getItemAtPosition(pos)

        activity.selectedSound = pos;

        // An empty path stops NoiseMonitor from starting the user sound file while a built-in tone
        // is chosen.
        if(pos != 7) {

            SnorePreferences.putStringPref(activity.
                    getApplicationContext(), "absolute_path",
                    "");

        }
        else if (pos == 7) {

            SoundSelectReminder soundReminder = new SoundSelectReminder(this);

            soundReminder.run();

            System.gc();
        }

    }

    public void onNothingSelected(AdapterView<?> parent) {
        System.out.println("nothing");
    }

}
