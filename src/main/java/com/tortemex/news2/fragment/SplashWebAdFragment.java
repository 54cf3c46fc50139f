/*
 * Shows the splash page for a fixed time and reports to the callback set at that moment (with none
 * set, reports are dropped): a tap on the page reports a click, and the timer or the skip button
 * ends the page with one onSplashFinished call. The finished flag and the cleared handler keep a
 * second end from being reported.
 */
package com.tortemex.news2.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tortemex.news2.R;

import unnamed.SplashAdCallback;

/**
 * Stand-in for the web splash ad shown over the main screen: a plain page that reports a click
 * and finishes after a few seconds (or when skipped). No ad content is loaded.
 */
public class SplashWebAdFragment extends Fragment {

    /**
     * Three seconds from view creation to the automatic finish, which asks for the exit animation;
     * a skip ends without it.
     */
    private static final long SHOW_MILLIS = 3000L;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private SplashAdCallback callback;
    private boolean finished;

    public void setCallback(SplashAdCallback callback) {
        this.callback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_splash_web_ad, container, false);
        root.setOnClickListener(v -> {
            if (callback != null) {
                callback.onAdClicked();
            }
        });
        root.findViewById(R.id.splash_web_ad_skip).setOnClickListener(v -> finish(false));
        handler.postDelayed(() -> finish(true), SHOW_MILLIS);
        return root;
    }

    /**
     * The flag lets only the first of skip or timer report, and clearing the handler removes a
     * pending timer so it cannot fire later.
     */
    private void finish(boolean playAnimation) {
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacksAndMessages(null);
        if (callback != null) {
            callback.onSplashFinished(playAnimation);
        }
    }

    @Override
    public void onDestroyView() {
        // If the view goes before the three seconds pass, removing the timer means no finish is
        // reported at all.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
