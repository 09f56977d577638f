/*
 * Yes button of the exit prompt: finishAffinity closes MainActivity and the activities below it in
 * the task that share its affinity.
 */
package com.android.antisnoring;

import android.content.DialogInterface;

class ExitDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    ExitDialogListener(MainActivity activity) {

        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        activity.finishAffinity();
    }
}
