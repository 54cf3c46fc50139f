package com.tortemex.news2.module_list.data;

import com.tortemex.news2.bean.module_list.FooterBean;

import java.io.Serializable;
import java.util.List;

/**
 * What a row of a module list carries besides its own data: the adapter type that picks its card
 * (set by the list that shows it, else the row's default) and the footers drawn under it.
 */
public class BaseItemAttribute implements Serializable {

    private static final long serialVersionUID = 1L;
    private int itemAdapterType = -1;
    private String lineViewType;
    private List<FooterBean> itemFooters;

    public void setItemAdapterType(int itemAdapterType) {
        this.itemAdapterType = itemAdapterType;
    }

    public String getLineViewType() {
        return lineViewType;
    }

    public List<FooterBean> getItemFooters() {
        return itemFooters;
    }

    public void setItemFooters(List<FooterBean> itemFooters) {
        this.itemFooters = itemFooters;
    }

    /** The type set with setItemAdapterType, or the row's default when none was set. */
    public int getItemAdapterType() {
        return itemAdapterType >= 0 ? itemAdapterType : getDefaultAdapterType();
    }

    public int getDefaultAdapterType() {
        return 0;
    }
}

