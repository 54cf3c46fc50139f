/*
 * Renders a comment into a shareable bitmap. It inflates a layout and fills in the title, author
 * name and emoji-spanned comment text, wraps it in a 750 px wide frame, then measures, lays out
 * and captures it through the view drawing cache without attaching it to a window.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.comment.CommentItemBean;

public class ShareImageBuilder {

    public static Bitmap createShareBitmap(@NonNull Context context, String title, @NonNull CommentItemBean comment) {
        View parentView = LayoutInflater.from(context).inflate(R.layout.comment_share_image_content, null);
        // A null or empty title falls back to a string resource.
        if (TextUtils.isEmpty(title)) {
            title = context.getResources().getString(R.string.share_comment_title_error);
        }
        ((TextView) parentView.findViewById(R.id.content_title)).setText(title);
        ((TextView) parentView.findViewById(R.id.comment_author_name)).setText(comment.getNickname());
        // 回复内容
        String cmContent = comment.getData().getComment_contents() != null ? comment.getData().getComment_contents() : "";
        // Unescapes quote entities and strips line-break tags. Empty content still goes through
        // the emoji builder as an empty string.
        if (!TextUtils.isEmpty(cmContent)) {
            cmContent = cmContent.replace("&quot;", "\"");
            cmContent = cmContent.replace("<br>", "");
        }
        Spannable ssb = EmojiSpanBuilder.build(context, new SpannableString(cmContent), 42, 1, 40);
        ((TextView) parentView.findViewById(R.id.comment_content)).setText(ssb);
        FrameLayout frameLayout = new FrameLayout(context);
        FrameLayout.LayoutParams paramsLP = new FrameLayout.LayoutParams(750, ViewGroup.LayoutParams.WRAP_CONTENT);
        frameLayout.addView(parentView, paramsLP);
        return captureViewBitmap(frameLayout);
    }

    private static Bitmap captureViewBitmap(View v) {
        v.setDrawingCacheEnabled(true);
        // 750 直接作为宽度测量规格，即 UNSPECIFIED 模式
        int wMeasSpec = 750;
        // An unspecified height lets the content take its full natural height.
        int hMeasSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        v.measure(wMeasSpec, hMeasSpec);
        // Layout at the measured size is needed before the drawing cache has anything to draw.
        v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        v.buildDrawingCache();
        return v.getDrawingCache();
    }
}
