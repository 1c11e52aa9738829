package com.dravivia.sdk.data.jackson.order;

/**
 * Kind of line that an add-item request adds to an order.
 */
public enum ItemType {
    /**
     * Sole constant. Jackson writes it by its name, ITEM.
     */
    ITEM
}
