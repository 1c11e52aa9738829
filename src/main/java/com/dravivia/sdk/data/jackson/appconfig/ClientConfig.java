package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Client settings of the app configuration. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ClientConfig implements Parcelable {

    /**
     * ScanToPay may be null.
     */
    private ScanToPay scanToPay;

    public ClientConfig() {
    }

    protected ClientConfig(Parcel in) {
        // writeParcelable stores the class name first, so a null scanToPay comes back as null. The
        // class loader lets that class be found.
        this.scanToPay = in.readParcelable(ScanToPay.class.getClassLoader());
    }

    public static final Creator<ClientConfig> CREATOR = new Creator<ClientConfig>() {
        @Override
        public ClientConfig createFromParcel(Parcel in) {
            return new ClientConfig(in);
        }

        @Override
        public ClientConfig[] newArray(int size) {
            return new ClientConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.scanToPay, flags);
    }

    public ScanToPay getScanToPay() {
        return scanToPay;
    }

    public void setScanToPay(ScanToPay scanToPay) {
        this.scanToPay = scanToPay;
    }
}
