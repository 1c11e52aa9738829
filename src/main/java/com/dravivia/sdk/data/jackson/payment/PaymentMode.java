package com.dravivia.sdk.data.jackson.payment;

public enum PaymentMode {
    NO_PAYMENT,
    PAYMENT_OPTIONAL
}
