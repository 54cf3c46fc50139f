package com.tortemex.news2.audio;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.AudioPlayer;

/**
 * The FM programme player's service: it owns the {@link AudioPlayer} of the programme being played
 * and keeps it alive while the app is in the background.
 */
public class AudioPlayService extends Service {

    private static AudioPlayer player;

    @Override
    public void onCreate() {
        super.onCreate();
        player = new AudioPlayer();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** Stops what is playing and releases the player (other playback takes over). */
    public static void stopPlayback() {
        if (player != null) {
            player.releasePlayer();
        }
    }

    @Override
    public void onDestroy() {
        stopPlayback();
        player = null;
        super.onDestroy();
    }
}
