package com.tortemex.news2.channel.entity;

import com.jaltavia.form.PageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel list response: the JSON array of {@link ChannelListUnit}s. The page's items and
 * config are those of its first unit, and so is its page count, which ends a paged list at its
 * last page.
 */
public class ChannelListUnits extends ArrayList<ChannelListUnit> implements PageEntity {

    private static final long serialVersionUID = 1L;

    /** The items of the first unit; null when there is none. */
    public List<ChannelItemBean> getData() {
        return isEmpty() || get(0) == null ? null : get(0).getItem();
    }

    /** The first unit's page count; as many as there may be when it does not say. */
    @Override
    public int getPageSum() {
        int total = isEmpty() || get(0) == null ? 0 : get(0).getTotalPage();
        return total > 0 ? total : Integer.MAX_VALUE;
    }

    /** The page config of the first unit; null when there is none. */
    public ChannelListUnit.AggregateConfig getListConfig() {
        return isEmpty() || get(0) == null ? null : get(0).getChConfig();
    }
}
