package com.dravivia.sdk.data.jackson.addresses;

import com.dravivia.sdk.data.jackson.Address;

/**
 * A saved address in the delivery address list, with its selection state.
 */
public class AddressOption {

    /**
     * The address has no setter and is kept as given, not copied. Only the selection can change.
     */
    private Address address;
    private boolean selected;

    public AddressOption(Address address, boolean selected) {
        this.address = address;
        this.selected = selected;
    }

    public Address getAddress() {
        return address;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
