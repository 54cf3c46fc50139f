/*
 * Binds a search result that names a channel and offers to add it. bindViews reads the search word
 * saved in preferences, shows the channel name (or the word) in colour with a channel suffix,
 * builds a Channel from the bean and labels the add button from ChannelManager's state. Tapping
 * the row records a statistic and starts a search for the saved word. Tapping the add text asks
 * ChannelManager to add the built channel, and its callbacks refresh the label.
 */
package unnamed;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tortemex.news2.IfengNewsApp;
import com.tortemex.news2.R;
import com.tortemex.news2.bean.Channel;
import com.tortemex.news2.bean.statistics.ActionStatistic;
import com.tortemex.news2.channel.entity.ChannelItemBean;
import com.tortemex.news2.channel.holder.BaseChannelViewHolder;
import com.tortemex.news2.util.StatisticUtil;
import com.networkbench.agent.impl.instrumentation.NBSActionInstrumentation;

import java.util.Objects;

public class SearchChannelAdapter extends ItemPresenter {
    /**
     * Both fields are replaced on every bind and are read later by the click handlers and
     * refreshAddState.
     */
    private ChannelManager channelManager;
    private Channel targetChannel;


    @Override
    public BaseChannelViewHolder createHolder(View itemView) {
        return findHeaderWrapper(itemView);
    }

    public SearchChannelViewHolder findHeaderWrapper(View itemView) {
        return new SearchChannelViewHolder(itemView);
    }

    @Override
    protected void bindViews() {
        if (isIncomplete()) {
            return;
        }

        ChannelItemBean bean = (ChannelItemBean) data.getData();
        if (Objects.isNull(bean)) {
            return;
        }

        channelManager = new ChannelManager();

        // The stored word is read here for the title and read again at tap time, so the search
        // uses whatever word is saved when the row is tapped.
        String word = PreferenceUtil.getString(context, "search_word", "");
        setChannelTitle((SearchChannelViewHolder) holder, bean, word);
        bindAddChannel((SearchChannelViewHolder) holder, bean);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                openSearch(context, channel, PreferenceUtil.getString(context, "search_word", ""));
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * A missing channel name falls back to the search word. For the name "Sports" in day mode the
     * HTML is <font color=red>Sports</font> - 频道, which Html.fromHtml shows with the name in red;
     * night mode uses #D33939 instead.
     */
    private void setChannelTitle(SearchChannelViewHolder holder, ChannelItemBean bean, String word) {
        String name = bean.getChannelName();
        if (TextUtils.isEmpty(name)) {
            name = word;
        }

        String html;
        if (NightModeUtil.isNightMode()) {
            html = "<font color=" + "'#D33939'" + ">" + name + "</font>" + " - 频道";
        } else {
            html = "<font color=" + "red" + ">" + name + "</font>" + " - 频道";
        }

        holder.nameText.setText(Html.fromHtml(html));
    }


    /**
     * The statistic is recorded before the search starts. The channel passed in must not be null,
     * because its id goes into the search.
     */
    private void openSearch(Context context, Channel channel, String word) {
        bindHeader();
        SearchJumpHelper.startSearch(context, word, channel.getId(), StatisticUtil.TagId.t10.toString());
    }

    private void bindHeader() {
        new ActionStatistic.Builder().addType(StatisticUtil.StatisticRecordAction.srhmo).builder().runStatistics();
    }

    private void bindAddChannel(SearchChannelViewHolder holder, ChannelItemBean bean) {
        targetChannel = buildChannel(bean.getId(), bean.getChannelName(), bean.getType(),
                bean.getLocalId(), bean.getLocalType(), bean.getApi(), bean.getIsUpDown(),
                bean.getFocusAlgorChannel());
        // Without a channel, the add text keeps its old label and listener.
        if (targetChannel == null) {
            return;
        }
        refreshAddState(holder.addText);
        holder.addText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NBSActionInstrumentation.onClickEventEnter(v, this);
                addChannel(holder.addText);
                NBSActionInstrumentation.onClickEventExit();
            }
        });
    }

    /**
     * Flags that are missing or not integers fall back to 0, so "1" gives 1 while null or "yes"
     * gives 0. A "default" type is looked up by id in ChannelManager. "local" and "search" fill a
     * new Channel with flags 1 and 2. Any other type returns an empty Channel.
     */
    private Channel buildChannel(String id, String name, String type,
                                 String localId, String localtype, String api, String isUpDown, String isFocusChannel) {
        int updownDefault = 0;
        int focusDefault = 0;
        try {
            updownDefault = Integer.parseInt(isUpDown);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            focusDefault = Integer.parseInt(isFocusChannel);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Channel channel;
        channel = new Channel();
        if ("default".equals(type)) {
            channel = channelManager.getChannelById(id);
        } else if ("local".equals(type)) {
            channel.setFlag(1);
            channel.setName(name);
            channel.setId(localId);
            channel.setChoicename(name);
            channel.setChoicetype(localtype);
            channel.setType(type);
            channel.setApi(api);
            channel.setIsUpdownSupport(updownDefault);
            channel.setIsFocusAlgor(focusDefault);
        } else if ("search".equals(type)) {
            channel.setFlag(2);
            channel.setFrom("search");
            channel.setName(name);
            channel.setId(id);
            channel.setChoicename("");
            channel.setChoicetype("");
            channel.setType(type);
            channel.setApi(api);
        }

        return channel;
    }

    private void addChannel(TextView addChannel) {
        if (targetChannel == null) {
            return;
        }
        // onStart and onStop each only show a toast. onChannelShown shows an added tip and
        // refreshes the label, and onChannelHidden only refreshes the label.
        channelManager.addChannel(targetChannel, new ChannelChangeListener() {

            @Override
            public void onStop() {
                ToastUtil.showToast(IfengNewsApp.getInstance(), R.string.subscribe_os_fail);
            }

            @Override
            public void onStart() {
                ToastUtil.showToast(IfengNewsApp.getInstance(), IfengNewsApp.getInstance().getString(R.string.subscribe_add_fail));
            }

            @Override
            public void onChannelShown(Channel channel) {
                NetworkTipHelper.getInstance(IfengNewsApp.getInstance()).show(R.drawable.search_page_channels_toast, R.string.search_channel_added);
                refreshAddState(addChannel);
            }

            @Override
            public void onChannelHidden(Channel channel) {
                refreshAddState(addChannel);
            }
        });
    }

    /**
     * The label reads 已添加 when ChannelManager lists the channel's name as added, and 添加 otherwise.
     * A null channel or an empty name leaves the label untouched.
     */
    private void refreshAddState(TextView addChannel) {
        if (targetChannel != null && !TextUtils.isEmpty(targetChannel.getName())) {
            if (channelManager.isChannelAdded(targetChannel.getName())) {
                addChannel.setText("已添加");
            } else {
                addChannel.setText("添加");
            }
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_result_channel;
    }

    /**
     * Its two text views are found in the bindViews override, not in the constructor.
     */
    class SearchChannelViewHolder extends BaseChannelViewHolder {
        TextView nameText;
        TextView addText;

        SearchChannelViewHolder(View convertView) {
            super(convertView);

        }

        @Override
        public void bindViews(View convertView) {
            nameText = convertView.findViewById(R.id.tv_channel_name);
            addText = convertView.findViewById(R.id.tv_add_channel);
        }
    }
}
