package com.ce.sdk.services.giftcard;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Body of a gift card purchase or top-up, sent as JSON. The amount is the value times 1000 as
 * integer text. Unknown JSON fields are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GiftCardPurchaseRequest implements Parcelable {
    /**
     * The Parcel constructor and writeToParcel must list these fields in the same order. Add or
     * remove a field in both places.
     */
    private String clientId;
    private String userId;
    private String locationId;
    /**
     * Holds the value times 1000 as integer text, for example 25.50 becomes "25500".
     */
    private String amount;
    private String paymentType;
    private String paymentToken;
    private String sourceType;
    private String cardType;
    private String paymentMethodType;
    private String zipCode;
    private String cardSecurityCode;
    private String nickname;
    private String lastFour;
    private String cardIdentifier;
    /**
     * The expiry fields are 0 until set.
     */
    private int expirationYear;
    private int expirationMonth;
    /**
     * Jackson names the property from isOneTimeTransaction(), so the JSON key is
     * "oneTimeTransaction".
     */
    private boolean oneTimeTransaction;
    /**
     * The getter isDefault() and the setter setDefault() make the JSON key "default", not
     * "isDefault".
     */
    private boolean isDefault;
    /**
     * May be null. Parcel writes a null map as length -1, and readHashMap gives null back.
     */
    private Map<String, String> additionalAttributes;

    /**
     * The no-argument constructor lets Jackson build the object before it calls the setters.
     */
    public GiftCardPurchaseRequest() {

    }

    /**
     * Field order must match writeToParcel.
     */
    @SuppressWarnings("unchecked")
    protected GiftCardPurchaseRequest(Parcel in) {
        // Values must be read in exactly the order writeToParcel wrote them, or every later field
        // shifts.
        this.clientId = in.readString();
        this.userId = in.readString();
        this.locationId = in.readString();
        this.amount = in.readString();
        this.paymentType = in.readString();
        this.paymentToken = in.readString();
        this.sourceType = in.readString();
        this.cardType = in.readString();
        this.paymentMethodType = in.readString();
        this.zipCode = in.readString();
        this.cardSecurityCode = in.readString();
        this.nickname = in.readString();
        this.lastFour = in.readString();
        this.cardIdentifier = in.readString();
        // Read with readInt to match the writeInt calls.
        this.expirationYear = in.readInt();
        this.expirationMonth = in.readInt();
        // Booleans travel as one byte each, and any nonzero byte means true.
        this.oneTimeTransaction = in.readByte() != 0;
        this.isDefault = in.readByte() != 0;
        // readHashMap returns a raw HashMap, hence the unchecked suppression. String's class
        // loader is enough because keys and values are Strings.
        this.additionalAttributes = in.readHashMap(String.class.getClassLoader());
    }

    /**
     * Android looks up this field by its name, CREATOR, when it recreates the object from an
     * Intent extra.
     */
    public static final Parcelable.Creator<GiftCardPurchaseRequest> CREATOR = new Parcelable.Creator<GiftCardPurchaseRequest>() {

        @Override
        public GiftCardPurchaseRequest createFromParcel(Parcel in) {
            return new GiftCardPurchaseRequest(in);
        }

        @Override
        public GiftCardPurchaseRequest[] newArray(int size) {
            return new GiftCardPurchaseRequest[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order here is the read order of the Parcel constructor.
        dest.writeString(clientId);
        dest.writeString(userId);
        dest.writeString(locationId);
        dest.writeString(amount);
        dest.writeString(paymentType);
        dest.writeString(paymentToken);
        dest.writeString(sourceType);
        dest.writeString(cardType);
        dest.writeString(paymentMethodType);
        dest.writeString(zipCode);
        dest.writeString(cardSecurityCode);
        dest.writeString(nickname);
        dest.writeString(lastFour);
        dest.writeString(cardIdentifier);
        dest.writeInt(expirationYear);
        dest.writeInt(expirationMonth);
        // Booleans are written as 1 or 0.
        dest.writeByte((byte) (oneTimeTransaction ? 1 : 0));
        dest.writeByte((byte) (isDefault ? 1 : 0));
        // A null map is written as -1 and comes back as null.
        dest.writeMap(additionalAttributes);
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(String paymentType) {
        this.paymentType = paymentType;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getPaymentMethodType() {
        return paymentMethodType;
    }

    public void setPaymentMethodType(String paymentMethodType) {
        this.paymentMethodType = paymentMethodType;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public String getCardSecurityCode() {
        return cardSecurityCode;
    }

    public void setCardSecurityCode(String cardSecurityCode) {
        this.cardSecurityCode = cardSecurityCode;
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

    public String getCardIdentifier() {
        return cardIdentifier;
    }

    public void setCardIdentifier(String cardIdentifier) {
        this.cardIdentifier = cardIdentifier;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
    }

    public boolean isOneTimeTransaction() {
        return oneTimeTransaction;
    }

    public void setOneTimeTransaction(boolean oneTimeTransaction) {
        this.oneTimeTransaction = oneTimeTransaction;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * Pairs with isDefault() so that Jackson treats both as the "default" property.
     */
    public void setDefault(boolean isDefault) {
        this.isDefault = isDefault;
    }

    public Map<String, String> getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }
}
