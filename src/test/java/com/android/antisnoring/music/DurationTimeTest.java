/*
 * Checks DurationTime, the screen that sets how long the user sound plays and the gap stored as
 * "delay", by reading the SnorePreferences values it writes. While the Infinite box is checked,
 * "timer_delay" holds 999999 and the seconds field is hidden. Unchecked, the field shows, and
 * leaving the screen stores what was typed. OK refuses to close while a finite time is empty, with
 * a toast.
 */
package com.android.antisnoring.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import anti.snoring.R;

import com.android.antisnoring.SnorePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DurationTimeTest {

    final Context context = RuntimeEnvironment.getApplication();

    /** Opens the screen with the intent that MainActivity's Duration item builds. */
    ActivityController<DurationTime> open() {
        return Robolectric.buildActivity(DurationTime.class, new Intent(context, DurationTime.class)).setup();
    }

    int timerDelay() {
        // The default of -1 makes a missing value show up in the assertions.
        return SnorePreferences.getIntPref(context, "timer_delay", -1);
    }

    static void leave(ActivityController<DurationTime> controller) {
        // Leaving runs pause, stop and destroy; the typed seconds are stored somewhere along this
        // sequence.
        controller.pause().stop().destroy();
    }

    @Test
    public void infiniteHidesTheSecondsAndLeavingStoresTheTypedOnes() {
        ActivityController<DurationTime> controller = open();
        DurationTime screen = controller.get();
        CheckBox infinite = (CheckBox) screen.findViewById(R.id.infinite_checkbox);
        EditText seconds = (EditText) screen.findViewById(R.id.time_setup);
        assertTrue(infinite.isChecked());
        assertEquals(View.GONE, seconds.getVisibility());
        // On first open the box is already checked and 999999 is already stored, before any click.
        assertEquals(999999, timerDelay());

        infinite.performClick();
        assertEquals(View.VISIBLE, seconds.getVisibility());
        // Unchecking fills the field with the stored delay as text, here "999999".
        assertEquals(String.valueOf(timerDelay()), seconds.getText().toString());
        seconds.setText("30");
        leave(controller);
        assertEquals(30, timerDelay());

        controller = open();
        screen = controller.get();
        infinite = (CheckBox) screen.findViewById(R.id.infinite_checkbox);
        seconds = (EditText) screen.findViewById(R.id.time_setup);
        // A stored finite delay reopens unchecked with that value in the field. Checking the box
        // again writes 999999 at once, before the screen is left.
        assertFalse(infinite.isChecked());
        assertEquals("30", seconds.getText().toString());
        infinite.performClick();
        assertEquals(View.GONE, seconds.getVisibility());
        assertEquals(999999, timerDelay());

        infinite.performClick();
        // Unchecked with an empty field and then left: the stored state ends as checked with
        // 999999, so an empty finite time is never kept.
        seconds.setText("");
        leave(controller);
        assertTrue(SnorePreferences.getBooleanPref(context, "check_box_state", false));
        assertEquals(999999, timerDelay());
    }

    @Test
    public void delayPositionStoresItsGapAndReturnsOnReopening() {
        ActivityController<DurationTime> controller = open();
        // The default gap is 500. Selecting position 0 stores 250, and that position is selected
        // again on reopening.
        assertEquals(500, (int) SnorePreferences.getIntPref(context, "delay", -1));
        controller.get().delaySpinner.setSelection(0);
        // The spinner's selection listener runs from the looper, so it is idled before the stored
        // gap is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(250, (int) SnorePreferences.getIntPref(context, "delay", -1));
        leave(controller);

        assertEquals(0, open().get().delaySpinner.getSelectedItemPosition());
    }

    @Test
    public void okAsksForSecondsOnlyWhenAFiniteTimeIsEmpty() {
        DurationTime screen = open().get();
        // One click unchecks Infinite, because the box starts checked.
        screen.findViewById(R.id.infinite_checkbox).performClick();
        ((EditText) screen.findViewById(R.id.time_setup)).setText("");
        screen.findViewById(R.id.ok_button).performClick();
        // With an empty finite time, the screen stays open and shows the toast. Typing 45 then
        // lets OK finish it, and with Infinite left checked OK finishes without any seconds.
        assertFalse(screen.isFinishing());
        assertEquals("enter time in seconds or set Infinite Play", ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.time_setup)).setText("45");
        screen.findViewById(R.id.ok_button).performClick();
        assertTrue(screen.isFinishing());

        DurationTime infinite = open().get();
        infinite.findViewById(R.id.ok_button).performClick();
        assertTrue(infinite.isFinishing());
    }
}
