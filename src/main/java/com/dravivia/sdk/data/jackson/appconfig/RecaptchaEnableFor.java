package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * The flows that reCAPTCHA guards. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RecaptchaEnableFor implements Parcelable {

    private boolean payment;

    public RecaptchaEnableFor() {
    }

    protected RecaptchaEnableFor(Parcel in) {
        // The flag travels as one byte: writeToParcel writes 1 or 0, and any nonzero byte reads
        // back as true.
        this.payment = in.readByte() != 0;
    }

    public static final Creator<RecaptchaEnableFor> CREATOR = new Creator<RecaptchaEnableFor>() {
        @Override
        public RecaptchaEnableFor createFromParcel(Parcel in) {
            return new RecaptchaEnableFor(in);
        }

        @Override
        public RecaptchaEnableFor[] newArray(int size) {
            return new RecaptchaEnableFor[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must stay in step with the Parcel constructor, which reads this same single byte.
        dest.writeByte((byte) (this.payment ? 1 : 0));
    }

    public boolean isPayment() {
        return payment;
    }

    public void setPayment(boolean payment) {
        this.payment = payment;
    }
}
