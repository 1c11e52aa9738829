package com.dravivia.sdk.data.jackson.stores;

/**
 * Title of a pickup method and whether it is the selected one (for the method list).
 */
public class OrderMethods {

    private String title;
    private boolean selected;

    public OrderMethods(String title, boolean selected) {
        this.title = title;
        this.selected = selected;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
