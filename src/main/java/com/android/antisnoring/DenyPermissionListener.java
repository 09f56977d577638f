/*
 * Button of the permission dialog that closes MainActivity when the user declines to open settings
 * for recording.
 */
package com.android.antisnoring;

import android.content.DialogInterface;

class DenyPermissionListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    DenyPermissionListener(MainActivity activity) {

        this.activity = activity;

    }



    public void onClick(DialogInterface dialog, int which) {

        activity.finish();

    }
}
