package unnamed;

import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.Collections;
import java.util.List;

/** Sorts a card's child items in place by a PositionComparator; equal items keep their order. */
public final class ListSorter {

    private ListSorter() {
    }

    public static void sort(List<ChannelItemBean> items, PositionComparator comparator) {
        if (items == null || comparator == null || comparator.keepOrder || comparator.from >= items.size()) return;
        Collections.sort(items.subList(Math.max(0, comparator.from), items.size()), comparator);
    }
}
