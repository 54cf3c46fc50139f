package unnamed;

import com.tortemex.news2.comment.CommentItemBean;

import java.io.Serializable;

/** One row of a comment list page as shown: a header ("hot", "new") or a comment. */
public class CommentTotalItem implements Serializable {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_COMMENT = 1;

    private final int type;
    private final String title;
    private final CommentItemBean comment;

    public CommentTotalItem(int type, String title, CommentItemBean comment) {
        this.type = type;
        this.title = title;
        this.comment = comment;
    }

    public int getType() { return type; }
    public String getTitle() { return title; }
    public CommentItemBean getComment() { return comment; }
}
