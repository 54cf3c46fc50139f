package com.tortemex.news2.channel.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel list response: the JSON array of {@link ChannelListUnit}s. The page's items and
 * config are those of its first unit.
 */
public class ChannelListUnits extends ArrayList<ChannelListUnit> {

    private static final long serialVersionUID = 1L;

    /** The items of the first unit; null when there is none. */
    public List<ChannelItemBean> getData() {
        return isEmpty() || get(0) == null ? null : get(0).getItem();
    }

    /** The page config of the first unit; null when there is none. */
    public ChannelListUnit.AggregateConfig getListConfig() {
        return isEmpty() || get(0) == null ? null : get(0).getChConfig();
    }
}
