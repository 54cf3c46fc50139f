/*
 * Shows one comment and its replies in a dialog anchored to the bottom of the screen, loading
 * replies from a server ten per request into a ModuleRecyclerAdapter. onCreate reads the arguments
 * packed by newInstance. onViewCreated then binds the views and takes one of two paths. The normal
 * path builds the header and requests page 1 at once. The message path first fetches the root
 * comment, the highlighted current item and the first list, and only then builds the header. The
 * page counter and the hasMore flag are shared by the scroll listener, loadComments and
 * appendComments. Row and popup callbacks send copy, share, report, delete and reply actions back
 * here, and a reply published from NormalCommentWriteFragment is appended to the list.
 */
package com.tortemex.news2.comment.new_comment;

import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.activity.UserMainActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.channel.entity.Extension;
import com.tortemex.news2.comment.CommentListView;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.module_list.ModuleRecyclerAdapter;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.CollapsibleTextView;
import com.tortemex.news2.widget.GalleryListRecyclingImageView;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import unnamed.ActivityUtil;
import unnamed.ApiConfig;
import unnamed.AppConfig;
import unnamed.AvatarResolver;
import unnamed.BaseRequest;
import unnamed.ChannelDateFormatter;
import unnamed.ClickGuard;

import unnamed.CommentItemListener;
import unnamed.CommentPopupMenu;
import unnamed.CommentUtil;
import unnamed.DialogBuilder;
import unnamed.DialogUtils;
import unnamed.FragmentVisibilityListener;
import unnamed.ImageHelper;
import unnamed.LoadCallback;
import unnamed.NetworkTipHelper;
import unnamed.NetworkUtil;
import unnamed.RedDotManager;
import unnamed.RefTypeUtil;
import unnamed.ScreenUtil;
import unnamed.UrlFilter;
import unnamed.UserSession;
import unnamed.VideoUtils;

/**
 * Receives view clicks, row callbacks from the adapter and popup-menu actions. It can be closed by
 * a slide gesture, a tap on the background, a tap on the top-list strip or the close button.
 */
@NBSInstrumented
public class CommentDetailFragment extends DialogFragment implements
        View.OnClickListener,
        CommentItemListener,
        CommentPopupMenu.CommentActionListener {

    /**
     * A heightProportion below this value makes the sheet partial height: onResume skips dimming
     * the background and bindViews computes a top margin from the screen height.
     */
    private static final float DEFAULT_PROPORTION = 1.0f;

    /**
     * Bundle keys that newInstance writes and onCreate reads; only the first two are public.
     */
    public static final String EXTRA_COMMENT_PARAM_BEAN = "extra_comment_param_bean";
    public static final String EXTRA_COMMENT_PARAM_FHTID = "extra_comment_param_fhtId";
    private static final String EXTRA_MAIN_COMMENT_BEAN = "extra_main_comment_bean";
    private static final String EXTRA_CHANNEL = "extra_channel";
    private static final String EXTRA_HEIGHT_PROPORTION = "extra_height_proportion";

    /**
     * When non-null, onDismiss forwards every dialog dismissal to it.
     */
    private DialogInterface.OnDismissListener dismissListener;
    /**
     * Notified after a slide-to-dismiss or a tap on the background or the top-list strip. The
     * close button and onConfigurationChanged dismiss without notifying it.
     */
    private DismissCallback dismissCallback;
    /**
     * Told the fragment is hidden when speech input starts in the write fragment, and shown again
     * when speech input pauses.
     */
    private FragmentVisibilityListener actionListener;

    private CommentSlidingLayout slidingLayout;
    private CommentListView listView;
    private ModuleRecyclerAdapter adapter;
    private LottieAnimationView topListAnimation;

    private Channel channel;
    private CommentParamBean paramBean;
    private CommentNewItemBean mainComment;
    private String commentUrl;
    /**
     * Fraction of the screen height the sheet should cover; 1.0 means full height below a fixed
     * margin.
     */
    private float heightProportion = 1.0f;
    private float topOffset;

    /**
     * Next reply page to request. appendComments increments it after every appended batch, and
     * loadRootComments sets it to 2 when the root response carries no list.
     */
    private int page = 1;
    /**
     * Gates the scroll listener. It is true only after a batch was appended or a request failed,
     * so a retry is possible.
     */
    private boolean hasMore;
    private View headerView;
    /**
     * Created in addTitleLine and null before that, which is why callers go through
     * ActivityUtil.setVisibility or check for null.
     */
    private FrameLayout emptyLayout;
    private LinearLayout topListLayout;

    private TextView writeCommentView;
    /**
     * Created in bindViews; the CommentActionListener methods read the comment the menu was last
     * opened for.
     */
    CommentPopupMenu popupMenu;
    private NormalCommentWriteFragment writeFragment;

    private RelativeLayout rootLayout;
    /**
     * Assigned only in buildPageStatistic and stamped onto every reply that appendComments adds.
     */
    private String pageType;
    private String statisticRef;
    private String statisticId;
    private String refType;

    /**
     * Copied from mainComment in buildHeaderView; while true, openWriteComment does nothing.
     */
    private boolean isDeleted;
    private String fhtId = "";
    /**
     * Chooses the message path, which loads the root comment by commentId instead of using the
     * passed mainComment.
     */
    private boolean fromMessage = false;
    private String commentId;
    /**
     * The comments, link and thumbnail fields below are filled only from the root-comments
     * response.
     */
    private CommentNewItemBean currentItem;
    private ArrayList<CommentNewItemBean> comments;
    private Extension link;
    private String articleThumbnail;

    /**
     * super.show can throw, for example when the commit comes after the host saved its state. The
     * exception is printed and the dialog does not appear.
     */
    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Packs every value into the arguments Bundle so they survive recreation. On the message path,
     * mainComment is later replaced by the server's root comment.
     */
    public static CommentDetailFragment newInstance(Channel channel, CommentParamBean paramBean, float heightProportion, @NonNull CommentNewItemBean mainComment, String fhtId) {
        CommentDetailFragment f = new CommentDetailFragment();

        Bundle args = new Bundle();
        args.putSerializable(EXTRA_COMMENT_PARAM_BEAN, paramBean);
        args.putParcelable(EXTRA_CHANNEL, channel);
        args.putFloat(EXTRA_HEIGHT_PROPORTION, heightProportion);
        args.putSerializable(EXTRA_MAIN_COMMENT_BEAN, mainComment);
        args.putString(EXTRA_COMMENT_PARAM_FHTID, fhtId);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(this.getClass().getName());
        super.onCreate(savedInstanceState);
        // No frame, styled by CommentListFragment; the window itself is sized and placed in
        // onResume.
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.CommentListFragment);

        Bundle args = getArguments();
        if (args != null) {
            channel = args.getParcelable(EXTRA_CHANNEL);
            heightProportion = args.getFloat(EXTRA_HEIGHT_PROPORTION);
            fhtId = args.getString(EXTRA_COMMENT_PARAM_FHTID, "");

            paramBean = (CommentParamBean) args.getSerializable(EXTRA_COMMENT_PARAM_BEAN);
            // A missing bean is replaced by an empty built one so the many later paramBean getters
            // can be called without a null check.
            if (paramBean == null) {
                paramBean = CommentParamBean.newCommentParamBean().build();
            }

            mainComment = (CommentNewItemBean) args.getSerializable(EXTRA_MAIN_COMMENT_BEAN);
            if (mainComment != null) {
                mainComment.setPageType(StatisticUtil.StatisticPageType.comment_detail.toString());
            }

            commentUrl = paramBean.getCommentUrl();
            refType = paramBean.getmRefType();
            // fhtId is copied onto the main comment only when non-empty, so an empty argument
            // leaves any fhtId the bean already had.
            if (mainComment != null && !TextUtils.isEmpty(fhtId)) {
                mainComment.setFhtId(fhtId);
            }
            commentId = paramBean.getCommentId();
            fromMessage = paramBean.isFromMessage();
        }
        NBSFragmentSession.fragmentOnCreateEnd(this.getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment", container);
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.comment_detail_contetn, container, true);
        NBSFragmentSession.fragmentOnCreateViewEnd(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        bindViews(view);
        // On the normal path the header goes in before any reply arrives, keeping it above the
        // list. On the message path, header and page statistic wait for the root response.
        if (!fromMessage) {
            setupHeader();
            loadComments(1);
            sendPageStatistic();
        } else {
            loadRootComments();
        }
    }

    /**
     * Fetches the root comment, the current item and a first reply list for a comment opened from
     * a message. Without a commentId nothing is requested and the list stays empty.
     */
    private void loadRootComments() {
        if (TextUtils.isEmpty(commentId)) {
            return;
        }
        String requestUrl = String.format(AppConfig.ROOT_COMMENTS_URL, commentId) + "&pagesize=10";
        BaseRequest<?, ?, RootCommentsBean> request = new BaseRequest<>(requestUrl, new LoadCallback<RootCommentsBean>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, RootCommentsBean> request) {
                RootCommentsBean responseBean = request.getResult();
                if (responseBean != null) {
                    RootCommentsBean.DataBean dataBean = responseBean.getDatas();
                    if (dataBean != null) {
                        // A response without a root is dropped silently, leaving no header.
                        if (dataBean.getRoot() == null) {
                            return;
                        }
                        articleThumbnail = dataBean.getArtical_thumbnail();
                        link = dataBean.getLink();
                        mainComment = dataBean.getRoot();
                        currentItem = dataBean.getCurrent();
                        comments = (ArrayList<CommentNewItemBean>) dataBean.getList().getComments();
                        if (mainComment != null) {
                            mainComment.setPageType(StatisticUtil.StatisticPageType.comment_detail.toString());
                            setupHeader();
                            if (currentItem != null) {
                                if (comments == null) {
                                    comments = new ArrayList<>();
                                }
                                //高亮item盖在 评论头之下
                                currentItem.setNeedBgBuling(true);
                                comments.add(0, currentItem);
                            }
                            // Posting to listView appends after the header was laid out.
                            // appendComments is given 1, so it hides the empty view and moves page
                            // from 1 to 2. For example, a root with three replies plus a current
                            // item shows four rows.
                            if (comments != null && !comments.isEmpty()) {
                                listView.post(() -> appendRootComments());
                            } else {
                                // With no list in the root response, that response counts as page
                                // 1, and replies start at page 2.
                                page = 2;
                                loadComments(page);
                            }
                            sendPageStatistic();
                        }
                    }
                }
            }

            private void appendRootComments() {
                appendComments(1, comments);
            }

            @Override
            public void loadFail(BaseRequest<?, ?, RootCommentsBean> request) {

            }

            @Override
            public void postExecut(BaseRequest<?, ?, RootCommentsBean> request) {

            }
        }, RootCommentsBean.class, new ApiConfig.RootCommentsParser(), 259);
        IfengNewsApp.getSdkManager().submit(request);
    }

    /**
     * The header view is added before the title line so the main comment sits above the title and
     * empty-state row.
     */
    private void setupHeader() {
        buildHeaderView();
        addTitleLine();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
        super.onResume();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Anchors the dialog window to the bottom of the screen.
        params.gravity = Gravity.BOTTOM;
        window.setAttributes(params);

        //高度比例小于1时不使背景变暗
        if (heightProportion < DEFAULT_PROPORTION) {
            params.dimAmount = 0.0f;
        }
        // Outside full-screen mode, the window height is the screen height minus the status bar.
        // For example, a 2340 px screen with an 80 px status bar gives 2260.
        if (ScreenUtil.isFullScreen(getActivity())) {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        } else {
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.getStatusBarHeight(getActivity()));
        }
        NBSFragmentSession.fragmentSessionResumeEnd(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // The top margin in bindViews was computed from the old screen height, so the dialog is
        // closed rather than relaid out.
        dismissAllowingStateLoss();
    }

    private void bindViews(View view) {
        slidingLayout = (CommentSlidingLayout) view.findViewById(R.id.comment_detail_root);
        rootLayout = (RelativeLayout) view.findViewById(R.id.comment_detail_root_rlv);
        rootLayout.setOnClickListener(this);
        listView = (CommentListView) view.findViewById(R.id.detail_list);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slidingLayout.getLayoutParams();
        // Partial-height example: a 2000 px screen, a proportion of 0.7 and a 60 px status bar
        // give 2000 × 0.3 − 60 = 540 px of top margin.
        if (heightProportion < DEFAULT_PROPORTION) {
            //总距离 - 向下滑的距离 = 剩余距离 - 屏幕顶部系统栏高度 = 距离头部的高度
            topOffset = ScreenUtil.getScreenHeight(getContext()) * (1.0f - heightProportion) - ScreenUtil.getStatusBarHeight(getActivity());
            layoutParams.topMargin = (int) topOffset;
        } else {
            // Full height leaves a fixed 43 dp gap above the sheet.
            layoutParams.topMargin = ScreenUtil.dip2px(getContext(), 43.0f);
        }
        slidingLayout.setLayoutParams(layoutParams);

        topListLayout = (LinearLayout) view.findViewById(R.id.comment_detail_lottie_top_list_lin);
        topListAnimation = (LottieAnimationView) view.findViewById(R.id.comment_detail_lottie_top_list);
        // Starts the top-list animation at its final frame.
        topListAnimation.setProgress(1.0f);
        topListLayout.setOnClickListener(this);

        LinearLayoutManager lm = new LinearLayoutManager(getActivity());
        lm.setRecycleChildrenOnDetach(true);
        listView.setLayoutManager(lm);
        // The sliding layout watches the list and the animation to drive drag-to-dismiss, and
        // reports the end of the gesture through the listener below.
        slidingLayout.bindScrollViews(listView, topListAnimation);
        slidingLayout.setCommentSlidingListener(new CommentSlidingLayout.CommentSlidingListener() {
            @Override
            public void onDismissed() {
                CommentDetailFragment.this.dismissAllowingStateLoss();
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
            }
        });
        // Without an item animator, added and removed rows appear without change animations.
        listView.setItemAnimator(null);

        listView.addOnScrollListener(scrollListener);
        listView.setFadingEdgeLength(0);
        // Child rows can't take focus.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);

        // The adapter has to exist before setAdapter; setupAdapter reads paramBean, so onCreate
        // must have run.
        setupAdapter();
        listView.setAdapter(adapter);

        view.findViewById(R.id.close).setOnClickListener(this);
        view.findViewById(R.id.close).setVisibility(View.GONE);
        // This id comes from a different R class than the rest of the layout.
        writeCommentView = (TextView) view.findViewById(com.tortemex.news2gp2.R.id.bottom_writer_comment);
        writeCommentView.setOnClickListener(this);
        popupMenu = new CommentPopupMenu(getActivity());
        // Routes copyClick, shareClick, reportClick and deleteClick back to this fragment.
        popupMenu.setListener(this);
    }

    private void setupAdapter() {
        adapter = new ModuleRecyclerAdapter();
        // The adapter is initialised with the document id; as the item listener, this fragment
        // receives reply, long-press, delete, report and support callbacks from rows.
        adapter.init(getContext(), paramBean.getDocumentID(), false, null);
        adapter.setCommentItemListener(this);
    }

    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // Fires when the last visible row is within two of the end. For example, first visible
            // 5 and 6 visible give 11, which is at least 13 − 2, so with 13 items it loads.
            boolean loadMore = (listView.getFirstVisiblePosition() + listView.getVisibleItemCount() >= listView.getItemCount() - 2) && hasMore;
            if (loadMore) {
                // hasMore is cleared before the request so further scroll events during the
                // request can't send duplicates; the result or the failure sets it again.
                hasMore = false;
                listView.setState(0);
                loadComments(page);
            }
        }
    };

    /**
     * Needs a non-null mainComment, which is why the message path calls it only after the root
     * response set one.
     */
    private void loadComments(int page) {
        String requestUrl = String.format(AppConfig.COMMENT_REPLIES_URL, commentUrl, mainComment.getComment_id(), page) + "&pagesize=10";
        BaseRequest<?, ?, CommentsBean> request = new BaseRequest<>(requestUrl, new LoadCallback<CommentsBean>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, CommentsBean> request) {
                if (request.getResult() != null && !isHidden()) {
                    // The page is parsed from this request's URL, not read from the field, so the
                    // batch is handled as the page it was requested for.
                    int p = CommentUtil.getPageFromUrl(request.getParam().toString());
                    request.getResult().getCount();
                    ArrayList<CommentNewItemBean> comments = request.getResult().getComments();
                    if (comments != null && !comments.isEmpty()) {
                        appendComments(p, comments);
                    } else {
                        // An empty page falls back to the comments carried in paramBean, added as
                        // type-108 rows. Without them, the empty view is shown only when page 1 is
                        // empty.
                        if (paramBean.getNewComments() != null) {
                            for (CommentNewItemBean hotComment : paramBean.getNewComments()) {
                                hotComment.setPageType(pageType);
                                hotComment.setStatisticId(paramBean.getStaID());
                                hotComment.setItemAdapterType(108);
                                adapter.addItem(new ItemData(hotComment));
                            }
                        } else {
                            if (p == 1) {
                                ActivityUtil.setVisibility(emptyLayout, View.VISIBLE);
                            }
                        }
                        // Paging stops after an empty page.
                        hasMore = false;
                        listView.setState(2);
                    }
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, CommentsBean> request) {
                // The empty view appears on failure only when the adapter holds no items.
                if (adapter.getItemCount() <= 0) {
                    ActivityUtil.setVisibility(emptyLayout, View.VISIBLE);
                }
                // page is not advanced on failure, so the next qualifying scroll retries the same
                // page.
                hasMore = true;
                listView.setState(1);
            }

            @Override
            public void postExecut(BaseRequest<?, ?, CommentsBean> request) {

            }

        }, CommentsBean.class, new ApiConfig.CommentsParser(), 259);
        IfengNewsApp.getSdkManager().submit(request);
    }

    /**
     * refresh is a page number: only page 1 hides the empty view. Every batch, whatever its page,
     * sets hasMore and advances the page field by one.
     */
    private void appendComments(int refresh, ArrayList<CommentNewItemBean> comments) {
        if (refresh == 1) {
            if (emptyLayout != null) {
                emptyLayout.setVisibility(View.GONE);
            }
        }
        ItemData itemData;
        for (int i = 0; i < comments.size(); i++) {
            CommentNewItemBean itemBean = comments.get(i);
            // Each reply is stamped with the page type, fhtId and adapter type 108 before it is
            // wrapped in an ItemData row.
            itemBean.setPageType(pageType);
            itemBean.setFhtId(fhtId);
            itemBean.setItemAdapterType(108);
            itemData = new ItemData(itemBean);
            adapter.addItem(itemData);
        }
        hasMore = true;
        this.page++;
        listView.setState(3);
    }


    @Override
    public void copyClick(View view) {
        // Uses the comment the popup was opened on.
        CommentNewItemBean item = popupMenu.getComment();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        CommentUtil.copyComment(getContext(), item);
    }

    @Override
    public void shareClick(View view) {
        CommentNewItemBean item = popupMenu.getComment();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        // Share title and link come from paramBean, not from the comment.
        ShareInfoBean shareInfo = new ShareInfoBean();
        shareInfo.setTitle(paramBean.getTitleStr());
        shareInfo.setWeburl(paramBean.getShareUrl());
        CommentUtil.shareComment(getContext(), item, shareInfo, channel);
    }

    @Override
    public void reportClick(View view) {
        if (popupMenu == null) {
            return;
        }
        popupMenu.dismiss();
        // Reports the comment the popup was opened on.
        reportComment(popupMenu.getComment());
    }

    @Override
    public void deleteClick(View view) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        // Fast repeated taps are ignored.
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        CommentNewItemBean item = popupMenu.getComment();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        // Deleting the main comment goes through showDeleteConfirm and closes the dialog; any
        // other comment is removed as a single row by confirmDeleteReply.
        if (item.getComment_id().equals(mainComment.getComment_id())) {
            showDeleteConfirm();
        } else {
            confirmDeleteReply(item);
        }
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (dismissListener != null) {
            dismissListener.onDismiss(dialog);
        }
    }

    /**
     * Lets the host learn that a user action closed the sheet.
     */
    public interface DismissCallback {
        void onDismissed();
    }

    @Override
    public void onRefreshed() {
    }

    @Override
    public void onMoreCommentClick(MoreCommentItemBean moreItem) {
    }

    @Override
    public boolean isDetailPage() {
        return true;
    }

    private void reportComment(CommentNewItemBean item) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        String title = "";
        try {
            // The title is URL-encoded as UTF-8. If encoding fails, the empty string is sent.
            title = URLEncoder.encode(paramBean.getTitleStr(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CommentUtil.reportComment(getActivity(), item, title, paramBean.getDocumentID());
    }

    /**
     * Does nothing when the activity is finishing or the main comment is deleted, and shows a
     * network tip when offline.
     */
    public void openWriteComment(boolean emoji, CommentNewItemBean dataBean) {
        FragmentActivity activity = getActivity();
        if (ActivityUtil.isFinishing(activity)) {
            return;
        }
        if (isDeleted) {
            return;
        }

        // param is the same object as paramBean, so the reply target, the tag and, on the message
        // path, staId and thumbnail stay set on it after this call.
        CommentParamBean param = paramBean;
        if (!NetworkUtil.isAvailable()) {
            NetworkTipHelper.with(activity).showNetworkError();
            return;
        }
        writeFragment = new NormalCommentWriteFragment();
        Bundle args = new Bundle();
        if (fromMessage) {
            param.setStaId(paramBean.getDocumentID());
            param.setDocThumbnail(articleThumbnail);
        }
        param.setNewReplyComment(dataBean);
        param.setWriteCommentTag(StatisticUtil.TagId.t57.toString());
        args.putSerializable("comment_param_bean", param);
        args.putBoolean("to_emoji", emoji);
        String sta = param.getStaID();
        // The statistic ref falls back to the document id when staId is empty.
        if (TextUtils.isEmpty(sta)) {
            sta = param.getDocumentID();
        }
        PageStatisticBean bean = new PageStatisticBean();
        bean.setRef(sta);
        args.putSerializable("action.com.ifeng.new2.page.statistic.bean", bean);
        writeFragment.setArguments(args);
        writeFragment.setListener(new NormalCommentWriteFragment.CommentWriteListener() {
            @Override
            public void onPublished(CommentNewItemBean bean) {
                // A published reply is appended to the bottom of the list.
                appendNewReply(bean);
            }

            @Override
            public void onPublishFailed(int code, String message) {

            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onSpeechStart() {
                if (actionListener != null) {
                    actionListener.onFragmentHidden();
                }
            }

            @Override
            public void onSpeechPause() {
                if (actionListener != null) {
                    actionListener.onFragmentShown();
                }
            }
        });
        // Shown through the activity's fragment manager, not this dialog's child manager.
        writeFragment.show(activity.getSupportFragmentManager(), "comment");
    }

    private void appendNewReply(CommentNewItemBean comment) {
        if (comment == null) {
            return;
        }
        // A new reply hides the empty view.
        ActivityUtil.setVisibility(emptyLayout, View.GONE);
        // A reply aimed at the main comment's author has its reply-to user cleared.
        if (mainComment.getUser_id().equals(comment.getReply_uid())) {
            comment.setReply_uid(null);
            comment.setReply_uname(null);
        }
        comment.setItemAdapterType(108);
        adapter.addItem(new ItemData(comment));
    }

    /**
     * Returns an empty bean when mainComment or paramBean is null. It also assigns pageType, which
     * appendComments copies onto every reply.
     */
    private PageStatisticBean buildPageStatistic() {
        PageStatisticBean bean = new PageStatisticBean();
        if (mainComment != null && paramBean != null) {
            statisticId = "codetail_" + mainComment.getComment_id();
            // Inside SlideActivity the ref is documentID_slidePosition, for example "abc_2";
            // elsewhere it is staId.
            if (getActivity() instanceof SlideActivity) {
                statisticRef = paramBean.getDocumentID() + "_" + paramBean.getmSlidePosition();
            } else {
                statisticRef = paramBean.getStaID();
            }

            pageType = StatisticUtil.StatisticPageType.comment_detail.toString();
            bean.setId(statisticId);
            bean.setRef(statisticRef);
            bean.setReftype(refType);
            bean.setType(StatisticUtil.StatisticPageType.comment_detail.toString());
            bean.setRecomToken(paramBean.getRecomToken());
            bean.setSimid(paramBean.getSimId());
            bean.setSrc(paramBean.getSrc());
            bean.setShowtype(paramBean.getmRefShowType());
            bean.setTag(paramBean.getRefTag());
        }
        return bean;
    }

    private void sendPageStatistic() {
        PageStatisticBean bean = buildPageStatistic();
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    /**
     * The bottom write bar replies to the main comment.
     */
    @Override
    public void onWriteCommentClick() {
        openWriteComment(false, mainComment);
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        switch (v.getId()) {
            case R.id.close:
                dismissAllowingStateLoss();
                break;
            // Tapping the header area or the avatar view opens the main comment author's user
            // page.
            case R.id.header_rlv:
            case R.id.detail_header_view:
                openUserMain(v, mainComment);
                break;
            // A background tap and a top-list tap both close the sheet and notify dismissCallback.
            case R.id.comment_detail_root_rlv:
                dismissAllowingStateLoss();
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
                break;
            case R.id.comment_share_main:
                ShareInfoBean mainShareInfo = new ShareInfoBean();
                mainShareInfo.setTitle(paramBean.getTitleStr());
                mainShareInfo.setWeburl(paramBean.getShareUrl());
                CommentUtil.shareComment(getContext(), mainComment, mainShareInfo, channel);
                break;
            // Replying, the bottom write bar and tapping the comment text all open the writer
            // aimed at the main comment.
            case R.id.comment_replay_main:
            case com.tortemex.news2gp2.R.id.bottom_writer_comment:
            case R.id.comment_content:
                openWriteComment(false, mainComment);
                break;
            case R.id.comment_detail_lottie_top_list_lin:
                dismissAllowingStateLoss();
                if (dismissCallback != null) {
                    dismissCallback.onDismissed();
                }
                break;
            default:
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    /**
     * Can run from an asynchronous callback, so it returns when the fragment is no longer added.
     */
    private void buildHeaderView() {
        if (!isAdded()) {
            return;
        }
        CommentNewItemBean dataBean = mainComment;
        isDeleted = dataBean.isDelete();
        headerView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_detail_header_view, listView, false);

        CommentHeadView headView = (CommentHeadView) headerView.findViewById(R.id.detail_header_view);
        LinearLayout commentHeader = (LinearLayout) headerView.findViewById(R.id.commenter_detail_head_wrap);
        RelativeLayout headerRoot = (RelativeLayout) headerView.findViewById(R.id.header_rlv);
        TextView commentTime = (TextView) headerView.findViewById(R.id.comment_time_main);
        TextView commentReply = (TextView) headerView.findViewById(R.id.comment_replay_main);
        TextView commentDelete = (TextView) headerView.findViewById(R.id.comment_delete);
        ImageView shareView = (ImageView) headerView.findViewById(R.id.comment_share_main);
        ImageView specialEffects = (ImageView) headerView.findViewById(R.id.detail_level_of_special_effects_img);
        CollapsibleTextView commentTextView = (CollapsibleTextView) headerView.findViewById(R.id.comment_content);
        GalleryListRecyclingImageView avatarView = (GalleryListRecyclingImageView) headerView.findViewById(R.id.detail_commenter_head);
        GalleryListRecyclingImageView commentImageView = (GalleryListRecyclingImageView) headerView.findViewById(R.id.comment_image);

        LinearLayout parentDocLinkLayout = (LinearLayout) headerView.findViewById(R.id.ll_parent_doc_link_layout);

        // From a message, a live comment shows the parent-document link only when the response
        // carried one. A deleted comment hides reply, like, share and the bottom write bar.
        if (fromMessage) {
            if (!isDeleted) {
                parentDocLinkLayout.setVisibility(View.VISIBLE);
                GalleryListRecyclingImageView parentDocImage = (GalleryListRecyclingImageView) headerView.findViewById(R.id.giv_comment_parent_doc_image);
                TextView parentDocTitle = (TextView) headerView.findViewById(R.id.tv_comment_parent_doc_title);
                String articleTitle = dataBean.getDoc_name();
                Extension newsItem = link;
                if (newsItem != null) {
                    parentDocLinkLayout.setVisibility(View.VISIBLE);
                    PageStatisticBean pageStatisticBean = newsItem.getPageStatisticBean();
                    if (mainComment != null) {
                        statisticId = "codetail_" + mainComment.getComment_id();
                    }
                    // The link's statistic bean gets the codetail_ id as its ref before the link
                    // is bound.
                    pageStatisticBean.setRef(statisticId);
                    RefTypeUtil.bindParentDocLink(getActivity(), parentDocLinkLayout, parentDocImage, parentDocTitle, articleTitle, articleThumbnail, newsItem);
                } else {
                    parentDocLinkLayout.setVisibility(View.GONE);
                }
            } else {
                commentReply.setVisibility(View.GONE);
                headView.setShouldShowLike(false);
                shareView.setVisibility(View.GONE);
                writeCommentView.setVisibility(View.GONE);
            }
        } else {
            parentDocLinkLayout.setVisibility(View.GONE);
        }

        setTime(commentTime, dataBean.getCreate_time());
        loadAvatar(avatarView, dataBean.getFaceurl(), dataBean.getUser_id());
        headView.setData(dataBean);
        RefTypeUtil.bindSpecialEffects(specialEffects, dataBean);
        String simpleContent = RefTypeUtil.getCommentContent(getActivity(), dataBean).toString();
        commentTextView.setText(simpleContent);
        // Text and image are filled for deleted comments too; only the listeners below are skipped
        // for them.
        commentTextView.setVisibility(TextUtils.isEmpty(simpleContent) ? View.GONE : View.VISIBLE);
        CommentUtil.loadCommentImage(getActivity(), commentImageView, dataBean);
        ImageView hotImg = (ImageView) headerView.findViewById(R.id.iv_hot_img);
        hotImg.setVisibility(dataBean.isHot() ? View.VISIBLE : View.GONE);

        if (!isDeleted) {
            headView.setOnClickListener(this);
            headerRoot.setOnClickListener(this);
            commentTextView.setOnLongClickListener(v -> onCommentLongClick(commentTextView, v));
            commentImageView.setOnLongClickListener(v -> onAvatarLongClick(v));
            commentTextView.setOnClickListener(this);
            commentReply.setOnClickListener(this);
            String uid = UserSession.getInstance(IfengNewsApp.getInstance()).get("uid");
            String commentUid = dataBean.getUser_id();
            // The signed-in author sees delete instead of share; any other user, or no user, sees
            // share.
            if (!TextUtils.isEmpty(uid) && uid.equals(commentUid)) {
                commentDelete.setVisibility(View.VISIBLE);
                shareView.setVisibility(View.GONE);
                commentDelete.setOnClickListener(v -> onDeleteClick(v));
            } else {
                commentDelete.setVisibility(View.GONE);
                shareView.setVisibility(View.VISIBLE);
                shareView.setOnClickListener(this);
            }

            // Without a current item, the message pointed at the root itself, so the header gets
            // the highlight.
            if (fromMessage && currentItem == null) {
                commentHeader.post(() -> highlightLayout(commentHeader));
            }
        }
        // Added last, after all content and listeners are set.
        listView.addHeaderView(headerView);
    }

    private boolean onCommentLongClick(CollapsibleTextView commentTextView, View view) {
        // The text is tinted on long press before the popup opens.
        commentTextView.setBackgroundColor(getResources().getColor(R.color.comment_content_color_3091f5_2A7FD3));
        if (mainComment != null) {
            popupMenu.showCommentPopup(view, mainComment, true, false);
        }
        return true;
    }

    /**
     * Attached to the comment image in buildHeaderView; it opens the popup for the main comment
     * with its last flag set to true.
     */
    private boolean onAvatarLongClick(View view) {
        if (mainComment != null) {
            popupMenu.showCommentPopup(view, mainComment, true, true);
        }
        return true;
    }

    private void onDeleteClick(View v) {
        showDeleteConfirm();
    }

    /**
     * Clears the bean's highlight flag, tints the header and restores the background after 2000
     * ms.
     */
    private void highlightLayout(LinearLayout headView) {
        mainComment.setNeedBgBuling(false);
        headView.setBackgroundColor(getResources().getColor(R.color.day_263091F5_night_262A7FD3));
        headView.postDelayed(() -> unhighlightLayout(headView), 2000);
    }

    private void unhighlightLayout(LinearLayout headView) {
        // getResources throws once the fragment is detached, and the delayed call can arrive after
        // that.
        if (!isAdded()) {
            return;
        }
        headView.setBackgroundColor(getResources().getColor(R.color.day_FFFFFF_night_222226));
    }

    private void showDeleteConfirm() {
        FragmentActivity activity = getActivity();
        DialogUtils.show(DialogBuilder.from(activity).setLayout(R.layout.confirm_cancel_dialog_comment_layout)
                .setConfirmListener((d, i) -> deleteComment(d, i)).build());
    }

    /**
     * Records a delete action for the main comment, asks for its deletion, shows a done tip and
     * closes the dialog.
     */
    private void deleteComment(DialogInterface d, int which) {
        ActionStatistic.Builder builder = new ActionStatistic.Builder();
        builder.addType(StatisticUtil.StatisticRecordAction.deletecomment)
                .addId(mainComment.getComment_id())
                .builder().runStatistics();
        CommentUtil.deleteComment(mainComment.getComment_id());
        NetworkTipHelper.with(getActivity()).showDone();
        dismiss();
    }

    private void openUserMain(View v, CommentNewItemBean itemBean) {
        // The user page gets "reply_" plus the comment's statistic id as its ref.
        UserMainActivity.openUserMain(v.getContext(), itemBean.getUser_id(), "reply_" + itemBean.getStatisticId());
    }

    private void setTime(@NonNull TextView commentTime, String time) {
        if (!TextUtils.isEmpty(time)) {
            try {
                commentTime.setVisibility(View.VISIBLE);
                // The time is parsed as a long; a value such as "abc" throws, and the label is
                // hidden.
                commentTime.setText(ChannelDateFormatter.format(Long.parseLong(time)));
            } catch (Exception e) {
                commentTime.setVisibility(View.GONE);
            }
        } else {
            commentTime.setVisibility(View.GONE);
        }
    }

    /**
     * The URL is filtered first and the view reset so a recycled image does not remain. An empty
     * or default-avatar URL shows a default avatar chosen by user id.
     */
    private void loadAvatar(GalleryListRecyclingImageView avatarView, String faceUrl, String userId) {
        faceUrl = UrlFilter.filter(faceUrl);
        ImageHelper.reset(avatarView);
        if (!TextUtils.isEmpty(faceUrl)) {
            if (RedDotManager.isDefaultAvatar(faceUrl)) {
                avatarView.setImageResource(AvatarResolver.getDefaultAvatar(userId));
            } else {
                avatarView.setImageUrl(faceUrl);
            }
        } else {
            avatarView.setImageResource(AvatarResolver.getDefaultAvatar(userId));
        }
    }

    private void addTitleLine() {
        // Skipped when there is no theme activity or it is finishing, which leaves emptyLayout
        // null.
        if (null == VideoUtils.getThemeActivity(getActivity()) || VideoUtils.getThemeActivity(getActivity()).isFinishing()) {
            return;
        }
        View titleView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_detail_title_line_view, null);
        emptyLayout = (FrameLayout) titleView.findViewById(R.id.comments_empty_layout);
        // Tapping the empty state opens the writer aimed at the main comment.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                CommentDetailFragment.this.openWriteComment(false, mainComment);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        listView.addHeaderView(titleView);
    }

    @Override
    public void onReplyClick(CommentNewItemBean comment, boolean emoji) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Opens the writer for the tapped comment with emoji set to false.
        openWriteComment(false, comment);
    }

    @Override
    public void onCommentLongClick(View v, CommentNewItemBean comment, boolean emoji) {
        if (comment != null) {
            popupMenu.showCommentPopup(v, comment, true, emoji);
        }
    }

    @Override
    public void onDeleteClick(CommentNewItemBean comment) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (adapter == null) {
            return;
        }
        // Same split as deleteClick: the main comment is deleted by showDeleteConfirm, any other
        // by confirmDeleteReply.
        if (comment.getComment_id().equals(mainComment.getComment_id())) {
            showDeleteConfirm();
        } else {
            confirmDeleteReply(comment);
        }
    }

    private void confirmDeleteReply(CommentNewItemBean comment) {
        DialogUtils.show(DialogBuilder.from(getActivity())
                .setLayout(R.layout.confirm_cancel_dialog_comment_layout)
                .setConfirmListener((d, i) -> deleteReplyItem(comment, d, i)).build());
    }

    private void deleteReplyItem(CommentNewItemBean comment, DialogInterface d, int i) {
        // CommentUtil finds the comment in the adapter's items and reports the affected position.
        CommentUtil.deleteComment(comment, adapter.getItems(),
                new CommentUtil.DeleteCallback() {
                    @Override
                    public void onCommentRemoved(int position) {
                        if (adapter == null) {
                            return;
                        }
                        // A removed top-level row is removed from the list; if no comments remain,
                        // the empty view is shown and the list set to state 3.
                        adapter.notifyItemRemoved(position);
                        if (!CommentUtil.hasComments(adapter.getItems())) {
                            ActivityUtil.setVisibility(emptyLayout, View.VISIBLE);
                            listView.setState(3);
                        }
                        NetworkTipHelper.with(getActivity()).showDone();
                    }

                    @Override
                    public void onSubCommentRemoved(int position) {
                        if (adapter == null) {
                            return;
                        }
                        // A removed sub-comment only changes its parent row, which is redrawn in
                        // place.
                        adapter.notifyItemChanged(position);
                        NetworkTipHelper.with(getActivity()).showDone();
                    }
                });
    }

    @Override
    public void onReportClick(CommentNewItemBean comment, boolean emoji) {
        reportComment(comment);
    }

    @Override
    public void onSupportClick(View v, boolean emoji) {
        // Fast repeated taps are ignored; otherwise the support prompt opens anchored at the
        // tapped view.
        if (ClickGuard.isFastClick()) {
            return;
        }
        popupMenu.showSupportPrompt(v);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (adapter != null) {
            // Releases the adapter when the fragment is destroyed.
            adapter.release();
        }
    }

    @Override
    public void onPause() {
        // Reports the pause and the current visibility to the NBS session before super.onPause.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void onStart() {
        // The NBS start calls bracket super.onStart.
        NBSFragmentSession.getInstance().fragmentSessionStarted(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
        super.onStart();
        NBSFragmentSession.fragmentStartEnd(this.getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentDetailFragment");
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Forwards the visibility hint to the NBS session before the fragment stores it.
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, this.getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
