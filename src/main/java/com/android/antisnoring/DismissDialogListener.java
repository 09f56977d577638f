/*
 * Dialog button handler that cancels its own dialog; MainActivity attaches it to the Ok button of
 * the about dialog.
 */
package com.android.antisnoring;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DismissDialogListener(MainActivity activity) {

        this.activity = activity;

    }

    public void onClick(DialogInterface dialog, int id) {
        dialog.cancel();
    }
}
