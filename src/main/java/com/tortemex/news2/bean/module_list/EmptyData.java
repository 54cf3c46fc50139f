package com.tortemex.news2.bean.module_list;

import com.tortemex.news2.module_list.data.BaseItemAttribute;

/** A row with no data of its own (a placeholder or divider), shown with the given adapter type. */
public class EmptyData extends BaseItemAttribute {

    private static final long serialVersionUID = 1L;

    public EmptyData(int adapterType) {
        setItemAdapterType(adapterType);
    }
}
