/*
 * Lists an album's episode titles in a plain ListView. The adapter shows the titles list. load
 * requests the album by the "pid" argument, maps its data object to AudioBean with Gson, and
 * replaces the titles with those of the album's recommended audio list before notifying the
 * adapter. Without a pid, or on a failed request, the list stays as it was.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortemex.news2.audio.AudioBean;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DataRequestManager;
import unnamed.RequestCallback;

/**
 * The episode tab of an FM album: loads the album (argument "pid") and lists its episodes.
 */
public class FmAlbumListFragment extends Fragment {

    /**
     * The same list the adapter shows; it is changed in place and then announced with
     * notifyDataSetChanged.
     */
    private final ArrayList<String> titles = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        // A recreated view gets a new adapter over the kept titles, so it shows the earlier titles
        // until its own request returns.
        adapter = new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        Bundle args = getArguments();
        String pid = args != null ? args.getString("pid") : null;
        // Without a pid no request is made and the list stays empty.
        if (pid != null) {
            load(pid);
        }
        return list;
    }

    private void load(String pid) {
        DataRequestManager.getInstance().request(0, String.format(AppConfig.FM_ALBUM_URL, pid), new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRawResponse(String json) {
            }

            @Override
            public void onSuccess(Object data) {
                JsonObject answer = (JsonObject) data;
                // Skips replies that arrive after the fragment is detached, and replies without a
                // data object.
                if (!isAdded() || !answer.has("data") || !answer.get("data").isJsonObject()) {
                    return;
                }
                AudioBean album = new Gson().fromJson(answer.get("data"), AudioBean.class);
                // Cleared before refilling, so a reload replaces the titles rather than appending;
                // an album without a recommended list ends empty.
                titles.clear();
                if (album.getRecommendAudioList() != null) {
                    for (AudioBean.AudioRsource episode : album.getRecommendAudioList()) {
                        titles.add(episode.getResourceTitle());
                    }
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onError(String exception) {
            }

            // Failures leave the current titles untouched.
            @Override
            public void onFailure(Object errorCode) {
            }
        }, JsonObject.class);
    }
}
