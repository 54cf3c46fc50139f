package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image control whose picture is a placeholder: it shows its word (its content description) upright in its
 * middle, over the picture, and is at least as wide as the word. It shows, hides and turns with the control.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint wordPaint;

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        wordPaint = wordPaint(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas, wordPaint);
    }

    /** The paint of a control's word (12sp, dark); the control's least width takes the word and a margin. */
    static Paint wordPaint(View control) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(0xFF212223);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                control.getResources().getDisplayMetrics()));
        CharSequence word = control.getContentDescription();
        if (word != null) {
            control.setMinimumWidth((int) (paint.measureText(word.toString()) + paint.getTextSize()));
        }
        return paint;
    }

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
