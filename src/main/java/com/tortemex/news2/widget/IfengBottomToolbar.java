package com.tortemex.news2.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tortemex.news2.R;

/**
 * The bar at the bottom of detail pages: the write-a-comment entry, the comment count, collect
 * and share. Pages look its buttons up by id; the bar itself shows whether comments are open.
 */
public class IfengBottomToolbar extends LinearLayout {

    public IfengBottomToolbar(Context context) {
        this(context, null);
    }

    public IfengBottomToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.ifeng_bottom_toolbar, this, true);
    }

    /** Comments of this page are closed: the entry says so and takes no taps. */
    public void setCommentClosed() {
        TextView writer = findViewById(R.id.bottom_writer_comment);
        if (writer != null) {
            writer.setText(R.string.bottom_toolbar_comment_closed);
            writer.setEnabled(false);
            writer.setClickable(false);
        }
    }

    /** Comments can't be written here: the entry and the count take no taps. */
    public void disableComment() {
        setCommentClosed();
        View count = findViewById(R.id.comment_num_wraper);
        if (count != null) {
            count.setEnabled(false);
            count.setClickable(false);
        }
    }

    /** Hides the write entry and the comment count. */
    public void hideCommentEntry() {
        View writer = findViewById(R.id.bottom_writer_comment);
        if (writer != null) writer.setVisibility(View.GONE);
        View count = findViewById(R.id.comment_num_wraper);
        if (count != null) count.setVisibility(View.GONE);
    }

    /** Tells the user that the document's comments are closed (the server refused a comment with code 115). */
    public static void showCommentClosed(Activity activity, String documentId) {
        if (activity == null || activity.isFinishing()) return;
        Toast.makeText(activity, R.string.bottom_toolbar_comment_closed, Toast.LENGTH_SHORT).show();
    }
}
