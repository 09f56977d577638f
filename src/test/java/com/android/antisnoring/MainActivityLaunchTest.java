/*
 * Checks MainActivity's first-run and relaunch behaviour. The first launch shows a dialog. Once
 * that has been dismissed, a second launch shows none and formats the three stored values into
 * their labels.
 */
package com.android.antisnoring;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.TextView;

import anti.snoring.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityLaunchTest {

    @Test
    public void firstLaunchShowsAboutOnceAndRelaunchRestoresTheStoredTexts() {
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        Dialog about = ShadowDialog.getLatestDialog();
        assertNotNull(about);
        assertTrue(about.isShowing());
        about.dismiss();
        // Writes the values straight into the activity's preferences with commit, which is
        // synchronous, so they are stored before the next launch reads them.
        first.get().preferences.edit().putFloat("progress_pref", 83.5f)
                .putInt("feedback_time", 250).putFloat("audio_level", 40f).commit();
        first.pause().stop().destroy();
        // Clears Robolectric's dialog record, so the null check below sees only dialogs opened by
        // the relaunch.
        ShadowDialog.reset();

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        // Floats show with one decimal and a unit, so 83.5f reads "83.5 dB" and 40f reads "40.0
        // %"; the int 250 reads "250 ms".
        assertEquals("83.5 dB", ((TextView) main.findViewById(R.id.textView2)).getText().toString());
        assertEquals("250 ms", ((TextView) main.findViewById(R.id.textView7)).getText().toString());
        assertEquals("40.0 %", ((TextView) main.findViewById(R.id.textView9)).getText().toString());
    }
}
