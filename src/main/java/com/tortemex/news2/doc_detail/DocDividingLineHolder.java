/*
 * Holds the views of one divider row. They are looked up once from the inflated item so the
 * binding code can reach the placeholder line, the root, the comment header wrapper, the
 * empty-comments layout and the comment logo directly.
 */
package com.tortemex.news2.doc_detail;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortemex.news2.R;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;

public class DocDividingLineHolder extends BaseChannelViewHolder {
    public View placeHolderLine;

    public LinearLayout dividingLineRoot;

    public RelativeLayout commentTopWrap;
    // 空评论布局
    public ViewGroup commentsEmptyLayout;
    public TextView commentLogo;

    public DocDividingLineHolder(View view) {
        super(view);
    }

    /**
     * The lookups run after the base initView. Any field whose id is missing from the inflated
     * layout stays null, because findViewById returns null then.
     */
    @Override
    public void initView(View view) {
        super.initView(view);
        placeHolderLine = view.findViewById(R.id.place_holer_line);
        dividingLineRoot = view.findViewById(R.id.doc_dividing_line_root);
        commentTopWrap = view.findViewById(R.id.comment_top_wrap);
        commentsEmptyLayout = view.findViewById(R.id.comments_empty_layout);
        commentLogo = view.findViewById(R.id.comment_logo);
    }
}
