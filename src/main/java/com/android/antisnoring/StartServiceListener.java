/*
 * Start button handler: switches MainActivity's widgets to the running look and records running in
 * memory and in service_state_pref. It then starts the service, asking for the microphone
 * permission first from API 23 on, and a snackbar confirms the start.
 */
package com.android.antisnoring;

import android.content.SharedPreferences;
import android.os.Build;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.Snackbar;
import android.view.View;

class StartServiceListener implements View.OnClickListener{

    final MainActivity activity;

    final FloatingActionButton startButton;

    final FloatingActionButton stopButton;

    StartServiceListener(MainActivity activity, FloatingActionButton start, FloatingActionButton stop) {

        this.activity = activity;

        startButton = start;

        stopButton = stop;

    }


    public void onClick(View view) {

                    // The look and the stored state change before the outcome of the permission
                    // request is known.
                    activity.showRunningState(startButton, stopButton);

                    SharedPreferences.Editor editor = activity.preferences.edit();
                    activity.serviceRunning = true;

                    editor.putBoolean("service_state_pref", true);
                    editor.commit();


                    // Below API 23 permissions are granted at install, so ServiceStarter runs at
                    // once; from 23 on, the runtime check decides.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        activity.requestAudioPermission();

                    } else {

                        // ServiceStarter is an inner class, so it is created through the activity
                        // instance.
                        activity.new ServiceStarter().start();

                    }
                    Snackbar snack = Snackbar.make(view,
                            "Anti Snoring Service Started",
                            Snackbar.LENGTH_LONG);
                    snack.setAction("Action", null);

                    snack.show();


            }

}
