package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.airbnb.lottie.LottieAnimationView;

/** The player's start control, a Lottie view whose placeholder shows its word as a {@link WordImageView} does. */
public class WordLottieView extends LottieAnimationView {

    private final Paint wordPaint;

    public WordLottieView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint = WordImageView.wordPaint(this);
        if (getContentDescription() != null) {
            setMinimumWidth(WordImageView.leastWidth(getContentDescription(), wordPaint));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        WordImageView.drawWord(this, canvas, wordPaint);
    }
}
