/*
 * Lets the user pick how long playback runs, either infinite or a number of seconds, plus a delay
 * from a spinner, and keeps all of it in SnorePreferences. onCreate restores the checkbox, seconds
 * field and spinner position from stored keys and only then attaches DurationCheckListener and
 * DelaySpinnerListener, so restoring the checkbox does not fire its listener. onPause writes the
 * timer choice and onStop writes the spinner position, so the stored values follow what is on
 * screen when the user leaves.
 */
package com.android.antisnoring.music;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;

import anti.snoring.R;

import com.android.antisnoring.SnorePreferences;

public class DurationTime extends AppCompatActivity {


    private Button okButton;
    CheckBox infiniteCheckBox;
    EditText timeInput;
    ImageView checkboxImage;
    public Spinner delaySpinner;
    /**
     * Last spinner position reported by DelaySpinnerListener.
     */
    int selectedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_duration_time);
        infiniteCheckBox = findViewById(R.id.infinite_checkbox);
        timeInput = findViewById(R.id.time_setup);
        checkboxImage = findViewById(R.id.checkbox_image);
        okButton  = findViewById(R.id.ok_button);
        okButton.setOnClickListener(new DurationTimeClickListener(this));

        // With no stored state the screen starts in infinite mode, because the default here is
        // true.
        infiniteCheckBox.setChecked(SnorePreferences.getBooleanPref(getApplicationContext(), "check_box_state", true));
        if (infiniteCheckBox.isChecked()){
            timeInput.setVisibility(View.GONE);
            checkboxImage.setVisibility(View.GONE);
            // Infinite always rewrites the stored delay to 999999 here.
            SnorePreferences.putIntPref(getApplicationContext(), "timer_delay", 999999);
        } else {
            timeInput.setVisibility(View.VISIBLE);
            checkboxImage.setVisibility(View.VISIBLE);
            timeInput.setText(SnorePreferences.getIntPref(getApplicationContext(), "timer_delay", 0).toString());
        }
        infiniteCheckBox.setOnCheckedChangeListener(new DurationCheckListener(this));

        delaySpinner = findViewById(R.id.delay);
        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(this, R.array.delay, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_item);
        delaySpinner.setAdapter(adapter);
        // Restores the spinner from "pos", defaulting to position 1, which DelaySpinnerListener
        // maps to 500.
        delaySpinner.setSelection(SnorePreferences.getIntPref(getApplicationContext(), "pos", 1));

        DelaySpinnerListener listener = new DelaySpinnerListener(this);
        delaySpinner.setOnItemSelectedListener(listener);

    }

    @Override
    protected void onPause() {
        super.onPause();
        SnorePreferences.putBooleanPref(getApplicationContext(), "check_box_state", infiniteCheckBox.isChecked());
        // A non-empty, non-zero field is saved as the seconds; for example "30" stores 30 in
        // "timer_delay".
        if (!infiniteCheckBox.isChecked() && !TextUtils.isEmpty(timeInput.getText().toString()) && Integer.valueOf(timeInput.getText().toString())!= 0) {
            SnorePreferences.putIntPref(getApplicationContext(), "timer_delay", Integer.valueOf(timeInput.getText().toString()));
        } else if (!infiniteCheckBox.isChecked() && (TextUtils.isEmpty(timeInput.getText().toString())|| Integer.valueOf(timeInput.getText().toString())== 0)){
            SnorePreferences.putBooleanPref(getApplicationContext(), "check_box_state", true);
            timeInput.setVisibility(View.GONE);
            checkboxImage.setVisibility(View.GONE);
            SnorePreferences.putIntPref(getApplicationContext(), "timer_delay", 999999);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // DelaySpinnerListener stores only the mapped value, so the position itself is kept here
        // for onCreate to restore.
        SnorePreferences.putIntPref(getApplicationContext(), "pos", delaySpinner.getSelectedItemPosition());
    }


}
