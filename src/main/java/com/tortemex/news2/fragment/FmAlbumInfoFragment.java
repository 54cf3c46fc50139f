/*
 * Shows an album's intro in a padded, scrollable text view. The text comes from the "des"
 * argument. When that is empty and a "pid" is given, the album is requested and data.desc from the
 * reply replaces the text. Failed or incomplete replies leave the text as it was.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;

import unnamed.AppConfig;
import unnamed.DataRequestManager;
import unnamed.RequestCallback;

/**
 * The intro tab of an FM album: the album's description (argument "des"); without one, the
 * description of the album (argument "pid") as the server holds it.
 */
public class FmAlbumInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(inflater.getContext());
        TextView text = new TextView(inflater.getContext());
        // 16 dp in pixels: 32 px at density 2.0.
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        Bundle args = getArguments();
        text.setText(args != null ? args.getString("des", "") : "");
        // The server is asked only when no description came with the arguments; without arguments
        // the view stays blank.
        if (TextUtils.isEmpty(text.getText()) && args != null && args.getString("pid") != null) {
            load(args.getString("pid"), text);
        }
        scroll.addView(text);
        return scroll;
    }

    private void load(String pid, final TextView text) {
        // The album address is FM_ALBUM_URL with the pid put in, and the reply is parsed as a Gson
        // JsonObject.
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
                // The reply can arrive after the fragment is gone, so nothing is written unless it
                // is still added and the reply has a data object with desc.
                if (isAdded() && answer.has("data") && answer.get("data").isJsonObject()
                        && answer.getAsJsonObject("data").has("desc")) {
                    text.setText(answer.getAsJsonObject("data").get("desc").getAsString());
                }
            }

            // Errors are ignored and the text stays empty.
            @Override
            public void onError(String exception) {
            }

            @Override
            public void onFailure(Object errorCode) {
            }
        }, JsonObject.class);
    }
}
