package com.dravivia.sdk.data.jackson.appconfig;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Gift card settings of the app configuration. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCard implements Parcelable {

    /**
     * The booleans default to false when their JSON fields are missing.
     */
    private boolean isActive;
    private boolean purchaseWithGiftCard;
    private boolean reloadGiftCard;
    private boolean securityCodeEnabled;
    private String defaultLocation;
    private String defaultMerchant;
    /**
     * The amounts stay as the server's strings and are neither parsed nor range-checked here.
     */
    private String minAmount;
    private String maxAmount;

    public GiftCard() {
    }

    /**
     * The read order must match writeToParcel: the four flags as 1/0 bytes, in declaration order,
     * and then the four strings. Swapping any two lines on one side scrambles the values.
     */
    protected GiftCard(Parcel in) {
        this.isActive = in.readByte() != 0;
        this.purchaseWithGiftCard = in.readByte() != 0;
        this.reloadGiftCard = in.readByte() != 0;
        this.securityCodeEnabled = in.readByte() != 0;
        this.defaultLocation = in.readString();
        this.defaultMerchant = in.readString();
        this.minAmount = in.readString();
        this.maxAmount = in.readString();
    }

    public static final Creator<GiftCard> CREATOR = new Creator<GiftCard>() {
        @Override
        public GiftCard createFromParcel(Parcel in) {
            return new GiftCard(in);
        }

        @Override
        public GiftCard[] newArray(int size) {
            return new GiftCard[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (this.isActive ? 1 : 0));
        dest.writeByte((byte) (this.purchaseWithGiftCard ? 1 : 0));
        dest.writeByte((byte) (this.reloadGiftCard ? 1 : 0));
        dest.writeByte((byte) (this.securityCodeEnabled ? 1 : 0));
        dest.writeString(this.defaultLocation);
        dest.writeString(this.defaultMerchant);
        dest.writeString(this.minAmount);
        dest.writeString(this.maxAmount);
    }

    /**
     * Jackson takes the property name from isIsActive and setIsActive, so the JSON key is
     * "isActive".
     */
    public boolean isIsActive() {
        return isActive;
    }

    public void setIsActive(boolean isActive) {
        this.isActive = isActive;
    }

    public boolean isPurchaseWithGiftCard() {
        return purchaseWithGiftCard;
    }

    public void setPurchaseWithGiftCard(boolean purchaseWithGiftCard) {
        this.purchaseWithGiftCard = purchaseWithGiftCard;
    }

    public boolean isReloadGiftCard() {
        return reloadGiftCard;
    }

    public void setReloadGiftCard(boolean reloadGiftCard) {
        this.reloadGiftCard = reloadGiftCard;
    }

    public boolean isSecurityCodeEnabled() {
        return securityCodeEnabled;
    }

    public void setSecurityCodeEnabled(boolean securityCodeEnabled) {
        this.securityCodeEnabled = securityCodeEnabled;
    }

    public String getDefaultLocation() {
        return defaultLocation;
    }

    public void setDefaultLocation(String defaultLocation) {
        this.defaultLocation = defaultLocation;
    }

    public String getDefaultMerchant() {
        return defaultMerchant;
    }

    public void setDefaultMerchant(String defaultMerchant) {
        this.defaultMerchant = defaultMerchant;
    }

    public String getMinAmount() {
        return minAmount;
    }

    public void setMinAmount(String minAmount) {
        this.minAmount = minAmount;
    }

    public String getMaxAmount() {
        return maxAmount;
    }

    public void setMaxAmount(String maxAmount) {
        this.maxAmount = maxAmount;
    }
}
