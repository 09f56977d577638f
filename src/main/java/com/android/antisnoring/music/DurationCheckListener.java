/*
 * Reacts to the infinite checkbox on the DurationTime screen. It saves the checkbox state, then
 * either hides the seconds field and its image and writes 999999 to "timer_delay" when checked, or
 * shows them again when unchecked.
 */
package com.android.antisnoring.music;

import android.text.TextUtils;
import android.view.View;
import android.widget.CompoundButton;

import com.android.antisnoring.SnorePreferences;

class DurationCheckListener implements CompoundButton.OnCheckedChangeListener {

    final DurationTime timeScreen;

    DurationCheckListener(DurationTime time) {
        timeScreen = time;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // The state is read from the checkbox itself rather than from the isChecked argument; both
        // agree inside this callback, and onPause saves it again.
        SnorePreferences.putBooleanPref(timeScreen.getApplicationContext(), "check_box_state", timeScreen.infiniteCheckBox.isChecked());
        if (timeScreen.infiniteCheckBox.isChecked()){
            timeScreen.timeInput.setVisibility(View.GONE);
            timeScreen.checkboxImage.setVisibility(View.GONE);
            SnorePreferences.putIntPref(timeScreen.getApplicationContext(), "timer_delay", 999999);
        } else {
            timeScreen.timeInput.setVisibility(View.VISIBLE);
            timeScreen.checkboxImage.setVisibility(View.VISIBLE);
            // Seconds still in the field are kept; an empty field shows the stored delay.
            if (TextUtils.isEmpty(timeScreen.timeInput.getText().toString())) {
                timeScreen.timeInput.setText(SnorePreferences.getIntPref(timeScreen.getApplicationContext(), "timer_delay", 0).toString());
            }
        }
    }
}
