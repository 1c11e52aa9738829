package com.dravivia.sdk.data.jackson.order;

/**
 * Status that an order is created or updated with.
 */
public enum OrderStatus {
    /**
     * Jackson writes and reads this constant by its name, OPEN.
     */
    OPEN
}
