/*
 * Overlays native audio cards on positions in a web view and moves one shared SimpleAudioPlayer
 * between them. initAudioLayout inflates one card per audio URL, keeps it in mAudioViewsMap and
 * places it with absolute coordinates; a later call with the same URL only moves it. Pressing a
 * card's play image detaches the player from every card, attaches it to that card and starts
 * playback. When the player's service connects while audio is already playing or paused, the
 * player moves to the card whose URL matches. checkResumeAudio re-attaches on return, and destroy
 * detaches the player and, if one exists, releases it and drops the map.
 */
package com.tortemex.news2.doc_detail.docAudio;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsoluteLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.listen_audio.AudioPlayInfoBean;
import com.tortemex.news2.listen_audio.AudioService;
import com.tortemex.news2.widget.IfengWebView;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.ActivityUtil;
import unnamed.NetworkUtil;
import unnamed.ToastUtil;

public class DocAudioHelper implements Serializable {
    private IfengWebView mIfengWebView;
    private SimpleAudioPlayer mAudioPlayer;
    /**
     * Maps each audio URL to its inflated card. A repeated URL reuses the existing card. The map
     * becomes null after destroy when a player existed.
     */
    private HashMap<String, View> mAudioViewsMap = new HashMap<>();

    public DocAudioHelper(IfengWebView docWebView) {
        mIfengWebView = docWebView;
    }

    public void initAudioLayout(String guid, final String audioUrl, int top, int left, int width, int height,
                                String title, String desc, String duration, String docId, String staticID) {
        // Does nothing when the web view or its context is missing or the hosting activity has
        // finished.
        if (isActivityUnavailable()) {
            return;
        }

        // A known URL only gets new bounds. No new card or player is created.
        if (mAudioViewsMap != null && mAudioViewsMap.containsKey(audioUrl)) {
            setLayoutBounds(top, left, width, height, mAudioViewsMap.get(audioUrl));
        } else {
            // Each new URL replaces mAudioPlayer with a fresh player. The click handler and
            // connect listener read the field, so they always act on the newest player.
            createAudioPlayer();

            // Inflating with the web view as parent but not attaching gives the root layout params
            // generated by that parent. setLayoutBounds then casts those params to
            // AbsoluteLayout.LayoutParams.
            RelativeLayout relativeLayout = (RelativeLayout) LayoutInflater
                    .from(mIfengWebView.getContext())
                    .inflate(R.layout.detail_audio_layout, mIfengWebView, false);

            mIfengWebView.addView(relativeLayout);
            if (relativeLayout.getVisibility() != View.VISIBLE) {
                relativeLayout.setVisibility(View.VISIBLE);
            }

            setLayoutBounds(top, left, width, height, relativeLayout);

            // 赋值
            ImageView img = relativeLayout
                    .findViewById(R.id.detail_audio_play);
            TextView titleText = relativeLayout.findViewById(R.id.detail_audio_title);
            TextView descText = relativeLayout.findViewById(R.id.detail_audio_desc);
            TextView timeText = relativeLayout.findViewById(R.id.detail_audio_time);

            // The click listener captures this bean, so every press on this card plays the same
            // URL, starting with curPosition 0.
            AudioPlayInfoBean playInfoBean = new AudioPlayInfoBean();
            playInfoBean.setAudioUrl(audioUrl);
            playInfoBean.setTitle(title);
            playInfoBean.setDesc(desc);
            playInfoBean.setGuid(guid);
            playInfoBean.setDocId(docId);
            playInfoBean.setDuration(duration);
            playInfoBean.setCurPosition(0);
            playInfoBean.setStaticId(staticID);
            titleText.setText(title);
            descText.setText(desc);
            timeText.setText(duration);

            // After destroy the map is null. The card then stays in the web view with no connect
            // listener and no click listener.
            if (mAudioViewsMap == null) {
                return;
            }
            mAudioViewsMap.put(audioUrl, relativeLayout);

            // The player calls this only when the service already has audio playing or paused. The
            // player is rebound with isNewly false, so its progress is kept, and is moved into the
            // card for the current URL.
            mAudioPlayer.setConnectSuccessListener(() -> {
                if (mAudioPlayer.getBinder() != null) {
                    AudioPlayInfoBean currAudio = mAudioPlayer.getBinder().getCurrentAudio();
                    if (currAudio != null) {
                        String currentUrl = currAudio.getAudioUrl();
                        View parentView = mAudioViewsMap.get(currentUrl);
                        if (parentView != null) { // 保证防空
                            mAudioPlayer.bindAudioInfo(currAudio, false);
                            detachAudioPlayers();
                            RelativeLayout parentRlt = (RelativeLayout) parentView;
                            parentRlt.addView(mAudioPlayer);
                        }
                    }
                }
            });

            // 设置监听
            img.setOnClickListener(view -> handlePlayClick(relativeLayout, playInfoBean, view));
        }
    }

    /**
     * Without a network only a toast appears. The player is removed from every card first because
     * a view can have only one parent, and addView throws if it already has one.
     */
    private void handlePlayClick(RelativeLayout relativeLayout, AudioPlayInfoBean playInfoBean, View view) {
        if (NetworkUtil.isNetworkAvailable()) {

            detachAudioPlayers();

            relativeLayout.addView(mAudioPlayer);

            mAudioPlayer.bindAudioInfo(playInfoBean, true);
            mAudioPlayer.play(playInfoBean);
        } else {
            ToastUtil.showToast(mIfengWebView.getContext(), R.string.network_err_message);
        }
    }

    private void createAudioPlayer() {
        mAudioPlayer = new SimpleAudioPlayer(mIfengWebView.getContext());
    }

    /**
     * Example: top 300, left 20, width 600 and height 120 give params of 600×125 at x 20, y 300.
     * The height is always padded by 5. A null view is ignored.
     */
    private void setLayoutBounds(int top, int left, int width, int height, View view) {
        if (view == null) {
            return;
        }

        AbsoluteLayout.LayoutParams absoluteParams = (AbsoluteLayout.LayoutParams) view.getLayoutParams();
        absoluteParams.width = width;
        absoluteParams.height = height + 5;
        absoluteParams.x = left;
        absoluteParams.y = top;

        view.setLayoutParams(absoluteParams);
    }

    /**
     * Acts only when the service runs with a current audio whose URL has a card here. A new player
     * is created and bound with isNewly false, so the bar keeps its progress instead of resetting
     * to 0.
     */
    public void checkResumeAudio() {
        // 这里判断是否正在播放
        if (mIfengWebView.getContext() != null && AudioService.isServiceRunning(mIfengWebView.getContext()) && AudioService.currentAudio != null) {
            String audioUrl = AudioService.currentAudio.getAudioUrl();
            if (mAudioViewsMap.containsKey(audioUrl)) {
                detachAudioPlayers();
                ViewGroup viewGroup = (ViewGroup) mAudioViewsMap.get(audioUrl);
                if (viewGroup != null) {
                    createAudioPlayer();
                    mAudioPlayer.bindAudioInfo(AudioService.currentAudio, false);
                    viewGroup.addView(mAudioPlayer);
                }
            }
        }
    }

    /**
     * Removes every SimpleAudioPlayer child from every card, so at most one card shows the player
     * after a new one is added.
     */
    private void detachAudioPlayers() {
        // 在添加新的audio之前移除原有的
        if (mAudioViewsMap != null && mAudioViewsMap.size() >= 1) {
            for (Map.Entry<String, View> entry : mAudioViewsMap.entrySet()) {
                ViewGroup group = (ViewGroup) entry.getValue();
                for (int i = 0; i < group.getChildCount(); i++) {
                    if (group.getChildAt(i) instanceof SimpleAudioPlayer) {
                        group.removeView(group.getChildAt(i));
                    }
                }
            }
        }
    }


    /**
     * Detaching always runs. The service is released and the map cleared only when a player
     * exists.
     */
    public void destroy() {
        detachAudioPlayers();
        if (mAudioPlayer != null) {
            mAudioPlayer.releaseService();
            mAudioPlayer = null;
            mAudioViewsMap = null;
        }
    }

    /**
     * True when there is no web view, no context, or the context is a finished activity.
     */
    private boolean isActivityUnavailable() {
        if (mIfengWebView == null) {
            return true;
        }
        Context context = mIfengWebView.getContext();
        return context == null || (context instanceof Activity && ActivityUtil.isActivityFinished((Activity) context));
    }
}
