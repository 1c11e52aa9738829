package com.dravivia.sdk.data.jackson.payment;

/**
 * Outcome of a payment. JSON carries the name; the value is the text shown to the user, and name()
 * is the key of a translated message.
 */
public enum OrderStatus {
    ORDER_SUCCESS("Your order has been placed."),
    PAYMENT_SUCCESS("Your payment was successful."),
    PAYMENT_3DS2_AUTHENTICATION_PENDING("Your card issuer needs to verify this payment."),
    PAYMENT_FAILED("Your payment could not be completed. Please try another card.");

    private final String value;

    OrderStatus(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
