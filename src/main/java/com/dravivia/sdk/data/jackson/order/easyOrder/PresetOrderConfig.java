package com.dravivia.sdk.data.jackson.order.easyOrder;

import android.os.Parcel;
import android.os.Parcelable;

import com.dravivia.sdk.data.jackson.order.DeliveryInfo;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A preset (easy) order: its store, its order type, how date and time are chosen (FIXED, TODAY, USER_SELECT,
 * ASAP), the fixed fulfill time, instructions, restriction and delivery details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PresetOrderConfig implements Parcelable {

    private String presetOrderConfigId;
    /**
     * Has a getter but no setter. Jackson still fills it from JSON through the private field,
     * because a visible getter lets the field act as the mutator by default. Code that builds a
     * config by hand cannot set it.
     */
    private String locationId;
    private String orderType;
    /**
     * dateSelectionMode and timeSelectionMode are free strings. Nothing here checks them against
     * the modes named above, so an unknown mode passes through unchanged.
     */
    private String dateSelectionMode;
    private String timeSelectionMode;
    /**
     * Kept as the raw string from the server; no date parsing happens in this class.
     */
    private String requestedFulfillTime;
    private String orderInstructions;
    private String restrictionType;
    /**
     * Written with writeParcelable, so the Parcel stores its class name and reads it back with
     * DeliveryInfo's class loader. A null value stays null.
     */
    private DeliveryInfo deliveryInfo;

    public PresetOrderConfig() {
    }

    /**
     * Eight strings then deliveryInfo, the same order as writeToParcel. Both must change together.
     */
    protected PresetOrderConfig(Parcel in) {
        this.presetOrderConfigId = in.readString();
        this.locationId = in.readString();
        this.orderType = in.readString();
        this.dateSelectionMode = in.readString();
        this.timeSelectionMode = in.readString();
        this.requestedFulfillTime = in.readString();
        this.orderInstructions = in.readString();
        this.restrictionType = in.readString();
        this.deliveryInfo = in.readParcelable(DeliveryInfo.class.getClassLoader());
    }

    public static final Creator<PresetOrderConfig> CREATOR = new Creator<PresetOrderConfig>() {
        @Override
        public PresetOrderConfig createFromParcel(Parcel in) {
            return new PresetOrderConfig(in);
        }

        @Override
        public PresetOrderConfig[] newArray(int size) {
            return new PresetOrderConfig[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.presetOrderConfigId);
        dest.writeString(this.locationId);
        dest.writeString(this.orderType);
        dest.writeString(this.dateSelectionMode);
        dest.writeString(this.timeSelectionMode);
        dest.writeString(this.requestedFulfillTime);
        dest.writeString(this.orderInstructions);
        dest.writeString(this.restrictionType);
        dest.writeParcelable(this.deliveryInfo, flags);
    }

    public String getPresetOrderConfigId() {
        return presetOrderConfigId;
    }

    public void setPresetOrderConfigId(String presetOrderConfigId) {
        this.presetOrderConfigId = presetOrderConfigId;
    }

    public String getLocationId() {
        return locationId;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getDateSelectionMode() {
        return dateSelectionMode;
    }

    public void setDateSelectionMode(String dateSelectionMode) {
        this.dateSelectionMode = dateSelectionMode;
    }

    public String getTimeSelectionMode() {
        return timeSelectionMode;
    }

    public void setTimeSelectionMode(String timeSelectionMode) {
        this.timeSelectionMode = timeSelectionMode;
    }

    public String getRequestedFulfillTime() {
        return requestedFulfillTime;
    }

    public void setRequestedFulfillTime(String requestedFulfillTime) {
        this.requestedFulfillTime = requestedFulfillTime;
    }

    public String getOrderInstructions() {
        return orderInstructions;
    }

    public void setOrderInstructions(String orderInstructions) {
        this.orderInstructions = orderInstructions;
    }

    public String getRestrictionType() {
        return restrictionType;
    }

    public void setRestrictionType(String restrictionType) {
        this.restrictionType = restrictionType;
    }

    public DeliveryInfo getDeliveryInfo() {
        return deliveryInfo;
    }

    public void setDeliveryInfo(DeliveryInfo deliveryInfo) {
        this.deliveryInfo = deliveryInfo;
    }
}
