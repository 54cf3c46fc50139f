package unnamed;

import com.tortemex.news2.bean.Channel;

/** The feed list as its card renderers see it: its channel and its items. */
public interface ChannelAdapter {

    Channel getChannel();

    Object getItem(int position);

    int getItemCount();

    /** Hands the list's listeners to a card presenter before it binds. */
    void setupPresenter(ItemPresenter presenter);
}
