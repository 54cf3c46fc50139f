/*
 * Binds one list row that shows a picture item with its title, images, comment count, source, a
 * collect (bookmark) icon and support/dislike vote buttons. bindViews does the shared binding
 * through RefTypeUtil and then runs bindVoteState and bindCollect. bindVoteState reads the vote
 * stored for the item's id, folds it into the item's counts once per item object, paints both
 * icons and installs a VoteClickListener. That listener changes the counts and the stored vote on
 * each click. bindCollect asks CollectionManager whether the item is collected, both to draw the
 * icon and again on every tap, to decide between adding and deleting.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;

import com.tortemex.news2.DeleteCollectionResultBean;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.FlutterItemBean;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.BeautyItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.channel.holder.BeautyChannelHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;
import com.networkbench.agent.impl.instrumentation.NBSInstrumented;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * The item in data must be a BeautyItemBean and the holder a BeautyChannelHolder, because
 * bindViews casts both without checking.
 */
public class BeautyItemPresenter extends ItemPresenter{

    // Items whose stored vote has already been added to their counts.
    private static final Set<BeautyItemBean> ADJUSTED_ITEMS = Collections.newSetFromMap(new WeakHashMap<BeautyItemBean, Boolean>());

    @Override
    public BaseChannelViewHolder createHolder(View view) {
        return createBeautyHolder(view);
    }

    @Override
    public int getLayoutId() {
        return R.layout.channel_list_beauty;
    }
    public  BeautyChannelHolder createBeautyHolder(View view) {
        return  new BeautyChannelHolder(view);
    }

    @Override
    protected void bindViews() {
        // Returns before any cast, so a row with no context, holder, view, data or bind context is
        // left as it was.
        if (isIncomplete()) {
            return;
        }

        BeautyItemBean item = (BeautyItemBean) data.getData();

        if (null == item) return;

        // Each helper gets the same item, channel and row view, and the holder is cast once per
        // call. The order only decides which binder writes a shared view last.
        RefTypeUtil.bindItemClick(context, item, null, channel, view, statisticPosition);
        RefTypeUtil.bindContent(context, item, (BeautyChannelHolder) holder, channel);
        RefTypeUtil.bindImages(context, item, ((BeautyChannelHolder) holder).beautyImage, ((BeautyChannelHolder) holder).imageLayout, channel, (BeautyChannelHolder) holder);
        RefTypeUtil.bindTitle(context, item, ((BeautyChannelHolder) holder).titleText, ((BeautyChannelHolder) holder).titleLayout, channel);
        RefTypeUtil.bindCommentClick(context, item, null, channel, view, statisticPosition, ((BeautyChannelHolder) holder).commentText);
        RefTypeUtil.bindComment(context, item, ((BeautyChannelHolder) holder).commentLayout, ((BeautyChannelHolder) holder).commentText, channel);
        bindVoteState(context, item, (BeautyChannelHolder) holder);
        RefTypeUtil.bindSource(context, item, ((BeautyChannelHolder) holder).sourceText, channel);
        bindCollect(item, ((BeautyChannelHolder) holder).collectIcon, channel);
    }

    @MainThread
    private void bindCollect(Object data, final ImageView collect, final Channel channel) {
        if (!(data instanceof BeautyItemBean)) return;
        final String itemId = ((BeautyItemBean) data).getBeautyItemId();
        // The first callback looks up the collected flag for this item id and the current uid. The
        // second gets that Boolean and draws the matching icon.
        AsyncTaskRunner.INSTANCE.execute((result) -> {
            String uid = UserSession.getInstance().getValue("uid");
            boolean isCollected = CollectionManager.getInstance().isCollected(itemId, uid);
            result.onResult(isCollected);
        }, next -> setCollectedIcon((Boolean) next, collect));
        // Each bind sets a new listener and drops the previous one, so a recycled row never acts
        // on an old item's id.
        collect.setOnClickListener(v -> {
            if (!NetworkUtil.isConnected()) {
                NetworkTipHelper.from(v.getContext()).showNoNetwork();
            } else {
                // The state is read again on every tap instead of being kept from the bind, so the
                // toggle follows whatever CollectionManager holds at that moment.
                AsyncTaskRunner.INSTANCE.execute((result) -> {
                    String uid = UserSession.getInstance().getValue("uid");
                    boolean isCollected = CollectionManager.getInstance().isCollected(itemId, uid);
                    result.onResult(isCollected);
                }, next -> {
                    if ((Boolean) next) {
                        cancelCollect(collect, itemId);
                    } else {
                        addCollect(collect, data);
                    }
                });
            }
        });
    }
    @MainThread
    private void cancelCollect(@NonNull final ImageView collect, String itemId) {
        // Only success changes the icon and shows the cancel tip. On failure the icon keeps
        // showing the item as collected.
        CollectionManager.getInstance().deleteCollection(itemId, new CollectionManager.DeleteCallback(){
            @Override
            public void onSuccess(DeleteCollectionResultBean resultBean) {
                setCollectedIcon(false, collect);
                NetworkTipHelper.from(collect.getContext()).showCancelCollect();
            }
            @Override
            public void onFail(DeleteCollectionResultBean resultBean) {
            }
        });
    }
    @MainThread
    private void addCollect(@NonNull final ImageView collect, @NonNull Object data) {
        // Builds the record to store from the item's fields. The docid goes through toSubId, so an
        // id with the prefix "imcp_" is stored with "sub_" in front of it.
        FlutterItemBean itemBean = new FlutterItemBean();
        final BeautyItemBean item = (BeautyItemBean) data;
        itemBean.setDocid(toSubId(item.getBeautyItemId()));
        itemBean.setThumbnail(item.getThumbnailUrl());
        itemBean.setTitle(item.getTitle());
        itemBean.setUrl(item.getBeautyDetailUrl());
        itemBean.setType(item.getType());
        // Time in whole seconds since the epoch, narrowed to int.
        itemBean.setCtime((int) (System.currentTimeMillis() / 1000));
        itemBean.setGuid(UserSession.getInstance().getValue("uid"));
        CollectionManager.getInstance().addCollection(context, itemBean, null, new CollectionManager.AddCallback(){

            @Override
            public void onSuccess() {
                setCollectedIcon(true, collect);
                NetworkTipHelper.from(collect.getContext()).showCollectSuccess();

                // channel is the presenter's field and is read when the callback runs, so it holds
                // whatever the most recent bind assigned. A null channel sends null as both ch and
                // src.
                String cid = null;
                if (null != channel) {
                    cid = channel.getId();
                }
                ActionStatistic.newActionStatistic()
                        .addType(StatisticUtil.StatisticRecordAction.store)
                        .addId(((BeautyItemBean) data).getBeautyItemId())
                        .addCh(cid)
                        .addPty(StatisticUtil.StatisticPageType.article.toString())
                        .addSrc(cid)
                        .start();
            }

            @Override
            public void onFail() {

            }
        });

    }

    private void setCollectedIcon(boolean isCollected, ImageView collect) {
        if (isCollected) {
            // Only the collected state has a night-mode drawable. The uncollected icon is the same
            // in both modes.
            collect.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_beauty_collected_night : R.drawable.tag_beauty_collected);
        } else {
            collect.setImageResource(R.drawable.tag_beauty_collect);
        }
    }


    /**
     * For example "imcp_42" becomes "sub_imcp_42", while "abc" comes back unchanged. A null or
     * empty id is returned as it is.
     */
    private String toSubId(String beautyItemId) {
        if (!TextUtils.isEmpty(beautyItemId) && beautyItemId.startsWith("imcp_")) {
            return "sub_" + beautyItemId;
        }
        return beautyItemId;
    }

    @NBSInstrumented
    class VoteClickListener implements View.OnClickListener{

        private Context context;
        private BeautyChannelHolder holder;
        private BeautyItemBean item;

        /**
         * Private, so only code in this presenter creates it. init must run before the first
         * click, because item, holder and context are null until then.
         */
        private VoteClickListener() {
        }

        public void init(Context context, BeautyChannelHolder holder, BeautyItemBean item){
            this.context = context;
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onClick(View view) {
            NBSActionInstrumentation.onClickEventEnter(view, this);
            // Without a connection the tap does nothing at all: no icon change, no count change,
            // no request.
            if(!NetworkUtil.isConnected()){
                NBSActionInstrumentation.onClickEventExit();
                return;
            }
            // The stored state is read on every click, so after a rebind or a vote made elsewhere
            // the toggle is still correct.
            String state = DocVoteUtil.getVoteState(item.getBeautyItemId());
            switch (view.getId()) {
                case R.id.layout_dislike:
                    // Starts at 0 if tread does not parse, so a first dislike on a missing count
                    // shows 1.
                    int count = 0;
                    try {
                        count = Integer.parseInt(item.getTread());
                    } catch (Exception e){
                    }
                    // Tapping dislike again removes the vote. For example, tread "4" becomes 3,
                    // and the floor at zero keeps the count from going negative.
                    if("2".equals(state)){//判断当前新闻的点赞数据
                        holder.supportIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
                        holder.dislikeIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_unsupport_unclick_night : R.drawable.tag_unsupport_unclick);

                        if (count > 0) {
                            count--;
                        }
                        item.setTread(count);
                        setCountFromText(holder.dislikeCountText, item.getTread());
                        DocVoteUtil.removeLike(item.getBeautyItemId());
                    } else {
                        holder.supportIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
                        holder.dislikeIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_unsupport_click_night : R.drawable.tag_unsupport_click);
                        ClickEffectUtil.playClickEffect(context, holder.dislikeIcon);
                        if("1".equals(state)){//如果当前是支持的,需要减1
                            try {
                                int praiseCount = Integer.valueOf(item.getPraise());
                                item.setPraise(praiseCount - 1);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            setCountFromText(holder.supportCountText, item.getPraise());
                        }
                        count ++;
                        item.setTread(count);
                        setCountValue(holder.dislikeCountText, count);
                        // The statistics id falls back to the item id when the item has none.
                        String staticId = item.getStaticId();
                        if(TextUtils.isEmpty(staticId)){
                            staticId = item.getBeautyItemId();
                        }
                        DocVoteUtil.voteWithType(item.getBeautyItemId(), "cai", item.getRecomToken(), item.getSimid(), staticId, "", StatisticUtil.getCurrentPty(), "");
                        DocVoteUtil.saveTread(item.getBeautyItemId());//记录点击点赞和踩的情况，客户端点赞和踩只能取一个
                    }
                    break;
                case R.id.layout_support:
                    int praise = 0;
                    try {
                        praise = Integer.parseInt(item.getPraise());
                    } catch (Exception e){
                    }
                    // Tapping support again removes the vote. The floor at zero keeps praise
                    // non-negative.
                    if("1".equals(state)){//判断当前新闻的点赞数据
                        holder.supportIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
                        holder.dislikeIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_unsupport_unclick_night : R.drawable.tag_unsupport_unclick);

                        if (praise > 0) {
                            praise--;
                        }
                        item.setPraise(praise);

                        setCountValue(holder.supportCountText, praise);
                        DocVoteUtil.removeLike(item.getBeautyItemId());
                    } else {
                        holder.supportIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_support_click_night : R.drawable.tag_support_click);
                        holder.dislikeIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_unsupport_unclick_night : R.drawable.tag_unsupport_unclick);
                        ClickEffectUtil.playClickEffect(context, holder.supportIcon);
                        if("2".equals(state)){//如果当前是踩的,需要减1
                            try {
                                int treadCount = Integer.valueOf(item.getTread());
                                item.setTread(treadCount - 1);
                            } catch (Exception e){
                                e.printStackTrace();
                            }
                            setCountFromText(holder.dislikeCountText, item.getTread());
                        }
                        praise++;
                        item.setPraise(praise);
                        setCountValue(holder.supportCountText, praise);
                        String staticId = item.getStaticId();
                        if(TextUtils.isEmpty(staticId)){
                            staticId = item.getBeautyItemId();
                        }
                        DocVoteUtil.voteWithType(item.getBeautyItemId(), "ding", item.getRecomToken(), item.getSimid(), staticId, "", StatisticUtil.getCurrentPty(), "");
                        DocVoteUtil.saveLike(item.getBeautyItemId());
                    }
                    break;
            }
            NBSActionInstrumentation.onClickEventExit();
        }
    }

    /**
     * On an item's first bind, a stored "2" adds one to tread and a stored "1" adds one to praise
     * before display; "0" changes neither. A new click listener replaces the previous one on each bind.
     */
    public void bindVoteState(Context mContext, Object data, BeautyChannelHolder holder) {
        if(null == data || !(data instanceof BeautyItemBean)){
            return;
        }
        BeautyItemBean item = (BeautyItemBean) data;

        String state = DocVoteUtil.getVoteState(item.getBeautyItemId());
        // add returns true only the first time this item object enters the weak set. Later binds
        // of the same object skip the +1 and so don't count the vote twice. Set membership follows
        // BeautyItemBean's equals and hashCode. An entry goes away once the item is no longer
        // strongly reachable.
        boolean firstBind = ADJUSTED_ITEMS.add(item);

        if("2".equals(state)){//判断当前新闻的点赞数据
            holder.supportIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
            holder.dislikeIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_unsupport_click_night : R.drawable.tag_unsupport_click);
            try {
                int count = Integer.valueOf(item.getTread());
                // For example, tread "7" with a stored "2" becomes 8 on the first bind and stays 8
                // on later binds. A value that does not parse leaves the count unchanged.
                if (firstBind) item.setTread(count + 1);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if("0".equals(state)) {
            holder.supportIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_support_unclick_night : R.drawable.tag_support_unclick);
            holder.dislikeIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_unsupport_unclick_night : R.drawable.tag_unsupport_unclick);
        } else if("1".equals(state)){//如果当前是支持的
            holder.supportIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_support_click_night : R.drawable.tag_support_click);
            holder.dislikeIcon.setImageResource(NightModeUtil.isNightMode() ? R.drawable.tag_unsupport_unclick_night : R.drawable.tag_unsupport_unclick);
            try {
                int count = Integer.valueOf(item.getPraise());
                if (firstBind) item.setPraise(count + 1);
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        // The counts are drawn after any adjustment, so the displayed numbers include the stored
        // vote. Any other state leaves the icons as they were.
        setCountFromText(holder.supportCountText, item.getPraise());
        setCountFromText(holder.dislikeCountText, item.getTread());
        // A fresh listener per bind ties the clicks to this exact item and holder.
        VoteClickListener listener = new VoteClickListener();
        listener.init(mContext, holder, item);
        holder.supportLayout.setOnClickListener(listener);
        holder.dislikeLayout.setOnClickListener(listener);
    }

    /**
     * Null, empty or unparseable text counts as 0 and so shows as blank.
     */
    private void setCountFromText(TextView countTextView, String support) {
        int count = 0;
        if (!TextUtils.isEmpty(support)) {
            try {
                count = Integer.valueOf(support);
            } catch (Exception e) {
            }
        }
        setCountValue(countTextView, count);
    }

    private void setCountValue(TextView countTextView, int count) {
        // Zero or a negative count clears the text instead of showing a number.
        if (count <= 0) {
            countTextView.setText("");
        } else {
            countTextView.setText(AppInitUtil.formatCount(count));
        }
    }
}
