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
        int pos = 0;
        if (position == 0){
            pos = 250;
        } else if (position == 1) {
            pos = 500;
        } else if (position == 2) {
            pos = 1000;
        } else if (position == 3) {
            pos = 2000;
        } else if (position == 4) {
            pos = 3000;
        }else if (position == 5) {
            pos = 4000;
        }else if (position == 6) {
            pos = 5000;
        }
        SnorePreferences.putIntPref(timeScreen.getApplicationContext(), "delay", pos);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
