package com.dravivia.sdk.data.jackson.stores;

/**
 * Name of a delivery order option and whether it is the selected one (for the option list).
 */
public class OrderOptionsKeys {

    private String optionName;
    private boolean selected;

    public OrderOptionsKeys(String optionName, boolean selected) {
        this.optionName = optionName;
        this.selected = selected;
    }

    public String getOptionName() {
        return optionName;
    }

    public void setOptionName(String optionName) {
        this.optionName = optionName;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
