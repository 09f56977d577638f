/*
 * Checks DialogHostFragment under Robolectric. A fragment made from a dialog and a cancel callback
 * shows that same dialog and hands it to the callback when it is cancelled. A null dialog is
 * refused at creation with a fixed message.
 */
package app.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.android.antisnoring.music.DurationTime;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DialogHostFragmentTest {

    @Test
    public void showsTheGivenDialogAndHandsItsCancelOn() {
        // DurationTime is launched only to supply an AppCompatActivity whose fragment manager can
        // show the fragment.
        AppCompatActivity activity = Robolectric.buildActivity(DurationTime.class).setup().get();
        Dialog dialog = new AlertDialog.Builder(activity).setMessage("Hello").create();
        List<DialogInterface> cancelled = new ArrayList<>();
        DialogHostFragment.newInstance(dialog, cancelled::add).show(activity.getSupportFragmentManager(), "dialog");
        // The fragment transaction and the dialog's show are posted to the main looper, so it is
        // idled before checking isShowing.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(dialog.isShowing());

        dialog.cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, cancelled.size());
        assertSame(dialog, cancelled.get(0));
    }

    @Test
    public void refusesANullDialog() {
        try {
            DialogHostFragment.newInstance(null, null);
            // Reached only if newInstance returns normally, which turns a missing exception into a
            // failure.
            throw new AssertionError("a null dialog was taken");
        } catch (NullPointerException refused) {
            assertEquals("Cannot display null dialog", refused.getMessage());
        }
    }
}
