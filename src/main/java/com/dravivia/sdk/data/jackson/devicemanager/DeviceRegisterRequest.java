package com.dravivia.sdk.data.jackson.devicemanager;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Push registration of this device: the platform name and the device's unique id.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeviceRegisterRequest implements Parcelable {

    private String platform;
    private String deviceUniqueId;

    public DeviceRegisterRequest() {
    }

    /**
     * Convenience constructor. The no-argument one remains for Jackson, which fills the fields
     * through the setters.
     */
    public DeviceRegisterRequest(String platform, String deviceUniqueId) {
        this.platform = platform;
        this.deviceUniqueId = deviceUniqueId;
    }

    /**
     * Reads platform then deviceUniqueId, the order writeToParcel uses. Both are strings, so a
     * mismatch swaps them without failing.
     */
    protected DeviceRegisterRequest(Parcel in) {
        this.platform = in.readString();
        this.deviceUniqueId = in.readString();
    }

    public static final Creator<DeviceRegisterRequest> CREATOR =
            new Creator<DeviceRegisterRequest>() {
                @Override
                public DeviceRegisterRequest createFromParcel(Parcel in) {
                    return new DeviceRegisterRequest(in);
                }

                @Override
                public DeviceRegisterRequest[] newArray(int size) {
                    return new DeviceRegisterRequest[size];
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This is the layout the Parcel constructor reads back, so change both together.
        dest.writeString(this.platform);
        dest.writeString(this.deviceUniqueId);
    }

    public String getPlatform() {
        return platform;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getDeviceUniqueId() {
        return deviceUniqueId;
    }

    public void setDeviceUniqueId(String deviceUniqueId) {
        this.deviceUniqueId = deviceUniqueId;
    }
}
