package com.tortemex.news2.module_list.data;

import com.tortemex.news2.bean.module_list.FooterBean;
import com.tortemex.news2.channel.entity.ChannelItemBean;

import java.util.List;

/**
 * One row of a module list: the row's data and, when the data carries them
 * ({@link BaseItemAttribute}), its adapter type and footers.
 */
public class ItemData<T> {

    private final T data;

    public ItemData(T data) {
        this.data = data;
    }

    public T getData() {
        return data;
    }

    /** The data's adapter type; -1 for data that carries none. */
    public int getItemAdapterType() {
        return data instanceof BaseItemAttribute ? ((BaseItemAttribute) data).getItemAdapterType() : -1;
    }

    /** The statistic position the wrapped feed item carries (set by the card that holds it); null otherwise. */
    public String getStatisticPosition() {
        return data instanceof ChannelItemBean ? ((ChannelItemBean) data).getStatisticPosition() : null;
    }

    public List<FooterBean> getItemFooters() {
        return data instanceof BaseItemAttribute ? ((BaseItemAttribute) data).getItemFooters() : null;
    }
}
