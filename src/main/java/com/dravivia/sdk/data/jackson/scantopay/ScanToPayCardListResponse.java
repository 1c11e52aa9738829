package com.dravivia.sdk.data.jackson.scantopay;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * The user's cards, each with its scan-to-pay token, for the scan-to-pay screen.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ScanToPayCardListResponse implements Parcelable {

    private List<PaymentInstrument> paymentInstruments;

    public ScanToPayCardListResponse() {
        // default constructor
    }

    public List<PaymentInstrument> getPaymentInstruments() {
        return paymentInstruments;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected ScanToPayCardListResponse(Parcel in) {
        paymentInstruments = in.createTypedArrayList(PaymentInstrument.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(paymentInstruments);
    }

    public static final Creator<ScanToPayCardListResponse> CREATOR = new Creator<ScanToPayCardListResponse>() {
        @Override
        public ScanToPayCardListResponse createFromParcel(Parcel in) {
            return new ScanToPayCardListResponse(in);
        }

        @Override
        public ScanToPayCardListResponse[] newArray(int size) {
            return new ScanToPayCardListResponse[size];
        }
    };
}
