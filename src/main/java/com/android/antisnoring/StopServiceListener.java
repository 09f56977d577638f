/*
 * Stop button handler: stops LocalService, confirms with a snackbar, switches the widgets back to
 * the stopped look, and records stopped both in MainActivity.serviceRunning and in
 * service_state_pref, which onCreate reads.
 */
package com.android.antisnoring;

import android.content.Intent;
import android.content.SharedPreferences;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.View;

class StopServiceListener implements View.OnClickListener{


    final MainActivity activity;

    final FloatingActionButton startButton;

    final FloatingActionButton stopButton;

    StopServiceListener(MainActivity activity, FloatingActionButton start, FloatingActionButton stop) {

        this.activity = activity;

        startButton = start;

        stopButton = stop;

    }


    public void onClick(View view) {
                activity.stopService(new Intent(activity,
                        LocalService.class));
                Snackbar snack = Snackbar.make(view,
                        "Anti Snoring Service Stopped",
                        Snackbar.LENGTH_LONG);
                snack.setAction("Action", null);

                snack.show();
                activity.showStoppedState(startButton, stopButton);
                SharedPreferences.Editor editor = activity.preferences.edit();
                activity.serviceRunning = false;
                // commit writes at once, so a restarted activity sees the stopped state.
                editor.putBoolean("service_state_pref", false);
                editor.commit();

            }

}
