package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * A saved payment instrument (credit or gift card) of the signed-in user, as listed by the
 * card list call and sent by the add-card call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreditCard implements Parcelable {

    private String paymentInstrumentId;
    private String paymentToken;
    private String paymentType;
    private String cardType;
    private String nickname;
    /**
     * A String, so digits with leading zeros such as "0042" keep all four characters.
     */
    private String lastFour;
    /**
     * Plain ints, so JSON without an expiry reads as 0 for both month and year, not null.
     */
    private int expirationMonth;
    private int expirationYear;
    /**
     * The getter is getIsDefault, not isDefault(), so Jackson uses the JSON key "isDefault". An
     * isDefault() getter would rename the property to "default".
     */
    private boolean isDefault;
    private String zipCode;
    private String locationId;
    /**
     * cardType, image, status and balance have getters only. Jackson sets them through the private
     * fields, and client code can only read them.
     */
    private String image;
    private String status;
    /**
     * A missing balance reads as 0.0, the same as an empty card.
     */
    private double balance;

    public CreditCard() {
        // default constructor
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public void setPaymentInstrumentId(String paymentInstrumentId) {
        this.paymentInstrumentId = paymentInstrumentId;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getCardType() {
        return cardType;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getLastFour() {
        return lastFour;
    }

    public void setLastFour(String lastFour) {
        this.lastFour = lastFour;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public boolean getIsDefault() {
        return isDefault;
    }

    public void setIsDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getImage() {
        return image;
    }

    public String getStatus() {
        return status;
    }

    public double getBalance() {
        return balance;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected CreditCard(Parcel in) {
        // Fourteen fields in a fixed order: six strings, two ints, the default flag as a byte,
        // four strings, then the balance. writeToParcel must match line for line.
        paymentInstrumentId = in.readString();
        paymentToken = in.readString();
        paymentType = in.readString();
        cardType = in.readString();
        nickname = in.readString();
        lastFour = in.readString();
        expirationMonth = in.readInt();
        expirationYear = in.readInt();
        isDefault = in.readByte() != 0;
        zipCode = in.readString();
        locationId = in.readString();
        image = in.readString();
        status = in.readString();
        balance = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentInstrumentId);
        dest.writeString(paymentToken);
        dest.writeString(paymentType);
        dest.writeString(cardType);
        dest.writeString(nickname);
        dest.writeString(lastFour);
        dest.writeInt(expirationMonth);
        dest.writeInt(expirationYear);
        // True is written as 1, and the reader treats any nonzero byte as true.
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(zipCode);
        dest.writeString(locationId);
        dest.writeString(image);
        dest.writeString(status);
        dest.writeDouble(balance);
    }

    public static final Creator<CreditCard> CREATOR = new Creator<CreditCard>() {
        @Override
        public CreditCard createFromParcel(Parcel in) {
            return new CreditCard(in);
        }

        @Override
        public CreditCard[] newArray(int size) {
            return new CreditCard[size];
        }
    };
}
