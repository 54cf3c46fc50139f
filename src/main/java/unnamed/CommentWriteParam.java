package unnamed;

import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;

/**
 * What opens the comment write box: the statistics id of the page, the document's comment
 * parameters, the comment replied to (none for a new comment) and the statistics tag of the entry.
 */
public class CommentWriteParam {
    private final String staticId;
    private final CommentParamBean paramBean;
    private CommentNewItemBean replyComment;
    private String tag;

    public CommentWriteParam(String staticId, CommentParamBean paramBean) {
        this.staticId = staticId;
        this.paramBean = paramBean;
    }

    public String getStaticId() { return staticId; }
    public CommentParamBean getParamBean() { return paramBean; }
    public CommentNewItemBean getReplyComment() { return replyComment; }
    public void setReplyComment(CommentNewItemBean replyComment) { this.replyComment = replyComment; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
}
