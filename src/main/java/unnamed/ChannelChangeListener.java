/*
 * Callbacks for a channel being shown or hidden, plus start and stop.
 */
package unnamed;

import com.tortemex.news2.bean.Channel;

public interface ChannelChangeListener {
    void onChannelShown(Channel channel);
    void onChannelHidden(Channel channel);
    void onStart();
    void onStop();
}
