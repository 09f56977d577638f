/*
 * Dialog button handler that only cancels its own dialog; MainActivity uses it for the No button
 * of the exit prompt.
 */
package com.android.antisnoring;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    CancelDialogListener(MainActivity activity) {

        this.activity = activity;
    }


    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
