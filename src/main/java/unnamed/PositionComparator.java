package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.Comparator;

/**
 * Order of the child items of a card (ListSorter): from index {@code from} on, items not yet read
 * (opened) come before read ones, so that a card showing only its first items shows new ones.
 * With {@code keepOrder} (the card shows all its items) the order of the list is kept.
 */
public class PositionComparator implements Comparator<ChannelItemBean> {

    final int from;
    final boolean keepOrder;

    public PositionComparator(int from, boolean keepOrder) {
        this.from = from;
        this.keepOrder = keepOrder;
    }

    @Override
    public int compare(ChannelItemBean a, ChannelItemBean b) {
        if (keepOrder) return 0;
        return Boolean.compare(a != null && a.isHasClick(), b != null && b.isHasClick());
    }
}
