/*
 * Base for the presenters of channel list rows. Each bind copies a bind context into fields,
 * rebuilds the header, then either applies partial refreshes named in the payload or rebinds the
 * content and footer. Subclasses supply the layout, the holder and bindViews. The fields set here
 * (data, holder, view, channel, context) are what subclasses read during bindViews, so they are
 * only valid after assignData.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.VideoInfo;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelVideoViewHolder;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.module_list.data.ItemData;
import com.tortemex.news2.widget.BaseMediaController;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One presenter can be bound many times. Every bind overwrites the row state held in its fields.
 */
public abstract class ItemPresenter<T extends BaseChannelViewHolder, Data extends ItemData> {

    protected static final String TAG = "arj";

    public interface ActionCallback {
        void actionCallback(int viewId, int position, Object obj);
    }

    public Data data;
    protected Channel channel;
    protected Context context;

    protected View view;
    public ChannelEvent actionListener;
    protected ActionHandler actionHandler;
    protected ItemListener itemListener;
    protected BaseMediaController.VideoControllerListener mediaListener;
    protected VideoPlayer.PlayerListener playerListener;
    protected ChannelVideoListener videoListener;
    protected CommentItemListener trackListener;
    protected ExposureListener exposureListener;

    public int position;
    /** The link URL of the video playing in the list, whose row shows the playing mark (no page sets it yet). */
    protected String playingUrl;
    public String statisticPosition;
    protected T holder;
    /**
     * Keyed by Channel, so lookup follows Channel's equals. Values are weak, so a callback no
     * longer held elsewhere makes getCallback return null. The shown code never removes an entry.
     */
    private Map<Channel, WeakReference<ActionCallback>> callbackMap = new LinkedHashMap<>();

    protected String channelId;

    protected HeaderBuilder headerBuilder = new HeaderBuilder();
    protected FooterBuilder footerBuilder = new FooterBuilder();

    private ItemBindContext<T, Data> itemModel;

    private boolean ready = true;

    boolean isReady() {
        return ready;
    }

    public void onChannelChanged(Object sender, Channel newChannel) {
        ready = true;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    /**
     * A null info leaves the presenter untouched. Otherwise the data's own statistic position
     * takes precedence over info.positionText.
     */
    public void bind(ItemBindContext<T, Data> info, List<Object> payloads) {
        if (info == null) return;
        assignData(info);

        if (isIncomplete()) return;
        String position = data.getStatisticPosition();
        if (!TextUtils.isEmpty(position)) {
            this.statisticPosition = position;
        }

        // The header is rebuilt on every bind, with or without a payload.
        bindHeader();

        boolean hasPayload = payloads != null && !payloads.isEmpty();
        if (hasPayload) {
            // Only the first payload is read. It must be a List<String> of refresh actions, and
            // unknown actions are skipped. For example, ["local_refresh_update_by_like"] runs only
            // onRefreshByLike and leaves the content and footer alone.
            List<String> payload = (List<String>) payloads.get(0);
            for (String action : payload) {
                if (TextUtils.equals(action, "local_refresh_update_by_time")) {
                    onRefreshByTime();
                } else if (TextUtils.equals(action, "local_refresh_update_by_like")) {
                    onRefreshByLike();
                } else if (TextUtils.equals(action, "local_refresh_update_by_follow")) {
                    onRefreshByFollow();
                } else if (TextUtils.equals(action, "local_refresh_update_by_footer")) {
                    bindFooter();
                }
            }

        } else {
            // Without a payload this is a full rebind: content through bindViews, then the footer.
            bindContent();
            bindFooter();
        }
    }

    protected void onRefreshByLike() {
    }

    protected void onRefreshByFollow() {
    }

    protected void onRefreshByTime() {
    }

    private void assignData(@NonNull ItemBindContext<T, Data> info) {
        itemModel = info;

        this.context = info.context;
        this.view = info.itemView;
        this.position = info.position;
        this.holder = info.holder;
        this.data = info.data;
        this.channel = info.channel;
        this.statisticPosition = info.positionText;

        if (data != null) {
            String newPosition = data.getStatisticPosition();
            if (!TextUtils.isEmpty(newPosition)) {
                statisticPosition = newPosition;
                info.positionText = statisticPosition;
            }
        }
        // A missing holder is created from the view and written back to info, so later binds with
        // the same context reuse it.
        if (null == this.holder && null != view) {
            this.holder = createHolder(view);
            info.holder = holder;
        }
    }

    private void bindHeader() {
        LinearLayout headerWrapper = findHeaderWrapper(view);
        if (headerWrapper == null) return;

        // Children are cleared first, so rebinding a recycled row does not stack headers.
        ActivityUtil.removeAllChildren(headerWrapper);
        new HeaderBinder(headerWrapper, itemModel, headerBuilder).bind();
    }

    private void bindContent() {
        ViewGroup contentWrapper = view.findViewById(R.id.item_content_wrapper);
        if (contentWrapper == null) {
            contentWrapper = view.findViewById(R.id.item_content_wrapper_for_custom_item);
        }
        if (contentWrapper != null) {
            View item = contentWrapper.getChildAt(0);
            if (item != null) {
                Drawable bg = item.getBackground();
                // A stateful background, such as a pressed-state selector, moves from the first
                // child to the wrapper so the whole content area shows the touch feedback.
                // bindViews runs whether or not a wrapper exists.
                if (bg != null && bg.isStateful()) {
                    item.setBackground(null);
                    contentWrapper.setBackground(bg);
                }
            }
            bindViews();
        } else {
            bindViews();
        }
    }

    private void bindFooter() {
        LinearLayout footerWrapper = findFooterWrapper(view);
        if (footerWrapper == null) return;

        ActivityUtil.removeAllChildren(footerWrapper);
        // The footer is rebuilt from empty, and the divider is always added last.
        new FooterTypeChecker(footerWrapper, itemModel, footerBuilder).check();

        View divider = createDivider(context);
        footerWrapper.addView(divider);
        RefTypeUtil.bindDivider(divider, data);
    }

    private LinearLayout findHeaderWrapper(@NonNull View view) {
        LinearLayout header = view.findViewById(R.id.item_header_wrapper);
        return header == null ? view.findViewById(R.id.item_header_wrapper_for_custom_item) : header;
    }

    private LinearLayout findFooterWrapper(@NonNull View view) {
        LinearLayout footer = view.findViewById(R.id.item_footer_wrapper);
        return footer == null ? view.findViewById(R.id.item_footer_wrapper_for_custom_item) : footer;
    }

    private View createDivider(Context context) {
        ImageView divider = new ImageView(context);
        // The width given here is replaced below by MATCH_PARENT. The final line is full width,
        // one divider_line_height tall, with the list item padding as left and right margins.
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams((int) context.getResources().getDimension(R.dimen.divider_line_height), LinearLayout.LayoutParams.MATCH_PARENT);
        int margin = (int) context.getResources().getDimension(R.dimen.divider_line_height);
        param.height = margin;
        param.width = LinearLayout.LayoutParams.MATCH_PARENT;
        param.leftMargin = (int) context.getResources().getDimension(R.dimen.channle_list_new_item_padding_left_right);
        param.rightMargin = param.leftMargin;
        divider.setLayoutParams(param);
        return divider;
    }

    public ActionCallback getCallback(Channel channel) {
        WeakReference<ActionCallback> weakReference = callbackMap.get(channel);
        return null == weakReference ? null : weakReference.get();
    }

    public void putCallback(Channel channel, ActionCallback callback) {
        if (channel == null || callback == null) return;
        callbackMap.put(channel, new WeakReference<>(callback));
    }

    public void setItemListener(ItemListener itemListener) {
        this.itemListener = itemListener;
    }

    public void setMediaListener(BaseMediaController.VideoControllerListener mediaListener) {
        this.mediaListener = mediaListener;
    }

    public void setPlayerListener(VideoPlayer.PlayerListener playerListener) {
        this.playerListener = playerListener;
    }

    public void setVideoListener(ChannelVideoListener videoListener) {
        this.videoListener = videoListener;
        if (videoListener != null) {
            // The listener must also implement both controller interfaces, or these casts throw
            // ClassCastException.
            setMediaListener((BaseMediaController.VideoControllerListener) videoListener);
            setPlayerListener((VideoPlayer.PlayerListener) videoListener);
        }
    }

    public ChannelVideoListener getVideoListener() {
        return videoListener;
    }

    public void dispatchVideo(BaseChannelVideoViewHolder holder, VideoInfo info) {
        if (videoListener != null) {
            videoListener.playVideo(holder, info);
        }
    }

    protected void notifyVideoReset() {
        if (videoListener != null) {
            videoListener.resetVideo();
        }
    }

    public void setTrackListener(CommentItemListener trackListener) {
        this.trackListener = trackListener;
    }

    public void setExposureListener(ExposureListener exposureListener) {
        this.exposureListener = exposureListener;
    }

    public void setActionListener(ChannelEvent actionListener) {
        this.actionListener = actionListener;
    }

    public void setActionHandler(ActionHandler handler) {
        this.actionHandler = handler;
    }

    public boolean isIncomplete() {
        // Every field that bindViews depends on must be set. Subclasses check this before casting.
        return itemModel == null || context == null || holder == null || view == null || data == null;
    }

    /**
     * Removes nulls from the given list in place and returns that same list, so it needs an
     * iterator that supports remove. A null or empty input returns a new empty list instead.
     */
    public List<ChannelItemBean> filterNull(List<ChannelItemBean> list) {
        if (list == null || list.size() <= 0) {
            return new ArrayList<>();
        }
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            ChannelItemBean next = (ChannelItemBean) iterator.next();
            if (null == next) {
                iterator.remove();
            }
        }
        return list;
    }

    public void dispatchAction(String action, ActionHandler.Callback callback) {
        // With no holder nothing happens. The callback is registered only when both handler and
        // callback exist, but bindAction runs even if they are null.
        if (null == holder) return;
        if (null != actionHandler && null != callback) {
            actionHandler.register(action, callback);
        }
        holder.bindAction(action, actionHandler, callback);
    }

    public View getItemView() {
        return view;
    }

    public View getView() {
        return view;
    }

    public Data getData() {
        return data;
    }

    public Channel getChannel() {
        return channel;
    }

    public int getPosition2() {
        return position;
    }

    public abstract int getLayoutId();

    public abstract T createHolder(View view);

    protected abstract void bindViews();
}
