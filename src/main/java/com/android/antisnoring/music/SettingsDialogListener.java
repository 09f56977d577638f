/*
 * Handles the Grant button of the permission dialog by closing the song list and opening this
 * app's system details page, where the storage permission can be turned on.
 */
package com.android.antisnoring.music;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

class SettingsDialogListener
        implements DialogInterface.OnClickListener {
    final ListOfSongsActivity listActivity;

    SettingsDialogListener(ListOfSongsActivity activity) {
        listActivity = activity;
    }

    public void onClick(DialogInterface dialog, int id) {
        listActivity.finish();
        Intent permintent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", listActivity.getPackageName(), null);
        permintent.setData(uri);
        permintent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        listActivity.startActivity(permintent);
    }
}
