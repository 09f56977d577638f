package com.android.antisnoring;

import android.content.Context;
import android.os.Vibrator;
import android.view.View;

class TestToneClickListener implements View.OnClickListener {


    final MainActivity activity;

    TestToneClickListener(MainActivity activity) {

        this.activity = activity;

    }


    /**
     * Previews the feedback: it vibrates for feedbackTime ms, then plays the tone for the selected
     * position.
     */
    public void onClick(View v) {

                    Vibrator m_Vibrator = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);

                m_Vibrator.vibrate((activity.feedbackTime));

                // Tone types must stay in step with the table in NoiseMonitor. Positions other
                // than 0..5 only vibrate.
                if(activity.selectedSound == 0) {

                    activity.playTone(93);

                }
                else if(activity.selectedSound == 1) {

                    activity.playTone(88);

                }
                else if(activity.selectedSound == 2) {


                    activity.playTone(42);

                }
                else if(activity.selectedSound == 3) {


                    activity.playTone(37);

                }
                else if(activity.selectedSound == 4) {


                    activity.playTone(87);

                }
                else if(activity.selectedSound == 5) {


                    activity.playTone(41);

                }
                else {
                    return;
                }
                System.gc();

            }


}
