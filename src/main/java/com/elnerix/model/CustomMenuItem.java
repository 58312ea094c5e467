/*
 * Immutable menu entry: the title shown on a row and a drawable resource id for its icon.
 */
package com.elnerix.model;

/**
 * A row of the More tab's menu.
 */
public class CustomMenuItem {
    private final String title;
    private final int icon;

    public CustomMenuItem(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }
}
