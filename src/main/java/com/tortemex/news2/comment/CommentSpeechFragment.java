/*
 * Drives the comment box's voice key through a SpeechRecognizer that is made on the first press
 * and reused. A press starts a free-form listening session and reports a start, and a release or
 * cancel stops it and reports a stop. The first recognised phrase is handed to the listener when
 * results arrive. The recognizer lives until onDestroy, which destroys it and clears the field.
 * Every listener call checks for null, so events before setSpeechListener are dropped.
 */
package com.tortemex.news2.comment;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.ArrayList;

/**
 * The voice panel of the comment box: held down, the key listens through the device's speech
 * recognizer and hands the recognised text to the box. Without a recognizer on the device the
 * key says so and does nothing.
 */
public class CommentSpeechFragment extends Fragment {

    /** onSpeechResult(text): recognised text; onSpeechStart(): listening started; onSpeechStop(): listening stopped. */
    public interface SpeechListener {
        /**
         * Receives only the first entry of the recognizer's result list, never the alternatives.
         */
        void onSpeechResult(String text);

        void onSpeechStart();

        void onSpeechStop();
    }

    private SpeechListener listener;
    /**
     * Null until the first press; onDestroy destroys it and sets it back to null so a later press
     * would make a new one.
     */
    private SpeechRecognizer recognizer;

    public void setSpeechListener(SpeechListener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        TextView key = new TextView(inflater.getContext());
        // Converts 24 dp to pixels: at density 2.0 this gives 48 px of padding on each side.
        int pad = (int) (24 * inflater.getContext().getResources().getDisplayMetrics().density);
        key.setPadding(pad, pad, pad, pad);
        // Checked once when the view is made: without recognition no touch listener is attached,
        // so the key only shows its text.
        boolean available = SpeechRecognizer.isRecognitionAvailable(inflater.getContext());
        key.setText(available ? "Hold to talk" : "Voice input is not available");
        if (available) {
            key.setOnTouchListener((v, event) -> {
                if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
                    start();
                } else if (event.getActionMasked() == MotionEvent.ACTION_UP || event.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                    stop();
                }
                // Consuming every event, DOWN included, keeps the following UP or CANCEL coming to
                // this view, which is what stops listening.
                return true;
            });
        }
        return key;
    }

    private void start() {
        if (recognizer == null) {
            // requireContext throws if the fragment is not attached, so this runs only from the
            // key's touches.
            recognizer = SpeechRecognizer.createSpeechRecognizer(requireContext());
            recognizer.setRecognitionListener(new RecognitionListener() {
                @Override public void onReadyForSpeech(Bundle params) { }
                @Override public void onBeginningOfSpeech() { }
                @Override public void onRmsChanged(float rmsdB) { }
                @Override public void onBufferReceived(byte[] buffer) { }
                @Override public void onEndOfSpeech() { }
                // An error ends the session without results, so it is reported as a stop.
                @Override public void onError(int error) {
                    if (listener != null) {
                        listener.onSpeechStop();
                    }
                }
                @Override public void onResults(Bundle results) {
                    ArrayList<String> texts = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);
                    // A missing or empty result list is ignored, and no stop is reported from
                    // here.
                    if (listener != null && texts != null && !texts.isEmpty()) {
                        listener.onSpeechResult(texts.get(0));
                    }
                }
                @Override public void onPartialResults(Bundle partialResults) { }
                @Override public void onEvent(int eventType, Bundle params) { }
            });
        }
        recognizer.startListening(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH)
                .putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM));
        // Reported once startListening has been called, not when the recognizer is ready for
        // speech.
        if (listener != null) {
            listener.onSpeechStart();
        }
    }

    private void stop() {
        if (recognizer != null) {
            // stopListening lets the recognizer finish with what it heard, so onResults can fire
            // after the stop below has already been reported.
            recognizer.stopListening();
        }
        if (listener != null) {
            listener.onSpeechStop();
        }
    }

    @Override
    public void onDestroy() {
        if (recognizer != null) {
            recognizer.destroy();
            recognizer = null;
        }
        super.onDestroy();
    }
}
