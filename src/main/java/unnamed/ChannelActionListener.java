/*
 * Callbacks for adding, removing and selecting a channel, loading-state changes and refresh
 * requests.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;

public interface ChannelActionListener {
    void onChannelAdded(Channel channel);
    void onChannelRemoved(Channel channel);
    void onChannelSelected(Channel channel);
    void onLoadingChanged(boolean isLoading);
    void onRefresh();
}
