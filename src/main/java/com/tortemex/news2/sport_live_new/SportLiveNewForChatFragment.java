/*
 * Shows the chat stream of one live match as a list that the base fragment loads from three kinds
 * of URL: an initial page, messages newer than a given id, and messages older than a given id.
 * Each URL carries the match id, which onPrepare reads from the host activity. Loaded pages lose
 * every entry with empty content before the base class handles them, and the host's unread count
 * is updated from the inherited pending items. Touch events on the list record where a tap ended,
 * so that tapping an item opens a popup with reply and share actions placed relative to that
 * point.
 */
package com.tortemex.news2.sport_live_new;

import android.graphics.drawable.BitmapDrawable;
import androidx.core.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.tortemex.news2.R;
import com.tortemex.news2.UpdatedFragment;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.share.BaseShareUtil;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItem;
import com.tortemex.news2.sport_live_new.entity.SportLiveNewForChatItems;
import com.tortemex.news2.util.StatisticUtil;
import com.tortemex.news2.widget.ChannelList;
import com.tortemex.news2.widget.LoadableViewWrapper;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Iterator;

import unnamed.UrlConfig;
import unnamed.ParserFactory;
import unnamed.SportLiveChatAdapter;
import unnamed.ScreenUtil;
import unnamed.ItemListAdapter;
import unnamed.LoadContext;
import unnamed.DataParser;

/**
 * Expects a SportLiveNewActivity as host: several methods cast getActivity() to it without a
 * check, and only notifyNewItems tests the type first.
 */
@NBSInstrumented
public class SportLiveNewForChatFragment extends UpdatedFragment<SportLiveNewForChatItems, SportLiveNewForChatItem>
        implements View.OnTouchListener, AdapterView.OnItemClickListener {

    /**
     * 比赛id
     */
    private String matchId;

    /**
     * Raw screen Y of the last ACTION_UP on the list. onTouch sets it and showCommentPopup reads
     * it to place the popup.
     */
    private int touchY;
    /**
     * Set when a popup is shown, then cleared together with touchY on the next ACTION_DOWN.
     */
    private boolean popupVisible;


    @Override
    public String getBaseUrl() {
        // matchId is concatenated as is, so if onPrepare has not run yet the URL contains the text
        // null.
        return UrlConfig.SPORT_LIVE_BASE_URL + "ChatAPI.php?matchid=" + matchId + "&type=init";
    }

    @Override
    public String getNewerUrl(String newestId) {
        // getPageType recovers the page kind from the type parameter, so these three builders and
        // that method must keep the same type values.
        return UrlConfig.SPORT_LIVE_BASE_URL + "ChatAPI.php?matchid=" + matchId + "&type=new" + "&chatid=" + newestId;
    }

    @Override
    public String getOlderUrl(String oldestId) {
        return UrlConfig.SPORT_LIVE_BASE_URL + "ChatAPI.php?matchid=" + matchId + "&type=old" + "&chatid=" + oldestId;
    }

    /**
     * Returns 1 for newer, 2 for older and 0 otherwise, using a plain substring test. A URL from
     * getOlderUrl contains type=old and yields 2; the getBaseUrl URL has type=init and falls
     * through to 0.
     */
    @Override
    public int getPageType(String url) {
        if (url.contains("type=new")) {
            return 1;
        } else if (url.contains("type=old")) {
            return 2;
        } else {
            return 0;
        }
    }

    @Override
    public DataParser<SportLiveNewForChatItems> createParser() {
        return ParserFactory.createSportLiveChatParser();
    }

    @Override
    public ItemListAdapter<SportLiveNewForChatItem> createAdapter() {
        return new SportLiveChatAdapter(getActivity());
    }

    /**
     * Puts the list and an empty view into one RelativeLayout, both filling it. The empty view is
     * registered with the list so the list shows it when the adapter has no items. This fragment
     * also becomes the list's item-click and touch listener.
     */
    @Override
    public LoadableViewWrapper createLoadableView(ChannelList view) {
        View emptyView = LayoutInflater.from(getActivity()).
                inflate(R.layout.photo_text_chat_empty_view, null);
        // Tapping the empty image opens comment input with no reply target, passing null for both
        // user id and name.
        emptyView.findViewById(R.id.empty_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                ((SportLiveNewActivity) getActivity()).showCommentInput(null, null);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        ViewGroup parent = new RelativeLayout(getActivity());
        parent.addView(view, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        parent.addView(emptyView, new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        view.setEmptyView(emptyView);
        view.setOnItemClickListener(this);
        view.setOnTouchListener(this);
        view.setBackgroundColor(ContextCompat.getColor(getContext(),R.color.day_EDEDED_night_242424));
        return new LoadableViewWrapper(getActivity(), parent);
    }

    @Override
    public long getRefreshInterval() {
        return 15000;
    }

    @Override
    public Class<SportLiveNewForChatItems> getDataClass() {
        return SportLiveNewForChatItems.class;
    }

    @Override
    public void onPrepare() {
        // All three URL builders read matchId, so until this runs they embed null.
        matchId = ((SportLiveNewActivity) getActivity()).matchId;
    }

    @Override
    public boolean isAtTop() {
        // Treats the chat as on top only when the host's current tab index is 1.
        return ((SportLiveNewActivity) getActivity()).getCurrentTab() == 1;
    }

    @Override
    public void notifyNewItems(boolean isAtTop) {
        // Returns early for a detached fragment or a different host, so the casts below cannot
        // fail.
        if (getActivity() == null || !(getActivity() instanceof SportLiveNewActivity)) {
            return;
        }

        // When at top, the host's unread count becomes the size of the inherited pendingItems;
        // otherwise it is reset to 0.
        if (isAtTop) {
            ((SportLiveNewActivity) getActivity()).setUnreadChatCount(pendingItems.size());
        } else {
            ((SportLiveNewActivity) getActivity()).setUnreadChatCount(0);
        }
    }

    @Override
    public void onDataLoaded(LoadContext<?, ?, SportLiveNewForChatItems> task) {
        SportLiveNewForChatItems result = task.getResult();
        if (result == null) {
            return;
        }
        // 去掉内容为空的聊天条目
        Iterator<SportLiveNewForChatItem> iter = result.iterator();
        // Removing through the iterator, not the collection, avoids
        // ConcurrentModificationException. TextUtils.isEmpty treats both null and "" as empty, so
        // for items whose contents are null, "" and "hi", only the last is kept.
        while (iter.hasNext()) {
            SportLiveNewForChatItem item = iter.next();
            if (TextUtils.isEmpty(item.getContent())) {
                iter.remove();
            }
        }
        // Runs after filtering, so the base class only sees messages with content; a null result
        // returns earlier and never reaches it.
        super.onDataLoaded(task);
    }

    @Override
    public void onPageVisible() {
        super.onPageVisible();
        // For matchId 123 the recorded string is type=chat$id=123$pty= followed by the sportslive
        // page type's text.
        StatisticUtil.record(StatisticUtil.StatisticRecordAction.action,
                "type=" + "chat" + "$id=" + matchId
                        + "$pty=" + StatisticUtil.StatisticPageType.sportslive);
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // instrument action
        NBSActionInstrumentation.onItemClickEnter(view, position, this);
        // A position whose item is null opens no popup.
        SportLiveNewForChatItem item = (SportLiveNewForChatItem) parent.getItemAtPosition(position);
        if (item != null) {
            showCommentPopup(view, item);
        }
        NBSActionInstrumentation.onItemClickExit();
    }
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only DOWN and UP change state; other actions such as MOVE leave it as it is.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (popupVisible) {
                    touchY = 0;
                    popupVisible = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // This listener runs before the list's own touch handling, which delivers the item
                // click after ACTION_UP. showCommentPopup therefore reads the Y of the tap that
                // triggered it.
                touchY = (int) event.getRawY();
                break;
        }
        // Returning false leaves the event to the list, so scrolling and item clicks still work.
        return false;
    }

    public void showCommentPopup(View root, final SportLiveNewForChatItem item) {
        popupVisible = true;
        // On a screen 1920 pixels high, popupHeight is 480. A tap at raw Y 1000 gives offsetY 520,
        // so the popup spans 520 to 1000 and ends at the tap. A tap at 300 keeps offsetY 300, and
        // the popup opens downward from the tap.
        int popupHeight = ScreenUtil.getScreenHeight(getActivity()) / 4;
        int offsetY = touchY;
        if (touchY > popupHeight) {
            // 点击位置纵坐标大于弹窗高度时，弹窗显示在点击位置上方
            offsetY = touchY - popupHeight;
        }
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        View layout = inflater.inflate(R.layout.sport_live_new_popupwindow, null);

        View pop_reply = layout.findViewById(R.id.pop_reply);
        View pop_share = layout.findViewById(R.id.pop_share);

        final PopupWindow popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, popupHeight);
        // A background drawable together with focusable lets the popup take the back key and close
        // on touches outside it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        // 设置可获取焦点
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.PopupAnimation); //设置动画
        // offsetY is counted from the top edge with the popup centered horizontally; root only
        // supplies the window to attach to.
        popupWindow.showAtLocation(root, Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, offsetY);


        pop_reply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The popup is dismissed before the input opens, so it does not stay on top of it;
                // the reply targets this item's user id and name.
                popupWindow.dismiss();
                ((SportLiveNewActivity) getActivity()).showCommentInput(item.getUid(), item.getUname());
                NBSActionInstrumentation.onClickEventExit();
            }
        });

        pop_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                // The share is counted under the item id before the share flow starts.
                ActionStatistic builder = new ActionStatistic.Builder()
                        .addType(StatisticUtil.StatisticRecordAction.share)
                        .addId(item.getId())
                        .builder();
                builder.runStatistics();

                popupWindow.dismiss();

                // The title comes from the host's matchInfo and the text from this message; both
                // are shared with no link under the sport live comment type.
                String shareTitle = ((SportLiveNewActivity) getActivity()).matchInfo.getTitle();
                String sharedContent = item.getContent();
                ((SportLiveNewActivity) getActivity()).share(shareTitle,
                        sharedContent, null, BaseShareUtil.ArticleType.sport_live_comment);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
        // Tapping the blank area of the layout only closes the popup.
        layout.findViewById(R.id.blank).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                popupWindow.dismiss();
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }
}
