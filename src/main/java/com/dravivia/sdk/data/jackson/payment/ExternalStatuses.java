package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The card issuer's 3-D Secure challenge for a payment that waits for authentication.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ExternalStatuses implements Parcelable {

    private String transactionToken;
    /**
     * Both fields have getters only. Jackson fills them through the private fields, and JSON
     * without these keys leaves them null.
     */
    private String challengeForm;

    public ExternalStatuses() {
        // default constructor
    }

    public String getTransactionToken() {
        return transactionToken;
    }

    public String getChallengeForm() {
        return challengeForm;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected ExternalStatuses(Parcel in) {
        // transactionToken comes first, then challengeForm, matching writeToParcel. Both are
        // strings, so a swap would not fail but would silently exchange the two values.
        transactionToken = in.readString();
        challengeForm = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(transactionToken);
        dest.writeString(challengeForm);
    }

    public static final Creator<ExternalStatuses> CREATOR = new Creator<ExternalStatuses>() {
        @Override
        public ExternalStatuses createFromParcel(Parcel in) {
            return new ExternalStatuses(in);
        }

        @Override
        public ExternalStatuses[] newArray(int size) {
            return new ExternalStatuses[size];
        }
    };
}
