package com.tortemex.news2.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import java.util.List;

/**
 * The intro text of a short post with its theme labels as "#label#" before the text. Labels are
 * tappable (telling the listener their index) only when the post may open its themes; the text is
 * cut to three lines unless it is to be shown in full.
 */
public class ThemeLabelTextView extends AppCompatTextView {

    public interface OnThemeLabelClickListener {
        void onThemeLabelClick(int index);
    }

    private static final int SHORT_LINES = 3;
    private static final int LABEL_COLOR = Color.parseColor("#4A8BDE");
    private OnThemeLabelClickListener themeLabelClickListener;

    public ThemeLabelTextView(Context context) {
        this(context, null);
    }

    public ThemeLabelTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setThemeLabelClickListener(OnThemeLabelClickListener listener) {
        this.themeLabelClickListener = listener;
    }

    /**
     * @param text the intro
     * @param themes the labels' titles, in order
     * @param showAll the whole text, else at most three lines
     * @param canToTheme whether a tap on a label opens it
     * @param labelsAfter the labels after the text instead of before it
     */
    public void setContent(String text, List<String> themes, boolean showAll, boolean canToTheme, boolean labelsAfter) {
        SpannableStringBuilder labels = new SpannableStringBuilder();
        boolean clickable = false;
        if (themes != null) {
            for (int i = 0; i < themes.size(); i++) {
                if (TextUtils.isEmpty(themes.get(i))) continue;
                int start = labels.length();
                labels.append('#').append(themes.get(i)).append("# ");
                int end = labels.length() - 1;
                labels.setSpan(new ForegroundColorSpan(LABEL_COLOR), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (canToTheme) {
                    labels.setSpan(new LabelSpan(i), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    clickable = true;
                }
            }
        }
        SpannableStringBuilder content = new SpannableStringBuilder();
        if (labelsAfter) {
            content.append(text == null ? "" : text).append(' ').append(labels);
        } else {
            content.append(labels).append(text == null ? "" : text);
        }
        setMaxLines(showAll ? Integer.MAX_VALUE : SHORT_LINES);
        setEllipsize(showAll ? null : TextUtils.TruncateAt.END);
        setMovementMethod(clickable ? LinkMovementMethod.getInstance() : null);
        setText(content);
    }

    private class LabelSpan extends ClickableSpan {
        private final int index;

        LabelSpan(int index) {
            this.index = index;
        }

        @Override
        public void onClick(View widget) {
            if (themeLabelClickListener != null) themeLabelClickListener.onThemeLabelClick(index);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            ds.setColor(LABEL_COLOR);
            ds.setUnderlineText(false);
        }
    }
}
