/*
 * Shows every comment on a document in a dialog anchored to the bottom of the screen, which takes
 * either the full height or a set fraction of it. It loads the comments page by page and lets the
 * user write, reply, delete, report, copy and share them. onCreate reads the arguments,
 * onCreateView binds the views and adapter and then requests page 1. The load callbacks add items
 * to the adapter and update hasMore, page and the list state, and the scroll listener checks all
 * three before it asks for the next page. Published replies are also cached per comment and passed
 * on when the comment detail dialog opens.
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.activity.ShortVideoDetailActivity;
import com.tortemex.news2.activity.SlideActivity;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.CommentParamBean;
import com.tortemex.news2.bean.module_list.ShareInfoBean;
import com.tortemex.news2.bean.statistics.PageStatistic;
import com.tortemex.news2.bean.statistics.PageStatisticBean;
import com.tortemex.news2.comment.CommentListView;
import com.tortemex.news2.comment.NormalCommentWriteFragment;
import com.tortemex.news2.doc_detail.DocDividingLineBean;
import com.tortemex.news2.module_list.ModuleRecyclerAdapter;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSFragmentSession;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;
import com.networkbench.agent.impl.instrumentation.NBSTraceEngine;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.ApiConfig;
import unnamed.ActivityUtil;
import unnamed.ChannelItemConverter;
import unnamed.ClickGuard;

import unnamed.CommentItemListener;
import unnamed.CommentPopupMenu;
import unnamed.CommentUtil;
import unnamed.CommentWriteParam;
import unnamed.DialogBuilder;
import unnamed.DialogUtils;
import unnamed.FragmentVisibilityListener;
import unnamed.BaseRequest;
import unnamed.LoadCallback;
import unnamed.NetworkTipHelper;
import unnamed.NetworkUtil;
import unnamed.ScreenUtil;

/**
 * 全部评论的页面fragment
 *
 */
@NBSInstrumented
public class CommentListFragment extends DialogFragment implements
        View.OnClickListener,
        CommentItemListener,
        CommentPopupMenu.CommentActionListener {
    private CommentListView listView;
    private ModuleRecyclerAdapter adapter;

    private CommentParamBean paramBean;
    private Channel channel;
    /**
     * Replies the user publishes in this dialog, stored through CommentUtil.cacheReply and read
     * back by comment id in getNewComments. It stays null until the first reply is published.
     */
    private HashMap<String, ArrayList<CommentNewItemBean>> newCommentsMap;
    private LinearLayout emptyLayout;
    /**
     * Paging gate shared by the load callbacks, the publish callback and the scroll listener. A
     * next page is requested only while it is true.
     */
    private boolean hasMore = false;
    private String commentUrl;
    /**
     * Number of the next page to request. It starts at 1 and goes up by one only when a loaded
     * page adds items to the adapter.
     */
    private int page = 1;
    private TextView titleView;
    private String refType;
    private String statisticId;
    private String statisticRef;
    private String statisticPageType;
    /**
     * Fraction of the screen height the sheet covers. Any value below 1 selects the part-height
     * layout and turns off the window dim.
     */
    private float heightProportion = 1.0f;

    private LottieAnimationView topListAnimation;
    private LinearLayout headerLayout;

    /**
     * Shared by every long-pressed comment. The share, copy, delete and report actions read the
     * target comment back from this menu.
     */
    CommentPopupMenu popupMenu;

    private FragmentVisibilityListener visibilityListener;

    private RelativeLayout rootLayout;
    private CommentSlidingLayout slidingLayout;
    private DismissCallback dismissCallback;
    /**
     * Top margin in pixels, computed in bindViews for the part-height case and left at 0
     * otherwise.
     */
    private float topOffset = 0;

    /**
     * Extra id stamped on built and published comment items. It defaults to empty so later calls
     * never receive null.
     */
    private String fhtId = "";

    /**
     * Puts all four arguments into the fragment's argument bundle so onCreate can read them back,
     * also when the framework recreates the fragment. paramBean must be Serializable and channel
     * Parcelable for these puts.
     */
    public static CommentListFragment newInstance(Channel channel, CommentParamBean paramBean,
                                                  float heightProportion, String fhtId) {
        CommentListFragment commentFragment = new CommentListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("extra_comment_param_bean", paramBean);
        bundle.putParcelable("extra_channel", channel);
        bundle.putFloat("extra_height_proportion", heightProportion);
        bundle.putString("extra_comment_param_fhtId", fhtId);
        commentFragment.setArguments(bundle);
        return commentFragment;
    }

    @Override
    public void onStart() {
        NBSFragmentSession.getInstance().fragmentSessionStarted(getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentListFragment");

        // 窗口已失效时 super.onStart() 可能抛出 BadTokenException
        try {
            super.onStart();
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }
        NBSFragmentSession.fragmentStartEnd(getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentListFragment");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        NBSTraceEngine.startTracingInFragment(getClass().getName());
        super.onCreate(savedInstanceState);
        // Must run before the dialog is created. STYLE_NO_FRAME drops the platform frame so the
        // inflated layout draws the whole sheet.
        setStyle(STYLE_NO_FRAME, R.style.CommentListFragment);

        if (getArguments() != null) {
            paramBean = (CommentParamBean) getArguments().getSerializable("extra_comment_param_bean");
            // A missing bean is replaced by a default built one, so the later calls on paramBean
            // have an object to work with.
            if (null==paramBean ) {
                paramBean = CommentParamBean.newCommentParamBean().build();
            }
            commentUrl = paramBean.getCommentUrl();
            refType = paramBean.getmRefType();
            channel = getArguments().getParcelable("extra_channel");
            // Bundle.getFloat returns 0 when the key is absent. That value is below 1, so it takes
            // the part-height path in bindViews and onResume.
            heightProportion = getArguments().getFloat("extra_height_proportion");
            fhtId = getArguments().getString("extra_comment_param_fhtId", "");
        }

        popupMenu = new CommentPopupMenu(getActivity());
        popupMenu.setListener(this);
        NBSFragmentSession.fragmentOnCreateEnd(getClass().getName());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        NBSFragmentSession.fragmentOnCreateViewBegin(getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentListFragment", container);
        View fragmentRootView = LayoutInflater.from(getActivity()).inflate(R.layout.comment_fragment_content, container, true);
        // Views and the adapter must be bound before the first load, because the load callbacks
        // write into adapter, listView and emptyLayout.
        bindViews(fragmentRootView);
        // The first request always asks for page 1 explicitly, which matches the starting value of
        // the page field.
        String url = CommentUtil.buildPageUrl(commentUrl, 1);
        loadComments(url, adapter == null ? 0 : adapter.getItemCount());
        // When the bean asks for it, the write dialog opens at once on top of the list that is
        // still loading.
        if (paramBean.ismIsAdjustKeyboard()) {
            openWriteComment();
        }
        NBSFragmentSession.fragmentOnCreateViewEnd(getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentListFragment");
        return fragmentRootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        buildPageStatistic();
    }

    @Override
    public void onResume() {
        NBSFragmentSession.fragmentSessionResumeBegin(getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentListFragment");
        super.onResume();
        // Each time the fragment resumes, the window is re-anchored to the bottom and resized.
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowParams = window.getAttributes();
        windowParams.gravity = Gravity.BOTTOM;
        window.setAttributes(windowParams);
        //半屏时不显示背景遮罩
        if (heightProportion < 1)
            windowParams.dimAmount = 0.0f;
        // Width -1 is MATCH_PARENT. The height is either MATCH_PARENT or the screen height minus
        // the status bar, for example 2000 - 60 = 1940 px.
        if (ScreenUtil.isFullScreen(getActivity())) {
            window.setLayout(-1, -1);
        } else
            window.setLayout(-1, ScreenUtil.getScreenHeight(getContext()) - ScreenUtil.getStatusBarHeight(getActivity()));
        NBSFragmentSession.fragmentSessionResumeEnd(getClass().getName(), "com.tortemex.news2.comment.new_comment.CommentListFragment");
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 配置变化时直接关闭
        dismissAllowingStateLoss();
    }

    private void bindViews(View view) {
        rootLayout = view.findViewById(R.id.comment_fragment_root_rlv);
        rootLayout.setOnClickListener(this);
        slidingLayout = view.findViewById(R.id.comment_list_root);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) slidingLayout.getLayoutParams();
        // For the part-height case the top margin is what is left above the sheet. For example, a
        // 2000 px screen with proportion 0.7 and a 60 px status bar gives 2000 * 0.3 - 60 = 540
        // px.
        if (heightProportion < 1) {
            //半屏时按比例计算顶部偏移
            topOffset = (float) ScreenUtil.getScreenHeight(getContext()) * (1 - heightProportion) - ScreenUtil.getStatusBarHeight(getActivity());
            layoutParams.topMargin = (int) topOffset;
        } else {
            // For the full-height case the margin is a fixed 43 dp, converted to pixels for the
            // device density.
            layoutParams.topMargin = ScreenUtil.dip2px(getContext(), 43);
        }
        slidingLayout.setLayoutParams(layoutParams);

        listView = view.findViewById(R.id.detail_list);
        headerLayout = view.findViewById(R.id.comment_lottie_top_list_lin);
        topListAnimation = view.findViewById(R.id.comment_lottie_top_list);
        // Puts the animation on its last frame before any sliding happens.
        topListAnimation.setProgress(1);
        headerLayout.setOnClickListener(this);

        LinearLayoutManager listViewLayoutManager = new LinearLayoutManager(getActivity());
        listViewLayoutManager.setRecycleChildrenOnDetach(true);
        listView.setLayoutManager(listViewLayoutManager);
        // The sliding layout receives both the list and the animation so it can coordinate a drag
        // with the list scroll. Sliding out dismisses the dialog.
        slidingLayout.bindScrollViews(listView, topListAnimation);
        slidingLayout.setCommentSlidingListener(new CommentSlidingLayout.CommentSlidingListener() {
            @Override
            public void onDismissed() {
                // Any exception thrown while dismissing is caught and printed, so a slide-out does
                // not propagate it.
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        // With no item animator, inserted, changed and removed comments show up without animation.
        listView.setItemAnimator(null);
        listView.addOnScrollListener(scrollListener);
        listView.setFadingEdgeLength(0);
        // FOCUS_BLOCK_DESCENDANTS stops the rows from taking focus.
        listView.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
        setupAdapter();
        listView.setAdapter(adapter);
        // The write button's id comes from the R class of another package, unlike the other ids
        // here.
        view.findViewById(com.tortemex.news2gp2.R.id.bottom_writer_comment).setOnClickListener(this);
        view.findViewById(R.id.half_comment_top).setVisibility(View.VISIBLE);
        titleView = view.findViewById(R.id.half_comment_top_title);
        emptyLayout = view.findViewById(R.id.comments_empty_layout);
        // Tapping the empty placeholder opens the write dialog, the same as the bottom write
        // button.
        emptyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NBSActionInstrumentation.onClickEventEnter(view, this);
                openWriteComment();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    private void setupAdapter() {
        adapter = new ModuleRecyclerAdapter();
        // The adapter is tied to the document ID, and this fragment is registered as its comment
        // listener, so row taps come back to the CommentItemListener methods below.
        adapter.init(getContext(), paramBean.getDocumentID(), false, null);
        adapter.setCommentListener(CommentListFragment.this);
    }

    private void loadComments(String url, final int position) {
        // An empty URL sends no request and leaves the list, hasMore and the state unchanged.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        BaseRequest commentListRequest = new BaseRequest<>(url, new LoadCallback<CommentsBean>() {
            @Override
            public void loadComplete(BaseRequest<?, ?, CommentsBean> request) {
                // A null result, or a result that arrives while the fragment is hidden, is dropped
                // without touching the paging fields.
                if (null == request.getResult() || isHidden()) {
                    return;
                }
                if (TextUtils.isEmpty(request.getParam().toString())) {
                    return;
                }
                ArrayList<CommentNewItemBean> singleList = request.getResult().getComments();
                // dataEmpty holds true when at least one comment arrived, and false for a null or
                // empty list.
                boolean dataEmpty = singleList != null && !singleList.isEmpty();
                // The page is parsed from the URL of this request rather than read from the field,
                // so each response is handled as the page it asked for. For example, a URL built
                // for page 3 yields 3.
                int page = CommentUtil.getPageFromUrl(request.getParam().toString());
                if (dataEmpty) {
                    // Only page 1 inserts the header item and jumps to the top.
                    if (page == 1) {
                        addHeaderItem(true, dataEmpty);
                        listView.scrollToPositionWithOffset(0, 0);
                    }
                    List<ItemData> moreCommentsItem = CommentUtil.buildCommentItems(request.getResult(),
                            paramBean.getStaID(),
                            statisticPageType,
                            fhtId,
                            page == 1);
                    // When items were built, the next page is unlocked. For example, after page 1
                    // succeeds the page field becomes 2, and the next idle scroll at the bottom
                    // requests page 2. If no items were built, hasMore, the state and page keep
                    // whatever values they had before the request.
                    if (!moreCommentsItem.isEmpty()) {
                        adapter.addData(moreCommentsItem);
                        hasMore = true;
                        listView.setState(3);
                        CommentListFragment.this.page += 1;
                    }
                } else {
                    // An empty response stops paging. For page 1 it sets state 3 and inserts the
                    // header with dataEmpty false, which also shows the empty placeholder. For a
                    // later page it sets state 2.
                    hasMore = false;
                    if (page == 1) {
                        listView.setState(3);
                        addHeaderItem(false, dataEmpty);
                    } else {
                        listView.setState(2);
                    }
                }
            }

            @Override
            public void loadFail(BaseRequest<?, ?, CommentsBean> request) {
                if (TextUtils.isEmpty(request.getParam().toString())) {
                    return;
                }
                int page = CommentUtil.getPageFromUrl(request.getParam().toString());
                // A first-page failure inserts a header and sets hasMore. A failed later page
                // restores hasMore and state 3, so the next idle scroll at the bottom retries it.
                if (page == 1) {
                    addHeaderItem(false, false);
                    hasMore = true;
                    listView.setState(1);
                } else {
                    hasMore = true;
                    listView.setState(3);
                }
            }

            @Override
            public void postExecut(BaseRequest<?, ?, CommentsBean> request1) {
            }
        }, CommentsBean.class, new ApiConfig.CommentsConfig(), 259);
        // The request only runs once it is handed to the app's SDK manager. Both callbacks above
        // depend on it.
        IfengNewsApp.getSdkManager().addRequest(commentListRequest);
    }

    /**
     * 添加数据的Item。主要用于指定是否显示分割线
     */
    private void addHeaderItem(boolean isShow, boolean dataEmpty) {
        // Always inserts at index 0, ahead of every comment item. The empty placeholder is shown
        // only when dataEmpty is false, so it appears only for a first page that is empty or
        // failed.
        DocDividingLineBean dataEntity = CommentUtil.createDividingLineBean(16,
                dataEmpty, false);
        dataEntity.setShowTopLine(false);
        dataEntity.setCanReport(false);
        dataEntity.setCommentParamBean(CommentParamBean.addTagForCommentParamBean(paramBean, false));
        dataEntity.setLockComment(false);
        adapter.insertItem(new ItemData(dataEntity), 0);
        if (!dataEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    private void buildPageStatistic() {
        // The page id falls back to the document ID when the statistic ID is empty.
        statisticId = paramBean.getStaID();
        if (TextUtils.isEmpty(statisticId)) {
            statisticId = paramBean.getDocumentID();
        }
        if (getActivity() instanceof SlideActivity) {
            // Inside SlideActivity the ref joins the document ID and the slide position with "_",
            // for example "D" and 2 give "D_2".
            statisticRef = paramBean.getDocumentID() + "_" + paramBean.getmSlidePosition();
        } else {
            statisticRef = statisticId;
        }
        if (getActivity() instanceof ShortVideoDetailActivity || getActivity() instanceof SlideActivity) {
            statisticPageType = StatisticUtil.StatisticPageType.comment.toString();
        } else {
            statisticPageType = StatisticUtil.StatisticPageType.comment_inner.toString();
        }
        PageStatisticBean bean = new PageStatisticBean();
        bean.setId(statisticId);
        bean.setRef(statisticRef);
        bean.setReftype(refType);
        bean.setType(statisticPageType);
        bean.setRecomToken(paramBean.getRecomToken());
        bean.setSimid(paramBean.getSimId());
        bean.setSrc(paramBean.getSrc());
        bean.setShowtype(paramBean.getmRefShowType());
        bean.setTag(paramBean.getRefTag());
        // This runs from onViewCreated, so one page statistic starts each time the view is
        // created.
        PageStatistic.newPageStatistic().addPageStatisticBean(bean).start();
    }

    @Override
    public void onClick(View v) {
        NBSActionInstrumentation.onClickEventEnter(v, this);
        // Tapping the dim root area or the header strip dismisses the dialog. The write button
        // opens the write dialog.
        switch (v.getId()) {
            case com.tortemex.news2gp2.R.id.bottom_writer_comment:
                openWriteComment();
                break;
            case R.id.comment_fragment_root_rlv:
                // 点空白处关闭评论
                dismissAllowingStateLoss();
                break;
            case R.id.comment_lottie_top_list_lin:
                dismissAllowingStateLoss();
                break;
        }
        NBSActionInstrumentation.onClickEventExit();
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        try {
            // Any exception while showing is caught and printed, so the caller does not receive
            // it.
            super.show(manager, tag);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The callback is notified before the base class finishes its dismiss handling.
        if (dismissCallback != null)
            dismissCallback.onDismiss();
        super.onDismiss(dialog);
    }

    public void openWriteComment() {
        // Does nothing when the fragment is no longer usable or has no bean. When there is no
        // network it shows a tip instead of the dialog.
        if (ActivityUtil.isFragmentInvalid(CommentListFragment.this) || null == paramBean) {
            return;
        }
        if(!NetworkUtil.isNetworkAvailable()){
            NetworkTipHelper.from(getContext()).showNoNetworkTip();
            return ;
        }
        // The target id is the statistic ID, or the document ID when that is empty, the same rule
        // used in buildPageStatistic.
        String targetId = paramBean.getStaID();
        targetId = TextUtils.isEmpty(targetId) ? paramBean.getDocumentID() : targetId;
        CommentWriteParam params = new CommentWriteParam(targetId, paramBean);
        CommentUtil.showWriteDialog(params, getActivity().getSupportFragmentManager(), new NormalCommentWriteFragment.CommentWriteListener() {
            @Override
            public void onPublished(CommentNewItemBean itemBean) {
                if (adapter == null || ActivityUtil.isFragmentInvalid(CommentListFragment.this)) {
                    return;
                }
                List<ItemData> moreItems = adapter.getData();
                // A negative result means no comment header item exists. Paging is then stopped
                // and -1 is passed on as the start for findInsertIndex.
                int lastIndex = CommentUtil.findCommentHeaderIndex(moreItems);
                if (lastIndex < 0) {
                    hasMore = false;
                    lastIndex = -1;
                }
                int targetIndex = CommentUtil.findInsertIndex(itemBean, lastIndex, moreItems);
                // A result of -1 means there is no place to insert, so nothing is added and the
                // placeholder stays as it is.
                if (targetIndex != -1) {
                    emptyLayout.setVisibility(View.GONE);
                    // The new item gets the same fhtId as the loaded items before it goes into the
                    // adapter.
                    itemBean.setFhtId(fhtId);
                    ItemData newItem = new ItemData<>(itemBean);
                    adapter.insertItem(newItem, targetIndex);
                    if (lastIndex == -1) {
                        listView.scrollToPositionWithOffset(0, 0);
                    }
                }
                // The list scrolls to the top after every publish, whether or not an item was
                // inserted.
                listView.scrollToPosition(0);
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onPublishFailed(int code, String errorMsg) {
            }

            // Speech pause and start in the write dialog are passed on to the visibility listener
            // as hidden and shown, when a listener is set.
            @Override
            public void onSpeechPause() {
                if (visibilityListener != null)
                    visibilityListener.onFragmentHidden();
            }

            @Override
            public void onSpeechStart() {
                if (visibilityListener != null)
                    visibilityListener.onFragmentShown();
            }
        });
    }

    private void openReplyComment(final boolean isSubReply,
                                  final CommentNewItemBean commentNewItemBean) {
        // Uses the same guards as openWriteComment, and also needs an adapter and a target
        // comment.
        if (adapter == null || commentNewItemBean == null || ActivityUtil.isFragmentInvalid(CommentListFragment.this) || null == paramBean) {
            return;
        }
        if(!NetworkUtil.isNetworkAvailable()){
            NetworkTipHelper.from(getContext()).showNoNetworkTip();
            return ;
        }
        String targetId = paramBean.getStaID();
        targetId = TextUtils.isEmpty(targetId) ? paramBean.getDocumentID() : targetId;
        CommentWriteParam params = new CommentWriteParam(targetId, paramBean);
        // The comment being replied to is attached so the write dialog publishes a reply to it
        // instead of a new top-level comment.
        params.setReplyComment(commentNewItemBean);
        CommentUtil.showWriteDialog(params, getActivity().getSupportFragmentManager(), new NormalCommentWriteFragment.CommentWriteListener() {
            @Override
            public void onPublished(CommentNewItemBean itemBean) {
                if (adapter == null || ActivityUtil.isFragmentInvalid(CommentListFragment.this)) {
                    return;
                }
                List<ItemData> params = adapter.getData();
                // addReply receives the adapter's data list and returns the index of the row to
                // refresh. An index of -1 or one at or past the size skips the update.
                int targetIndex = CommentUtil.addReply(commentNewItemBean, itemBean, isSubReply, params, fhtId);
                if (targetIndex >= 0 && targetIndex < params.size()) {
                    emptyLayout.setVisibility(View.GONE);
                    // The map is created on the first successful reply and then reused for every
                    // later one.
                    if (newCommentsMap == null) {
                        newCommentsMap = new HashMap<>();
                    }
                    //用于打开半屏评论详情页传递回详情页
                    CommentUtil.cacheReply(newCommentsMap, commentNewItemBean, itemBean);
                    // The reply is shown inside an existing row, so that row is refreshed instead
                    // of a new one being inserted.
                    adapter.notifyItemChanged(targetIndex);
                }
            }

            @Override
            public void onDismissed() {
            }

            @Override
            public void onPublishFailed(int code, String errorMsg) {
            }

            @Override
            public void onSpeechPause() {
                if (visibilityListener != null)
                    visibilityListener.onFragmentHidden();
            }

            @Override
            public void onSpeechStart() {
                if (visibilityListener != null)
                    visibilityListener.onFragmentShown();
            }
        });
    }

    @Override
    public void shareClick(View view) {
        // The target comment is read from the popup before it is dismissed. The share uses the
        // document title and share URL from the bean.
        CommentNewItemBean tag = popupMenu.getComment();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        ShareInfoBean shareInfoBean = new ShareInfoBean();
        shareInfoBean.setTitle(paramBean.getTitleStr());
        shareInfoBean.setWeburl(paramBean.getShareUrl());
        CommentUtil.shareComment(getContext(), tag, shareInfoBean, channel);
    }

    @Override
    public void copyClick(View view) {
        CommentNewItemBean tag = popupMenu.getComment();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        CommentUtil.copyComment(getContext(), tag);
    }

    @Override
    public void deleteClick(View view) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        // The popup is closed first. Fast repeat clicks or a missing adapter then stop the action
        // before the confirmation dialog opens.
        if (ClickGuard.isFastClick() || adapter == null) {
            return;
        }
        CommentNewItemBean tag = popupMenu.getComment();
        if (popupMenu != null) {
            popupMenu.dismiss();
        }
        showDeleteConfirm(tag);
    }

    @Override
    public void reportClick(View view) {
        if (popupMenu == null) {
            return;
        }
        // The comment is read from the popup after it is dismissed, so this relies on the popup
        // still holding it.
        popupMenu.dismiss();
        CommentNewItemBean tag = popupMenu.getComment();
        reportComment(tag);
    }

    private void reportComment(CommentNewItemBean tag) {
        if (popupMenu != null) {
            popupMenu.dismiss();
        }

        String title = "";
        try {
            // URL-encodes the title as UTF-8, so for example "a b" becomes "a+b". If encoding
            // throws, the title stays empty.
            title = URLEncoder.encode(paramBean.getTitleStr(), "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        CommentUtil.reportComment(getActivity(), tag, title, paramBean.getDocumentID());
    }

    @Override
    public void onRefreshed() {

    }

    /**
     * 点击回复评论
     */
    @Override
    public void onReplyClick(CommentNewItemBean tag, boolean isLiked) {
        // Fast repeat taps are ignored. isLiked is passed to openReplyComment as its sub-reply
        // flag.
        if (ClickGuard.isFastClick()) {
            return;
        }
        openReplyComment(isLiked, tag);
    }

    @Override
    public void onCommentLongClick(View actionView, CommentNewItemBean tag, boolean isFromComment) {
        // A null comment opens no menu. Otherwise the popup keeps the comment for the share, copy,
        // delete and report actions.
        if (tag != null)
            popupMenu.showCommentPopup(actionView,
                    tag,
                    true, isFromComment);
    }

    @Override
    public void onDeleteClick(final CommentNewItemBean tag) {
        // Uses the same guard as the popup delete action. Both go through the same confirmation
        // dialog.
        if (ClickGuard.isFastClick() || adapter == null) {
            return;
        }
        showDeleteConfirm(tag);
    }

    private void showDeleteConfirm(final CommentNewItemBean tag) {
        // The deletion runs only from the positive button. Cancelling leaves the data untouched.
        DialogUtils.safeShow(DialogBuilder.with(getActivity())
                .setContentLayout(R.layout.confirm_cancel_dialog_comment_layout)
                .setPositiveListener((DialogInterface dialog1, int witch) -> {
                    deleteComment(tag, dialog1, witch);
                }).create());
    }

    private void deleteComment(final CommentNewItemBean tag, DialogInterface dialog, int witch) {
        // CommentUtil.deleteComment works on the adapter's own data list and reports each removal
        // through the callbacks, which only need to notify the adapter.
        CommentUtil.deleteComment(tag, adapter.getData(), new CommentUtil.DeleteCallback() {
            /**
             * 移除评论
             */
            @Override
            public void onCommentRemoved(int index) {
                if (adapter == null) {
                    return;
                }
                adapter.notifyItemRemoved(index);
                // When no comments remain, the title goes back to "评论", the placeholder is shown
                // and state 3 is set.
                if (!CommentUtil.hasComments(adapter.getData())) {
                    titleView.setText("评论");
                    emptyLayout.setVisibility(View.VISIBLE);
                    listView.setState(3);
                }
            }

            /**
             * 移除子评论
             */
            @Override
            public void onSubCommentRemoved(int index) {
                if (adapter == null) {
                    return;
                }
                // Removing a sub-comment changes the parent row's content, so that row is
                // refreshed instead of removed.
                adapter.notifyItemChanged(index);
            }
        });
        // The deleted tip is shown as soon as the call returns, whichever callbacks ran.
        NetworkTipHelper.from(getActivity()).showDeletedTip();
    }

    @Override
    public void onReportClick(final CommentNewItemBean tag, boolean isFromList) {
        // Both report paths lead to reportComment. The isFromList flag is not used here.
        reportComment(tag);
    }

    @Override
    public void onSupportClick(View supportView,  boolean isSub) {
        if (ClickGuard.isFastClick()) {
            return;
        }
        // Fast repeat taps are ignored. Otherwise the support prompt is shown next to the tapped
        // view.
        popupMenu.showSupportPrompt(supportView);
    }

    @Override
    public void onMoreCommentClick(MoreCommentItemBean tag) {
        if (ClickGuard.isFastClick() || adapter == null) {
            return;
        }
        // The comment is located by id in the adapter data. A result of -1 or an index at or past
        // the item count stops here, as does a failed conversion.
        int targetCommentIndex = CommentUtil.findCommentIndex(tag.getCommentId(), adapter.getData());
        if (targetCommentIndex == -1 || targetCommentIndex >= adapter.getItemCount()) {
            return;
        }
        CommentNewItemBean commentNewItemBean = ChannelItemConverter.toCommentItemBean(adapter.getItem(targetCommentIndex));
        if (commentNewItemBean == null) {
            return;
        }
        showCommentDetail(commentNewItemBean);
    }

    @Override
    public void onWriteCommentClick() {
        openWriteComment();
    }

    public void setVisibilityListener(FragmentVisibilityListener visibilityListener) {
        this.visibilityListener = visibilityListener;
    }

    /**
     * 打开评论详情页面
     */
    private void showCommentDetail(CommentNewItemBean newCommentBean) {
        if (adapter == null || newCommentBean == null || ActivityUtil.isFragmentInvalid(this))
            return;
        // Replies published in this dialog for this comment are handed to the detail view through
        // the bean. The value is null when there are none.
        ArrayList<CommentNewItemBean> newComments = getNewComments(newCommentBean.getComment_id());
        paramBean.setNewComments(newComments);

        // The detail dialog always opens at full height with no channel, and receives the same
        // fhtId, which is never null.
        CommentDetailFragment fragment = CommentDetailFragment.newInstance(
                null,
                paramBean,
                1.f,
                newCommentBean,
                TextUtils.isEmpty(fhtId) ? "" : fhtId);
        fragment.show(getActivity().getSupportFragmentManager(), "comment");
    }

    private ArrayList<CommentNewItemBean> getNewComments(String commentId) {
        // Returns null both before any reply was cached and when none was cached for this id.
        if (newCommentsMap == null)
            return null;
        return newCommentsMap.get(commentId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The adapter is released after the base class has run its own destroy handling.
        if (adapter != null)
            adapter.release();
    }

    /**
     * 滑动到底部停止时加载下一页
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // A next page loads only when four things hold: the list is idle at the bottom,
            // hasMore is set, an adapter exists, and the list is in state 3. A successful
            // non-empty page or any failed page makes these true again.
            if (CommentUtil.isScrolledToBottom(recyclerView)
                    && hasMore
                    && newState == RecyclerView.SCROLL_STATE_IDLE
                    && adapter != null
                    && listView.getState() == 3) {
                // Clearing hasMore and setting state 0 before the request keeps further idle
                // scrolls from starting duplicate loads while this one is in flight. The callbacks
                // restore both values.
                hasMore = false;
                listView.setState(0);
                String commentUrl = CommentUtil.buildPageUrl(CommentListFragment.this.commentUrl, page);
                loadComments(commentUrl, adapter.getItemCount());
            }
        }
    };

    /**
     * Lets the host learn when this dialog is dismissed, for any reason.
     */
    public interface DismissCallback {
        void onDismiss();
    }

    public void setDismissCallback(DismissCallback callback) {
        this.dismissCallback = callback;
    }

    @Override
    public void onPause() {
        // The fragment's visibility is reported to the session before the base class pauses.
        NBSFragmentSession.getInstance().fragmentSessionPause(this.getClass().getName(), isVisible());
        super.onPause();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        NBSFragmentSession.setUserVisibleHint(isVisibleToUser, getClass().getName());
        super.setUserVisibleHint(isVisibleToUser);
    }
}
