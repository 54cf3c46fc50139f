package com.tortemex.news2.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image button whose picture is a plain placeholder: it draws its word (its content description) upright on the
 * placeholder, white on a dark one, and is as large as the word needs, so that a user can tell what it does. It
 * shows, hides and turns with the control. A picture set by its resource takes the word of the string named
 * {@code word_} and the picture's name where there is one (a state's picture tells its state: Follow and
 * Following). It stays an ImageView for the code that casts it.
 */
public class WordImageView extends AppCompatImageView {

    private static final int DARK_WORD = 0xFF212223;

    private final Paint paint;
    private final int padding;

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = wordPaint(this);
        padding = Math.round(5 * getResources().getDisplayMetrics().density);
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
        int width = leastWidth(getContentDescription(), paint);
        int height = (int) Math.ceil(metrics.descent - metrics.ascent) + padding;
        setMeasuredDimension(resolveSize(Math.max(width, getSuggestedMinimumWidth()), widthMeasureSpec),
                resolveSize(Math.max(height, getSuggestedMinimumHeight()), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        paint.setColor(isDark(getDrawable()) ? Color.WHITE : DARK_WORD);
        drawWord(this, canvas, paint);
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

    /** The paint of a control's word (12sp, dark). */
    static Paint wordPaint(View control) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(DARK_WORD);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                control.getResources().getDisplayMetrics()));
        return paint;
    }

    /** The least width of a control with this word: the word and a margin. */
    static int leastWidth(CharSequence word, Paint paint) {
        return (int) (paint.measureText(word.toString()) + paint.getTextSize());
    }

    /** Draws the control's word upright in its middle, also while the control is turned. */
    static void drawWord(View control, Canvas canvas, Paint paint) {
        CharSequence word = control.getContentDescription();
        if (word == null) {
            return;
        }
        float x = control.getWidth() / 2f;
        float y = control.getHeight() / 2f;
        canvas.save();
        canvas.rotate(-control.getRotation(), x, y);
        canvas.drawText(word.toString(), x, y - (paint.ascent() + paint.descent()) / 2, paint);
        canvas.restore();
    }
}
