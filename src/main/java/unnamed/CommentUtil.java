package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.comment.CommentImgBean;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.comment.new_comment.CommentNewItemBean;
import com.tortemex.news2.comment.new_comment.CommentsBean;
import com.tortemex.news2.doc_detail.DocDividingLineBean;
import com.tortemex.news2.module_list.ModuleRecyclerAdapter;
import com.tortemex.news2.module_list.data.ItemData;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Comment helpers shared by the comment list, the comment detail and the pages that embed
 * comments: page URLs, the rows of a module list (a dividing-line header followed by comment
 * rows), inserting, replying and deleting, and the copy, share and report actions.
 */
public class CommentUtil {

    private static final Pattern PAGE = Pattern.compile("[?&]page=(\\d+)");

    /** The URL of one page of a comment list. */
    public static String buildPageUrl(String url, int page) {
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (!url.startsWith("http")) {
            return buildCommentUrl(url, page);
        }
        return url + (url.contains("?") ? "&" : "?") + "page=" + page;
    }

    /** The comment URL of a hot-spot page, for one page. */
    public static String buildCommentUrl(String docUrl, int page) {
        if (TextUtils.isEmpty(docUrl)) {
            return null;
        }
        return buildPageUrl(String.format(AppConfig.commentListUrlFormat, encode(docUrl)), page);
    }

    /** The page number a comment page URL asks for; 1 when it names none. */
    public static int getPageFromUrl(String url) {
        if (url == null) {
            return 1;
        }
        Matcher m = PAGE.matcher(url);
        int page = 1;
        while (m.find()) {
            page = Integer.parseInt(m.group(1));
        }
        return page;
    }

    /** The first comment items of a list, at most max of them. */
    public static ArrayList<CommentNewItemBean> takeComments(List<CommentNewItemBean> comments, int max) {
        ArrayList<CommentNewItemBean> out = new ArrayList<>();
        if (comments != null) {
            for (int i = 0; i < comments.size() && i < max; i++) {
                out.add(comments.get(i));
            }
        }
        return out;
    }

    public static DocDividingLineBean createDividingLineBean(int type, boolean hasComment, boolean canMoveToComment) {
        DocDividingLineBean bean = new DocDividingLineBean();
        bean.setType(type);
        bean.setHasComment(hasComment);
        bean.setCanMoveToComment(canMoveToComment);
        return bean;
    }

    public static boolean isScrolledToBottom(RecyclerView recyclerView) {
        return recyclerView != null && !recyclerView.canScrollVertically(1);
    }

    /** Puts the comment's text on the clipboard and says so. */
    public static void copyComment(Context context, CommentNewItemBean comment) {
        if (context == null || comment == null || TextUtils.isEmpty(comment.getComment_contents())) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard != null) {
            clipboard.setPrimaryClip(ClipData.newPlainText("comment", comment.getComment_contents()));
            ToastUtil.show(context, "Copied");
        }
    }

    /** Opens the comment write box for a new comment or, when the param names one, a reply. */
    public static NormalCommentWriteFragment showWriteDialog(CommentWriteParam param, FragmentManager manager,
                                                              NormalCommentWriteFragment.CommentWriteListener listener) {
        if (param == null || manager == null || param.getParamBean() == null) {
            return null;
        }
        param.getParamBean().setNewReplyComment(param.getReplyComment());
        if (!TextUtils.isEmpty(param.getTag())) {
            param.getParamBean().setWriteCommentTag(param.getTag());
        }
        NormalCommentWriteFragment fragment = new NormalCommentWriteFragment();
        Bundle args = new Bundle();
        args.putSerializable("comment_param_bean", param.getParamBean());
        fragment.setArguments(args);
        fragment.setListener(listener);
        fragment.show(manager, "comment_write");
        return fragment;
    }

    /** The comment rows of a page, tagged for statistics; on the first page the hottest come first. */
    public static List<ItemData> buildCommentItems(CommentsBean bean, String statisticId, String pageType,
                                                   String fhtId, boolean firstPage) {
        List<ItemData> items = new ArrayList<>();
        if (bean == null) {
            return items;
        }
        List<CommentNewItemBean> all = new ArrayList<>();
        if (firstPage && bean.getHotComments() != null) {
            all.addAll(bean.getHotComments());
        }
        if (bean.getComments() != null) {
            for (CommentNewItemBean c : bean.getComments()) {
                if (!contains(all, c)) {
                    all.add(c);
                }
            }
        }
        for (CommentNewItemBean c : all) {
            c.setStatisticId(statisticId);
            c.setPageType(pageType);
            c.setFhtId(fhtId);
            c.setItemAdapterType(CommentNewItemBean.COMMENT_ADAPTER_TYPE);
            items.add(new ItemData<>(c));
        }
        return items;
    }

    private static boolean contains(List<CommentNewItemBean> list, CommentNewItemBean c) {
        for (CommentNewItemBean o : list) {
            if (o.getComment_id() != null && o.getComment_id().equals(c.getComment_id())) {
                return true;
            }
        }
        return false;
    }

    /** Index of the dividing-line header above the comments; -1 when there is none. */
    public static int findCommentHeaderIndex(List<ItemData> items) {
        if (items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i) != null && items.get(i).getData() instanceof DocDividingLineBean) {
                return i;
            }
        }
        return -1;
    }

    /** Where a new comment goes: right under the header (the top of the list when there is none). */
    public static int findInsertIndex(CommentNewItemBean comment, int headerIndex, List<ItemData> items) {
        if (comment == null || items == null || headerIndex + 1 > items.size()) {
            return -1;
        }
        return headerIndex + 1;
    }

    /** Index of the row of the comment with that id; -1 when it is not listed. */
    public static int findCommentIndex(String commentId, List<ItemData> items) {
        if (commentId == null || items == null) {
            return -1;
        }
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i) == null ? null : items.get(i).getData();
            if (data instanceof CommentNewItemBean && commentId.equals(((CommentNewItemBean) data).getComment_id())) {
                return i;
            }
        }
        return -1;
    }

    public static boolean hasComments(List<ItemData> items) {
        if (items != null) {
            for (ItemData item : items) {
                if (item != null && item.getData() instanceof CommentNewItemBean) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Puts a reply under the row of the comment it answers (a reply to a reply goes under that
     * reply's main comment) and returns that row's index, or -1 when the row is not listed.
     */
    public static int addReply(CommentNewItemBean parent, CommentNewItemBean reply, boolean isSub,
                               List<ItemData> items, String fhtId) {
        if (parent == null || reply == null) {
            return -1;
        }
        String rootId = isSub && !TextUtils.isEmpty(parent.getMain_id()) ? parent.getMain_id() : parent.getComment_id();
        int index = findCommentIndex(rootId, items);
        if (index < 0) {
            index = findCommentIndex(parent.getComment_id(), items);
        }
        if (index < 0) {
            return -1;
        }
        CommentNewItemBean row = (CommentNewItemBean) items.get(index).getData();
        if (!TextUtils.isEmpty(fhtId)) {
            reply.setFhtId(fhtId);
        }
        List<CommentNewItemBean> children = row.getChildren();
        if (children == null) {
            children = new ArrayList<>();
            row.setChildren(children);
        }
        children.add(0, reply);
        return index;
    }

    /** Keeps a published reply under its comment's id, for the comment's detail page. */
    public static void cacheReply(Map<String, ArrayList<CommentNewItemBean>> cache, CommentNewItemBean parent,
                                  CommentNewItemBean reply) {
        if (cache == null || parent == null || reply == null || parent.getComment_id() == null) {
            return;
        }
        ArrayList<CommentNewItemBean> list = cache.get(parent.getComment_id());
        if (list == null) {
            list = new ArrayList<>();
            cache.put(parent.getComment_id(), list);
        }
        list.add(0, reply);
    }

    public interface DeleteCallback {
        /** A comment row at index was removed. */
        void onCommentRemoved(int index);

        /** A reply was removed from the comment row at index. */
        void onSubCommentRemoved(int index);
    }

    /**
     * Deletes a comment on the server and takes it out of the list: its own row, or the reply
     * list of the row that shows it.
     */
    public static void deleteComment(CommentNewItemBean comment, List<ItemData> items, DeleteCallback callback) {
        if (comment == null || items == null) {
            return;
        }
        deleteComment(comment.getComment_id());
        int index = findCommentIndex(comment.getComment_id(), items);
        if (index >= 0) {
            items.remove(index);
            if (callback != null) {
                callback.onCommentRemoved(index);
            }
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            Object data = items.get(i) == null ? null : items.get(i).getData();
            if (data instanceof CommentNewItemBean && ((CommentNewItemBean) data).getChildren() != null) {
                List<CommentNewItemBean> children = ((CommentNewItemBean) data).getChildren();
                for (int j = 0; j < children.size(); j++) {
                    if (TextUtils.equals(children.get(j).getComment_id(), comment.getComment_id())) {
                        children.remove(j);
                        if (callback != null) {
                            callback.onSubCommentRemoved(i);
                        }
                        return;
                    }
                }
            }
        }
    }

    /** Deletes a comment shown in a module list and updates the list. */
    public static void deleteComment(Context context, CommentNewItemBean comment, final ModuleRecyclerAdapter adapter) {
        if (adapter == null) {
            return;
        }
        deleteComment(comment, adapter.getDataList(), new DeleteCallback() {
            @Override
            public void onCommentRemoved(int index) {
                adapter.notifyItemRemoved(index);
            }

            @Override
            public void onSubCommentRemoved(int index) {
                adapter.notifyItemChanged(index);
            }
        });
    }

    /** Asks the comment server to delete the signed-in user's comment. */
    public static void deleteComment(String commentId) {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        params.put("commentId", commentId);
        String uid = UserSession.getInstance().getValue("uid");
        params.put("uid", uid == null ? "" : uid);
        BaseRequest<String, ?, Object> request = new BaseRequest<>(AppConfig.COMMENT_DELETE_URL,
                new LoadCallback<Object>() {
                    @Override
                    public void loadComplete(BaseRequest<?, ?, Object> request) {
                    }

                    @Override
                    public void loadFail(BaseRequest<?, ?, Object> request) {
                    }

                    @Override
                    public void postExecut(BaseRequest<?, ?, Object> request) {
                    }
                }, Object.class, ApiConfig.getParser(), true, 259);
        request.setPostParams(params);
        IfengNewsApp.getSdkManager().addRequest(request);
    }

    /** Shares a comment's text with a link to its article through the system share sheet. */
    public static void shareComment(Context context, CommentNewItemBean comment, ShareInfoBean info, Channel channel) {
        if (context == null || comment == null) {
            return;
        }
        StringBuilder text = new StringBuilder();
        if (!TextUtils.isEmpty(comment.getUname())) {
            text.append(comment.getUname()).append(": ");
        }
        text.append(comment.getComment_contents() == null ? "" : comment.getComment_contents());
        if (info != null && !TextUtils.isEmpty(info.getTitle())) {
            text.append("\n").append(info.getTitle());
        }
        if (info != null && !TextUtils.isEmpty(info.getWeburl())) {
            text.append("\n").append(info.getWeburl());
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text.toString());
        Intent chooser = Intent.createChooser(send, null);
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }

    /** Opens the report page for a comment of a document. */
    public static void reportComment(Activity activity, CommentNewItemBean comment, String title, String docId) {
        if (activity == null || comment == null) {
            return;
        }
        String url = String.format(AppConfig.REPORT_URL_FORMAT, encode(comment.getComment_id()), "comment",
                title == null ? "" : title) + "&docId=" + encode(docId);
        Intent intent = new Intent(Intent.ACTION_VIEW, android.net.Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            LogUtil.debug("CommentUtil", "no page for " + url);
        }
    }

    /** Shows the comment's first image, or hides the view when it has none. */
    public static void loadCommentImage(Context context, ImageView imageView, CommentNewItemBean comment) {
        if (imageView == null) {
            return;
        }
        List<CommentImgBean> pics = comment == null ? null : comment.getPics();
        if (pics == null || pics.isEmpty() || TextUtils.isEmpty(pics.get(0).getUrl())) {
            imageView.setVisibility(android.view.View.GONE);
            return;
        }
        imageView.setVisibility(android.view.View.VISIBLE);
        com.bumptech.glide.Glide.with(context).load(pics.get(0).getUrl()).into(imageView);
    }

    private static String encode(String s) {
        if (s == null) {
            return "";
        }
        try {
            return URLEncoder.encode(s, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return s;
        }
    }
}
