package com.jaltavia.form;

import java.util.List;

/**
 * One loaded page of a paged list: its items and the number of pages there are.
 */
public interface PageEntity {

    int getPageSum();

    List<?> getData();
}
