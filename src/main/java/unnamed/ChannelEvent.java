package unnamed;

import com.tortemex.news2.module_list.data.ItemData;

/** Receives the clicks of list cards that the screen itself handles (load more, open a related item). */
public interface ChannelEvent {

    void onChannelEvent(ClickEvent event);

    /** One click: its type name, the item's list position and statistic position, and the item. */
    class ClickEvent {
        public final String type;
        public final int position;
        public final String statisticPosition;
        public final ItemData item;

        public ClickEvent(String type, int position, String statisticPosition, ItemData item) {
            this.type = type;
            this.position = position;
            this.statisticPosition = statisticPosition;
            this.item = item;
        }
    }
}
