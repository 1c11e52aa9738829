// Stand-in for play-services-wallet (Google Pay), which no registry serves: the payment data request (its JSON is not read, as this client never pays).
package com.google.android.gms.wallet;

public final class PaymentDataRequest {

    private PaymentDataRequest() {
    }

    public static PaymentDataRequest fromJson(String json) {
        return new PaymentDataRequest();
    }
}
