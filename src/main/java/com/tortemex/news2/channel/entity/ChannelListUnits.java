package com.tortemex.news2.channel.entity;

import com.jaltavia.form.PageEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A channel list response: the JSON array of {@link ChannelListUnit}s. The page's items and
 * config are those of its first unit, and so is the number of pages, which ends a paged list at its last page.
 */
public class ChannelListUnits extends ArrayList<ChannelListUnit> implements PageEntity {

    private static final long serialVersionUID = 1L;

    /** The items of the first unit; null when there is none. */
    public List<ChannelItemBean> getData() {
        return isEmpty() || get(0) == null ? null : get(0).getItem();
    }

    /** The number of pages the first unit gives; without one the list has no known end. */
    @Override
    public int getPageSum() {
        return isEmpty() || get(0) == null || get(0).getTotalPage() <= 0 ? Integer.MAX_VALUE : get(0).getTotalPage();
    }

    /** The page config of the first unit; null when there is none. */
    public ChannelListUnit.AggregateConfig getListConfig() {
        return isEmpty() || get(0) == null ? null : get(0).getChConfig();
    }
}
