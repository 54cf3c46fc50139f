/*
 * Holds a list row's divider settings as a plain serializable value: a style string plus the left
 * and right margins of the thin line.
 */
package com.tortemex.news2.module_list;

import java.io.Serializable;

/** The divider under a list row: its style ("bold", "none", ...) and the thin line's margins. */
public class ItemLineTheme implements Serializable {

    private static final long serialVersionUID = 1L;
    private String bottomLineStyle;
    private int thinLineMarginLeft;
    private int thinLineMarginRight;

    public String getBottomLineStyle() {
        return bottomLineStyle;
    }

    public void setBottomLineStyle(String bottomLineStyle) {
        this.bottomLineStyle = bottomLineStyle;
    }

    public int getThinLineMarginLeft() {
        return thinLineMarginLeft;
    }

    public int getThinLineMarginRight() {
        return thinLineMarginRight;
    }

    /**
     * Both margins are replaced in one call, so one side can't be changed alone; until this runs,
     * both stay 0.
     */
    public void setThinLineMargin(int left, int right) {
        this.thinLineMarginLeft = left;
        this.thinLineMarginRight = right;
    }
}

