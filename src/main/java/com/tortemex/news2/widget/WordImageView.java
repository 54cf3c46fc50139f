package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button whose picture is a plain placeholder: it draws its word (its content description) on the
 * placeholder and is as large as the word needs, so that a user can tell what it does. A picture set by its
 * resource takes the word of the string named {@code word_} and the picture's name where there is one (a
 * state's picture tells its state: Follow and Following). It stays an ImageView for the code that casts it.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int padding;

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        padding = Math.round(5 * density);
        setScaleType(ScaleType.FIT_XY);
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);
        int word = resId == 0 ? 0 : getResources().getIdentifier("word_" + getResources().getResourceEntryName(resId),
                "string", getContext().getPackageName());
        if (word != 0) {
            setContentDescription(getResources().getString(word));
            requestLayout();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getContentDescription() == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        Paint.FontMetrics metrics = paint.getFontMetrics();
        int width = (int) Math.ceil(paint.measureText(getContentDescription().toString())) + 2 * padding;
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + padding;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getContentDescription() == null) {
            return;
        }
        String word = getContentDescription().toString();
        paint.setColor(isDark(getDrawable()) ? Color.WHITE : 0xFF222222);
        Paint.FontMetrics metrics = paint.getFontMetrics();
        canvas.drawText(word, (getWidth() - paint.measureText(word)) / 2f,
                (getHeight() - metrics.ascent - metrics.descent) / 2f, paint);
    }

    /** Whether the placeholder is a dark solid colour, which takes a white word. */
    private boolean isDark(Drawable drawable) {
        ColorStateList solid = drawable instanceof GradientDrawable ? ((GradientDrawable) drawable).getColor() : null;
        if (solid == null) {
            return false;
        }
        int color = solid.getColorForState(getDrawableState(), solid.getDefaultColor());
        return Color.alpha(color) > 128 && Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114 < 128000;
    }
}
