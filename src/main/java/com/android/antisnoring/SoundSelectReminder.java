/*
 * When no path is stored under absolute_path, shows a long toast in the top end corner asking for
 * a user sound; SoundSpinnerListener runs it directly for entry 7.
 */
package com.android.antisnoring;

import android.view.Gravity;
import android.widget.Toast;

class SoundSelectReminder implements Runnable {

    final SoundSpinnerListener listener;

    SoundSelectReminder(SoundSpinnerListener l) {

        this.listener = l;

    }

    public void run() {

        final String val = SnorePreferences.getStringPref(
                listener.activity.getApplicationContext(),
                "absolute_path",
                "");

        if ("".equals(val)) {

            Toast toast = Toast.makeText(listener.activity.getApplicationContext(),
                    "Select the User Sound",
                    Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP|Gravity.END, 0, 0);
            toast.show();

        }
    }
}
