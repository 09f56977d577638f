/*
 * Wraps an already built Dialog in a DialogFragment so a FragmentManager can show it. Instances
 * come from newInstance, which stores the dialog and an optional cancel listener for
 * onCreateDialog and onCancel to read.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.google.android.gms.common.internal.Preconditions;

public class DialogHostFragment extends DialogFragment {
   private Dialog dialog = null;
   private DialogInterface.OnCancelListener cancelListener = null;

   public static DialogHostFragment newInstance(Dialog dialog, DialogInterface.OnCancelListener cancelListener) {
      DialogHostFragment fragment = new DialogHostFragment();
      Preconditions.checkNotNull(dialog, "Cannot display null dialog");
      // Listeners already on the dialog are dropped, so cancellation reaches the caller only
      // through onCancel below.
      dialog.setOnCancelListener(null);
      dialog.setOnDismissListener(null);
      fragment.dialog = dialog;
      if(cancelListener != null) {
         fragment.cancelListener = cancelListener;
      }

      return fragment;
   }

   @Override
   public void show(FragmentManager manager, String tag) {
      super.show(manager, tag);
   }

   @Override
   public Dialog onCreateDialog(Bundle savedInstanceState) {
      // The dialog is held only in a field, so an instance without one shows no dialog window at
      // all.
      if(this.dialog == null) {
         this.setShowsDialog(false);
      }

      return this.dialog;
   }

   @Override
   public void onCancel(DialogInterface dialogInterface) {
      // With no listener, a cancel is simply ignored.
      if(this.cancelListener != null) {
         this.cancelListener.onCancel(dialogInterface);
      }

   }
}
