/*
 * Plays an article's audio card end to end under Robolectric. Wifi is faked as the active network,
 * ShadowMediaPlayer reports every source as 600 000 ms long with a 100 ms preparation delay, and a
 * created AudioService is bound in place of a started one. The test lays the card from
 * DocAudioHelper over an IfengWebView, then reads playback through AudioService's static flags and
 * through the play button's drawable. stop destroys the service and resets those statics, because
 * static state would otherwise carry into the next test.
 */
package com.tortemex.news2.doc_detail.docAudio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.tortemex.news2.R;
import com.tortemex.news2.listen_audio.AudioService;
import com.tortemex.news2.widget.IfengWebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

/**
 * An audio card laid over an article's web view plays its audio through AudioService
 * and its button pauses and resumes it (on wifi, so no mobile-data question).
 */
@RunWith(RobolectricTestRunner.class)
public class DocAudioCardTest {

    /**
     * Never fetched: ShadowMediaPlayer's media info provider answers for any source.
     */
    private static final String AUDIO = "https://audio.news.example/media/mon.mp3";
    private ServiceController<AudioService> service;

    @Before
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 100));
        service = Robolectric.buildService(AudioService.class).create();
        // Any bind to AudioService in the application now returns this created service's binder,
        // so the card drives this instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(app, AudioService.class), service.get().onBind(new Intent(app, AudioService.class)));
    }

    @After
    public void stop() {
        service.destroy();
        AudioService.isPlaying = false;
        AudioService.isPaused = false;
        AudioService.isPrepared = false;
        AudioService.currentAudio = null;
    }

    /**
     * Returns the resource id the drawable was created from, which tells the play icon from the
     * stop icon.
     */
    private static int image(ImageView view) {
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void theCardPlaysAndItsButtonPausesAndResumes() {
        Activity article = Robolectric.buildActivity(Activity.class).setup().get();
        IfengWebView web = new IfengWebView(article);
        article.setContentView(web);
        DocAudioHelper helper = new DocAudioHelper(web);
        helper.initAudioLayout("track_11", AUDIO, 100, 0, 600, 120, "Monday briefing",
                "The news in ten minutes", "10:00", "doc_1001", "ucms_1001");
        // Idling lets the helper finish adding its card to the web view.
        shadowOf(Looper.getMainLooper()).idle();

        // The card is the web view's first child, and its play button starts playback.
        ViewGroup card = (ViewGroup) web.getChildAt(0);
        card.findViewById(R.id.detail_audio_play).performClick();
        // One second of looper time covers the 100 ms preparation, so the service is playing
        // afterwards.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(AUDIO, AudioService.currentAudio.getAudioUrl());
        assertTrue(AudioService.isPlaying);
        // Once playing, the card's last child is a SimpleAudioPlayer, whose own play button now
        // shows the stop icon.
        SimpleAudioPlayer player = (SimpleAudioPlayer) card.getChildAt(card.getChildCount() - 1);
        ImageView button = player.findViewById(R.id.detail_audio_play);
        assertEquals(R.drawable.detail_audio_stop, image(button));

        // One tap pauses (isPlaying off, isPaused on, play icon); the next resumes with the stop
        // icon again.
        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AudioService.isPlaying);
        assertTrue(AudioService.isPaused);
        assertEquals(R.drawable.detail_audio_play, image(button));

        button.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AudioService.isPlaying);
        assertEquals(R.drawable.detail_audio_stop, image(button));
        helper.destroy();
    }
}
