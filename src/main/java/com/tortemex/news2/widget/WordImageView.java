package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.graphics.ColorUtils;

/**
 * An image button whose picture is a plain placeholder: it writes its word (its content
 * description) over the picture, dark on a light placeholder and white on a dark one, shrunk to
 * fit the picture. The word goes with the view, so it hides and fades as the view does.
 */
public class WordImageView extends AppCompatImageView {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF picture = new RectF();

    public WordImageView(Context context) {
        this(context, null);
    }

    public WordImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        CharSequence word = getContentDescription();
        if (word == null || word.length() == 0) {
            return;
        }
        // Where the picture is drawn: its bounds through the image matrix, inside the paddings.
        picture.set(0, 0, getWidth() - getPaddingLeft() - getPaddingRight(), getHeight() - getPaddingTop() - getPaddingBottom());
        Drawable drawable = getDrawable();
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
            picture.set(drawable.getBounds());
            getImageMatrix().mapRect(picture);
        }
        picture.offset(getPaddingLeft(), getPaddingTop());
        float density = getResources().getDisplayMetrics().scaledDensity;
        String text = word.toString();
        paint.setTextSize(12 * density);
        while (paint.measureText(text) > picture.width() - 2 * density && paint.getTextSize() > 8 * density) {
            paint.setTextSize(paint.getTextSize() - density);
        }
        paint.setColor(isDark(drawable) ? Color.WHITE : 0xFF212223);
        canvas.drawText(text, picture.centerX(), picture.centerY() - (paint.descent() + paint.ascent()) / 2f, paint);
    }

    /** Whether the placeholder's solid colour is dark enough that white reads better on it. */
    private static boolean isDark(Drawable drawable) {
        int color;
        if (drawable instanceof ColorDrawable) {
            color = ((ColorDrawable) drawable).getColor();
        } else if (Build.VERSION.SDK_INT >= 24 && drawable instanceof GradientDrawable
                && ((GradientDrawable) drawable).getColor() != null) {
            color = ((GradientDrawable) drawable).getColor().getDefaultColor();
        } else {
            return false;
        }
        return ColorUtils.calculateLuminance(color) < 0.21;
    }
}
