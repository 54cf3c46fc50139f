/*
 * Builds the comment emoji keyboard in code, with no layout file: one tappable TextView per
 * placeholder in EMOJIS plus a delete key, in a seven-column grid. Each click reads callback at
 * tap time, so setTextInputCallback can come after the view is made; with no callback, taps do
 * nothing.
 */
package com.tortemex.news2.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import unnamed.TextInputCallback;

/**
 * The emoji panel of the comment box: a tap on an emoji puts its placeholder ("[smile]") into the
 * text; the last key deletes backwards.
 */
public class CommentEmojiFragment extends Fragment {
    static final String[] EMOJIS = {"[smile]", "[laugh]", "[wink]", "[cry]", "[angry]", "[shock]", "[love]",
            "[thumbsup]", "[clap]", "[think]", "[cool]", "[sleep]", "[sad]"};

    private TextInputCallback callback;

    public void setTextInputCallback(TextInputCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        GridLayout grid = new GridLayout(inflater.getContext());
        // The 13 emoji keys plus the delete key make 14 keys, which fill exactly two rows of 7.
        grid.setColumnCount(7);
        for (String emoji : EMOJIS) {
            grid.addView(key(inflater, emoji, v -> {
                if (callback != null) {
                    callback.onInput(emoji);
                }
            }));
        }
        // Added after the loop so the delete key is always the last cell; it calls onCancel2, not
        // onInput.
        grid.addView(key(inflater, "⌫", v -> {
            if (callback != null) {
                callback.onCancel2();
            }
        }));
        return grid;
    }

    private static TextView key(LayoutInflater inflater, String text, View.OnClickListener click) {
        TextView key = new TextView(inflater.getContext());
        // Converts 8dp to pixels, truncated by the cast: density 2.0 gives 16px and density 2.625
        // gives 21px.
        int pad = (int) (8 * inflater.getContext().getResources().getDisplayMetrics().density);
        key.setPadding(pad, pad, pad, pad);
        key.setText(text);
        key.setOnClickListener(click);
        return key;
    }
}
