/*
 * Handles the OK button of DurationTime: the screen closes when infinite play is checked or when
 * the seconds field holds any text, and otherwise a short toast asks for input and the screen
 * stays open.
 */
package com.android.antisnoring.music;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

class DurationTimeClickListener implements View.OnClickListener {

    final DurationTime timeScreen;

    DurationTimeClickListener(DurationTime time) {
        timeScreen = time;
    }

    @Override
    public void onClick(View v) {
        if (timeScreen.infiniteCheckBox.isChecked())
            timeScreen.finish();
        else {
            if (TextUtils.isEmpty(timeScreen.timeInput.getText().toString())) {
                Toast.makeText(timeScreen.getApplicationContext(), "enter time in seconds or set Infinite Play", Toast.LENGTH_SHORT).show();
            }  else
                timeScreen.finish();
        }

    }
}
