/*
 * Background loop that samples the service's noise level and, when the level falls in the alert
 * band, vibrates, plays a built-in tone and can start a looping user sound file. The state it
 * reads and writes sits on the LocalService passed in: recordingThread controls the loop,
 * measureAmplitude refreshes averageAmplitude for comparison with sliderValue, and mediaPlayer,
 * timer, timerDelay, feedbackTime and position steer the reaction. PlaybackStopTask later stops a
 * started player and clears mediaPlayer so that a later pass can start it again. Settings from
 * SnorePreferences are read again on each pass.
 */
package com.android.antisnoring;

import android.media.MediaPlayer;
import android.media.ToneGenerator;
import android.util.Log;

import java.io.IOException;

// Watches the noise level and reacts to it.
class NoiseMonitor implements Runnable {

    final LocalService service;

    NoiseMonitor(LocalService service) {
        this.service = service;
    }
            /**
             * Loops until recordingThread is cleared, replaced or interrupted. Each pass sleeps,
             * samples, then reacts.
             */
            public void run() {

                while (service.recordingThread == Thread.currentThread() &&
                        !service.recordingThread.isInterrupted()) {


                    // The path is read once per pass, so a new file choice takes effect on the
                    // next sample.
                    final String pref = SnorePreferences.
                            getStringPref(service.getApplicationContext(),
                                    "absolute_path", "");

                        try {
                            // Gap between samples in ms, 500 if unset. Catching the interrupt here
                            // clears the thread's interrupted flag, so it is set again for the
                            // loop check to see.
                            Thread.sleep(SnorePreferences.getIntPref(service.
                                    getApplicationContext(),
                                    "delay", 500));
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                            Thread.currentThread().interrupt();
                        }
                        // This runs even after an interrupted sleep, so one last sample and
                        // reaction can happen before the loop check ends the loop.
                        service.measureAmplitude();

                    // Only a level above sliderValue and at most 210 reaches the alert branch; for
                    // example, with sliderValue 65 a level of 80 alerts, while 50 and 230 land in
                    // this empty branch.
                    if (service.averageAmplitude > 0 && service.averageAmplitude <= service.sliderValue
                            || (service.averageAmplitude > service.sliderValue && service.averageAmplitude > 210)) {

                            }
                            else if (service.averageAmplitude > service.sliderValue && service.averageAmplitude <= 210) {
                                // Skipped while a player exists, so repeated triggers never stack
                                // players; the path is read again below instead of using pref.
                                if(service.mediaPlayer == null && !"".equals(pref)) {
                                    try {

                                        service.mediaPlayer = new MediaPlayer();
                                        service.mediaPlayer.setDataSource(SnorePreferences.getStringPref(service.
                                                        getApplicationContext(),
                                                "absolute_path",
                                                ""));

                                        service.mediaPlayer.prepare();

                                        service.mediaPlayer.setLooping(true);

                                        service.mediaPlayer.start();

                                        // timerDelay counts seconds; for example, 30 schedules the
                                        // stop after 30000 ms.
                                        service.timer.schedule(new PlaybackStopTask(this), (service.timerDelay * 1000));

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                        Log.i("show", "Error: " + e.toString());
                                        // Freed and cleared, so a later trigger tries the file again.
                                        service.mediaPlayer.release();
                                        service.mediaPlayer = null;
                                    }
                                    }

                                //Vibrate Phone
                                service.vibrate(service.feedbackTime);

                                //Sound Selection
                                int Note = 0;
                                // Uses the same position-to-tone mapping as TestToneClickListener.
                                if (service.position == 0) {
                                    Note = ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD;
                                } else if (service.position == 1) {
                                    Note = ToneGenerator.TONE_CDMA_ONE_MIN_BEEP;
                                } else if (service.position == 2) {
                                    Note = ToneGenerator.TONE_CDMA_ANSWER;
                                } else if (service.position == 3) {
                                    Note = ToneGenerator.TONE_CDMA_ABBR_INTERCEPT;
                                } else if (service.position == 4) {
                                    Note = ToneGenerator.TONE_CDMA_ALERT_AUTOREDIAL_LITE;
                                } else if (service.position == 5) {
                                    Note = ToneGenerator.TONE_CDMA_CONFIRM;
                                } else {
                                    // Positions outside 0 to 5, such as the user sound entry 7,
                                    // skip the tone and the gc call and go straight to the next
                                    // pass.
                                    continue;
                                }
                                service.playTone(Note);
                                System.gc();

                            }
                        }
                    }
                }
