/*
 * Grant button of the permission dialog: finishes MainActivity and then opens this app's system
 * settings page, so recording can be allowed there.
 */
package com.android.antisnoring;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class GrantPermissionListener implements DialogInterface.OnClickListener {

    final MainActivity activity;

    GrantPermissionListener(MainActivity activity) {

        this.activity = activity;

    }


    public void onClick(DialogInterface dialog, int which) {

        activity.finish();

        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", activity.getPackageName(), null));

        // Starts the settings screen in a task of its own instead of the finishing activity's
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        activity.startActivity(intent);

    }
}
