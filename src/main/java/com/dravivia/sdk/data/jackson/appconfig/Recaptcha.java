package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * reCAPTCHA settings of the app configuration. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Recaptcha implements Parcelable {

    /**
     * A missing JSON field leaves false. keyId and enableFor may be null.
     */
    private boolean isActive;
    private String keyId;
    private RecaptchaEnableFor enableFor;

    public Recaptcha() {
    }

    /**
     * The read order must match writeToParcel: the flag byte, keyId, then enableFor.
     */
    protected Recaptcha(Parcel in) {
        this.isActive = in.readByte() != 0;
        this.keyId = in.readString();
        // writeParcelable stores the class name first, so a null enableFor comes back as null.
        this.enableFor = in.readParcelable(RecaptchaEnableFor.class.getClassLoader());
    }

    public static final Creator<Recaptcha> CREATOR = new Creator<Recaptcha>() {
        @Override
        public Recaptcha createFromParcel(Parcel in) {
            return new Recaptcha(in);
        }

        @Override
        public Recaptcha[] newArray(int size) {
            return new Recaptcha[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isActive ? 1 : 0));
        dest.writeString(this.keyId);
        dest.writeParcelable(this.enableFor, flags);
    }

    /**
     * Jackson takes the property name from getIsActive and setIsActive, so the JSON key is
     * "isActive".
     */
    public boolean getIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public String getKeyId() {
        return keyId;
    }

    public void setKeyId(String keyId) {
        this.keyId = keyId;
    }

    public RecaptchaEnableFor getEnableFor() {
        return enableFor;
    }

    public void setEnableFor(RecaptchaEnableFor enableFor) {
        this.enableFor = enableFor;
    }
}
