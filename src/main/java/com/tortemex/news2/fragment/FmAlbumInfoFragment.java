package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * The intro tab of an FM album: the album's description (argument "des").
 */
public class FmAlbumInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        Bundle args = getArguments();
        text.setText(args != null ? args.getString("des", "") : "");
        scroll.addView(text);
        return scroll;
    }
}
