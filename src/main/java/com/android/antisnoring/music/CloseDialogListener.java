/*
 * Handles a dialog button press by finishing the ListOfSongsActivity it was built with; the dialog
 * and button id are ignored.
 */
package com.android.antisnoring.music;

import android.content.DialogInterface;

 class CloseDialogListener implements DialogInterface.OnClickListener {
     final ListOfSongsActivity listActivity;

     CloseDialogListener(ListOfSongsActivity activity) {
         listActivity = activity;
     }

    public void onClick(DialogInterface dialog, int id) {
        listActivity.finish();
    }
}
