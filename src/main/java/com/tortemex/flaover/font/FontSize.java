package com.tortemex.flaover.font;

/**
 * The text sizes a reader can choose, in the order the size picker shows them; the constant's name
 * is what the settings store.
 */
public enum FontSize {
    small(0, "small"),
    mid(1, "medium"),
    big(2, "big"),
    large(3, "large");

    private final int position;
    private final String name;

    FontSize(int position, String name) {
        this.position = position;
        this.name = name;
    }

    /** The place in the size picker, from 0. */
    public int getPosition() {
        return position;
    }

    /** The size's name for statistics. */
    public String getName() {
        return name;
    }

    /** Every size can be chosen. */
    public boolean isAvailable() {
        return true;
    }
}
