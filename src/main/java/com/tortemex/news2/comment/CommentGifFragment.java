/*
 * Builds the GIF sticker panel in code: one 64dp-square ImageView per URL from
 * CommentMediaUtil.getGifs(), in one horizontal LinearLayout, each loaded by Glide. A tap hands
 * that sticker's URL to onSubmit on the callback current at tap time. With no callback set, the
 * tap is dropped.
 */
package com.tortemex.news2.comment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import unnamed.CommentMediaUtil;
import unnamed.TextInputCallback;

/** The GIF sticker panel of the comment box: a tap on a sticker picks it for the comment. */
public class CommentGifFragment extends Fragment {

    private TextInputCallback callback;

    public void setTextInputCallback(TextInputCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout row = new LinearLayout(inflater.getContext());
        // Converts 64dp to pixels, truncated by the cast: density 3.0 gives 192px, used for both
        // width and height.
        int size = (int) (64 * inflater.getContext().getResources().getDisplayMetrics().density);
        for (String url : CommentMediaUtil.getGifs()) {
            ImageView sticker = new ImageView(inflater.getContext());
            row.addView(sticker, new LinearLayout.LayoutParams(size, size));
            // Glide.with(this) ties each load to this fragment's lifecycle, so its requests stop
            // when the fragment is destroyed.
            Glide.with(this).load(url).into(sticker);
            sticker.setOnClickListener(v -> {
                if (callback != null) {
                    callback.onSubmit(url);
                }
            });
        }
        return row;
    }
}
