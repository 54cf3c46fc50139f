/*
 * Keeps three views in one frame (the content, a progress bar and a retry panel) and shows at most
 * one of them through show. addStateViews creates the state views and does its work only once. It
 * runs after inflation, in the wrapping constructor and at the start of each method that touches
 * them. The content is whatever child sat first when it first ran.
 */
package com.tortemex.news2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tortemex.news2.R;

import unnamed.LoadStateCallback;
import unnamed.RetryListener;

/**
 * Wraps a content view and shows, in its place, a loading indicator or a retry prompt. Its
 * content is either the children given in the layout or the view handed to the constructor.
 */
public class LoadableViewWrapper extends FrameLayout implements LoadStateCallback {

    private View contentView;
    private ProgressBar loadingView;
    private LinearLayout retryView;
    private TextView backView;
    private RetryListener retryListener;

    public LoadableViewWrapper(Context context) {
        this(context, (AttributeSet) null);
    }

    public LoadableViewWrapper(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LoadableViewWrapper(Context context, View content) {
        super(context);
        addView(content, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        addStateViews();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addStateViews();
    }

    private void addStateViews() {
        // The state views exist once loadingView is set, so repeated calls do nothing.
        if (loadingView != null) {
            return;
        }
        // Taken before the state views are added, so child 0 is the layout's or the constructor's
        // view; a wrapper with no children has no content, and showNormal then hides everything.
        contentView = getChildCount() > 0 ? getChildAt(0) : null;
        loadingView = new ProgressBar(getContext());
        loadingView.setVisibility(GONE);
        addView(loadingView, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        retryView = new LinearLayout(getContext());
        retryView.setOrientation(LinearLayout.VERTICAL);
        retryView.setGravity(Gravity.CENTER);
        retryView.setVisibility(GONE);
        TextView hint = new TextView(getContext());
        hint.setText(R.string.loadable_wrapper_retry);
        hint.setGravity(Gravity.CENTER);
        retryView.addView(hint);
        backView = new TextView(getContext());
        backView.setText(R.string.loadable_wrapper_back);
        backView.setVisibility(GONE);
        retryView.addView(backView);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap anywhere on the panel, the hint included, retries; once setBackEnabled
                // gives the back text its own listener, a tap on that text goes to the back
                // listener instead.
                if (retryListener != null) {
                    retryListener.onRetry(v);
                }
            }
        });
        // Added last, so the full-size retry panel sits above the content and the progress bar in
        // drawing and touch order.
        addView(retryView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void setOnRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    /** Shows a back button on the retry prompt that runs {@code backListener}. */
    public void setBackEnabled(boolean enabled, OnClickListener backListener) {
        // The state views must exist before backView is touched; if this runs before any child has
        // been added, the wrapper ends up with no content view.
        addStateViews();
        backView.setVisibility(enabled ? VISIBLE : GONE);
        backView.setOnClickListener(enabled ? backListener : null);
    }

    public void setBackAction(boolean enabled, OnClickListener backListener) {
        setBackEnabled(enabled, backListener);
    }

    public void setContentBackgroundColor(int color) {
        addStateViews();
        retryView.setBackgroundColor(color);
        // Colours both the panel and the wrapper, so the same colour shows behind the progress bar
        // and the retry prompt.
        setBackgroundColor(color);
    }

    @Override
    public void showNormal() {
        show(contentView);
    }

    @Override
    public void showLoading() {
        show(loadingView);
    }

    @Override
    public void showRetry() {
        show(retryView);
    }

    public void showRetryView() {
        showRetry();
    }

    private void show(View shown) {
        addStateViews();
        if (contentView != null) {
            // The content goes INVISIBLE, not GONE, so it keeps its size and layout while loading
            // or retry shows; the other two go GONE.
            contentView.setVisibility(shown == contentView ? VISIBLE : INVISIBLE);
        }
        loadingView.setVisibility(shown == loadingView ? VISIBLE : GONE);
        retryView.setVisibility(shown == retryView ? VISIBLE : GONE);
    }
}
