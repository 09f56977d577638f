/*
 * Test button handler: vibrates for the current feedback time and plays a 200 ms built-in tone
 * through MainActivity.playTone. It maps positions to tones the same way NoiseMonitor does, so the
 * test sounds like a real alert.
 */
package com.android.antisnoring;

import android.content.Context;
import android.media.ToneGenerator;
import android.os.Vibrator;
import android.view.View;

class TestToneClickListener implements View.OnClickListener {


    final MainActivity activity;

    TestToneClickListener(MainActivity activity) {

        this.activity = activity;

    }


    public void onClick(View v) {

                    Vibrator m_Vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

                // The vibration happens for every spinner position, including those without a
                // tone.
                m_Vibrator.vibrate((activity.feedbackTime));

                if(activity.selectedSound == 0) {

                    activity.playTone(ToneGenerator.TONE_CDMA_ALERT_CALL_GUARD);

                }
                else if(activity.selectedSound == 1) {

                    activity.playTone(ToneGenerator.TONE_CDMA_ONE_MIN_BEEP);

                }
                else if(activity.selectedSound == 2) {


                    activity.playTone(ToneGenerator.TONE_CDMA_ANSWER);

                }
                else if(activity.selectedSound == 3) {


                    activity.playTone(ToneGenerator.TONE_CDMA_ABBR_INTERCEPT);

                }
                else if(activity.selectedSound == 4) {


                    activity.playTone(ToneGenerator.TONE_CDMA_ALERT_AUTOREDIAL_LITE);

                }
                else if(activity.selectedSound == 5) {


                    activity.playTone(ToneGenerator.TONE_CDMA_CONFIRM);

                }
                else {
                    // Positions above 5, such as the user sound entry 7, play no tone and skip the
                    // gc call.
                    return;
                }
                System.gc();

            }


}
