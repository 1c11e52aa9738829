// Stand-in for play-services-wallet (Google Pay), which no registry serves: the ready-to-pay request (its JSON is not read, as this client never pays).
package com.google.android.gms.wallet;

public final class IsReadyToPayRequest {

    private IsReadyToPayRequest() {
    }

    public static IsReadyToPayRequest fromJson(String json) {
        return new IsReadyToPayRequest();
    }
}
