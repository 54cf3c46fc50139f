/*
 * Builds a single-choice dialog from the collection's episode list, with the title taken from the
 * collection and the current position checked. A click on a different episode stores it as
 * selectedPosition and hands the listener that index and the item at it; any click then closes the
 * dialog. withData and the listener setter must run before the dialog is created, because the
 * fields are read only in onCreateDialog.
 */
package com.tortemex.news2.video_module.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.video.VideoAnthology;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.ArrayList;

import unnamed.VideoAnthologyListener;

/**
 * The full episode list of a collection, with the playing episode checked. Choosing another
 * episode tells the listener (position and item) and closes the list.
 */
public class VideoAnthologyDialogFragment extends DialogFragment {

    private Channel channel;
    private VideoAnthology anthology;
    private int selectedPosition;
    private int startY;
    private VideoAnthologyListener listener;

    public static String getFragmentTag() {
        return "VideoAnthologyDialogFragment";
    }

    /** channel and startY (the list's top on the page) are kept for the page statistics and placement. */
    public VideoAnthologyDialogFragment withData(Channel channel, VideoAnthology anthology, int selectedPosition, int startY) {
        this.channel = channel;
        this.anthology = anthology;
        this.selectedPosition = selectedPosition;
        this.startY = startY;
        return this;
    }

    public void setOnVideoAnthologyClickListener(VideoAnthologyListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // A missing collection or list gives an empty list, so the dialog opens with no rows
        // instead of failing.
        final ArrayList<ChannelItemBean> items = anthology != null && anthology.getGylist() != null
                ? anthology.getGylist() : new ArrayList<>();
        String[] titles = new String[items.size()];
        for (int i = 0; i < items.size(); i++) {
            ChannelItemBean item = items.get(i);
            // Null items get an empty title so that each row index still matches the index in
            // items.
            titles[i] = item == null ? "" : item.getTitle();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext());
        if (anthology != null) {
            builder.setTitle(anthology.getTitle());
        }
        return builder.setSingleChoiceItems(titles, selectedPosition, (dialog, which) -> {
            // Tapping the episode that is already checked only closes the dialog, without a
            // callback.
            if (which != selectedPosition) {
                selectedPosition = which;
                if (listener != null) {
                    listener.onVideoAnthologyClick(which, items.get(which));
                }
            }
            dismissAllowingStateLoss();
        }).create();
    }
}
