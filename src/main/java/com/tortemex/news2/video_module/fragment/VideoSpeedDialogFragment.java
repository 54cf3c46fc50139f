/*
 * Fills a single-choice dialog with the labels of the speeds in SPEEDS, paired by index with
 * LABELS. It checks the row matching the current speed from the arguments, or 1.0 when there is
 * none. The chosen row's index picks the value from SPEEDS for the listener.
 */
package com.tortemex.news2.video_module.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tortemex.news2.R;

/**
 * The playback speed menu of the video pages. Arguments: "speed" (the current speed, checked in
 * the list) and "video_id_speed" (the video). A choice goes to the listener and closes the menu.
 */
public class VideoSpeedDialogFragment extends DialogFragment {

    /**
     * Each entry must keep the same index as its label in LABELS.
     */
    static final float[] SPEEDS = {0.75f, 1.0f, 1.25f, 1.5f, 2.0f};
    private static final int[] LABELS = {R.string.speed_low, R.string.speed_standard, R.string.speed_high,
            R.string.speed_higher, R.string.speed_super};

    private OnSpeedSelectedListener listener;

    public interface OnSpeedSelectedListener {
        void onSpeedSelected(float speed);
    }

    public static VideoSpeedDialogFragment newInstance() {
        return new VideoSpeedDialogFragment();
    }

    public void setOnSpeedSelectedListener(OnSpeedSelectedListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        float current = getArguments() != null ? getArguments().getFloat("speed", 1.0f) : 1.0f;
        String[] labels = new String[SPEEDS.length];
        // Stays -1, so that no row is checked, when the current speed is none of SPEEDS, for
        // example 1.1.
        int checked = -1;
        for (int i = 0; i < SPEEDS.length; i++) {
            labels[i] = getString(LABELS[i]);
            // Floats are compared with a tolerance of 0.01, so 1.2500001 still checks the 1.25
            // row.
            if (Math.abs(SPEEDS[i] - current) < 0.01f) {
                checked = i;
            }
        }
        return new AlertDialog.Builder(requireContext())
                .setSingleChoiceItems(labels, checked, (dialog, which) -> {
                    if (listener != null) {
                        listener.onSpeedSelected(SPEEDS[which]);
                    }
                    dismissAllowingStateLoss();
                })
                .create();
    }
}
