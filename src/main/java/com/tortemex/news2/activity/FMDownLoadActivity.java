/*
 * onCreate binds a ListView to the titles list through an ArrayAdapter. It then asks
 * DataRequestManager for the album at AppConfig.FM_ALBUM_URL, filled with the program id extra. On
 * success, the "data" object is read into an AudioBean with Gson, and the title of each
 * recommended episode is appended to that same list, after which the adapter is told to redraw.
 * start is the way in: it packs the program id and referrer as extras.
 */
package com.tortemex.news2.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.tortemex.news2.audio.AudioBean;

import java.util.ArrayList;

import unnamed.AppConfig;
import unnamed.DataRequestManager;
import unnamed.RequestCallback;

/**
 * The download screen of an FM album: it loads the album and lists its episodes to choose from.
 */
public class FMDownLoadActivity extends Activity {

    public static final String EXTRA_PROGRAM_ID = "fm.download.program_id";
    public static final String EXTRA_REFERRER = "fm.download.referrer";

    private final ArrayList<String> titles = new ArrayList<>();
    /**
     * The adapter reads titles directly, so additions show only after notifyDataSetChanged.
     */
    private ArrayAdapter<String> adapter;

    /**
     * A null activity starts nothing.
     */
    public static void start(Activity activity, String programId, String referrer) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, FMDownLoadActivity.class);
        intent.putExtra(EXTRA_PROGRAM_ID, programId);
        intent.putExtra(EXTRA_REFERRER, referrer);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ListView list = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles);
        list.setAdapter(adapter);
        setContentView(list);
        String id = getIntent().getStringExtra(EXTRA_PROGRAM_ID);
        DataRequestManager.getInstance().request(0, String.format(AppConfig.FM_ALBUM_URL, id), new RequestCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onRawResponse(String json) {
            }

            @Override
            public void onSuccess(Object data) {
                JsonObject answer = (JsonObject) data;
                // An answer without a "data" object changes nothing.
                if (answer.has("data") && answer.get("data").isJsonObject()) {
                    AudioBean album = new Gson().fromJson(answer.get("data"), AudioBean.class);
                    // An album without a recommended list still redraws, showing no rows.
                    if (album.getRecommendAudioList() != null) {
                        for (AudioBean.AudioRsource episode : album.getRecommendAudioList()) {
                            titles.add(episode.getResourceTitle());
                        }
                    }
                    adapter.notifyDataSetChanged();
                }
            }

            // Errors and failures are dropped: the list keeps what it had, which on a first load
            // is nothing.
            @Override
            public void onError(String exception) {
            }

            @Override
            public void onFailure(Object errorCode) {
            }
        }, JsonObject.class);
    }
}
