/*
 * Frees MainActivity's ToneGenerator after playTone's 200 ms delay and clears the field, so the
 * next playTone builds a new one at the current volume.
 */
package com.android.antisnoring;

class ActivityToneReleaser implements Runnable {


    final MainActivity activity;

    ActivityToneReleaser(MainActivity activity) {

        this.activity = activity;

    }


    public void run() {
        if (activity.toneGenerator != null) {
            // Release the ToneGenerator
            activity.toneGenerator.release();
            activity.toneGenerator = null;
        }
    }
}
