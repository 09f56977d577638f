/*
 * Turns a choice in the delay spinner into a fixed value and saves it under the "delay" preference
 * key, also recording the chosen position on the DurationTime screen.
 */
package com.android.antisnoring.music;

import android.view.View;
import android.widget.AdapterView;

import com.android.antisnoring.SnorePreferences;

class DelaySpinnerListener implements AdapterView.OnItemSelectedListener {

    final DurationTime timeScreen;

    DelaySpinnerListener(DurationTime time) {
        timeScreen = time;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        timeScreen.selectedPosition = position;
        // Positions 0 to 6 map to 250, 500, 1000, 2000, 3000, 4000 and 5000, and any other
        // position keeps 0; for example position 3 stores 2000 and position 7 stores 0.
        int delay = 0;
        if (position == 0){
            delay = 250;
        } else if (position == 1) {
            delay = 500;
        } else if (position == 2) {
            delay = 1000;
        } else if (position == 3) {
            delay = 2000;
        } else if (position == 4) {
            delay = 3000;
        }else if (position == 5) {
            delay = 4000;
        }else if (position == 6) {
            delay = 5000;
        }
        SnorePreferences.putIntPref(timeScreen.getApplicationContext(), "delay", delay);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
