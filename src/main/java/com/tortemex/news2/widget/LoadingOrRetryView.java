package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.news2.R;

/**
 * The loading state of a page: a spinner while loading, a "tap to retry" text after a failure
 * (a tap calls the retry listener), and nothing once the content is shown.
 */
public class LoadingOrRetryView extends FrameLayout {

    private final ProgressBar progressBar;
    private final TextView retryText;
    private View.OnClickListener retryListener;

    public LoadingOrRetryView(Context context) {
        this(context, null);
    }

    public LoadingOrRetryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retryText = new TextView(context);
        retryText.setText(R.string.load_retry_tip);
        retryText.setGravity(Gravity.CENTER);
        addView(retryText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        retryText.setOnClickListener(v -> {
            if (retryListener != null) {
                show();
                retryListener.onClick(this);
            }
        });
        show();
    }

    public void setOnRetryListener(View.OnClickListener listener) {
        this.retryListener = listener;
    }

    /** Shows the spinner. */
    public void show() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(VISIBLE);
        retryText.setVisibility(GONE);
    }

    /** Shows the retry text. */
    public void showError() {
        setVisibility(VISIBLE);
        progressBar.setVisibility(GONE);
        retryText.setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
