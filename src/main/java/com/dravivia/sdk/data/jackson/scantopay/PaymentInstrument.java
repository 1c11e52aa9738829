package com.dravivia.sdk.data.jackson.scantopay;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A card on the scan-to-pay screen. qrBlur is set on the device while the QR code is hidden.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PaymentInstrument implements Parcelable {

    private String cardType;
    private String cardHolderName;
    private int expirationMonth;
    private int expirationYear;
    private ExtendedAttributes extendedAttributes;
    private String image;
    @JsonProperty("isDefault")
    private boolean isDefault;
    private String lastFour;
    private String nickname;
    private String status;
    private String zipCode;
    private String paymentInstrumentId;
    private String paymentType;
    private String paymentToken;
    private boolean qrBlur;

    public PaymentInstrument() {
        // default constructor
    }

    public PaymentInstrument(String cardType, String cardHolderName, int expirationMonth,
                             int expirationYear, ExtendedAttributes extendedAttributes, String image,
                             boolean isDefault, String lastFour, String nickname, String status,
                             String zipCode, String paymentInstrumentId, String paymentType,
                             String paymentToken, boolean qrBlur) {
        this.cardType = cardType;
        this.cardHolderName = cardHolderName;
        this.expirationMonth = expirationMonth;
        this.expirationYear = expirationYear;
        this.extendedAttributes = extendedAttributes;
        this.image = image;
        this.isDefault = isDefault;
        this.lastFour = lastFour;
        this.nickname = nickname;
        this.status = status;
        this.zipCode = zipCode;
        this.paymentInstrumentId = paymentInstrumentId;
        this.paymentType = paymentType;
        this.paymentToken = paymentToken;
        this.qrBlur = qrBlur;
    }

    public String getCardType() {
        return cardType;
    }

    public String getCardHolderName() {
        return cardHolderName;
    }

    public int getExpirationMonth() {
        return expirationMonth;
    }

    public int getExpirationYear() {
        return expirationYear;
    }

    public ExtendedAttributes getExtendedAttributes() {
        return extendedAttributes;
    }

    public String getImage() {
        return image;
    }

    @JsonProperty("isDefault")
    public boolean isDefault() {
        return isDefault;
    }

    public String getLastFour() {
        return lastFour;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getStatus() {
        return status;
    }

    public String getZipCode() {
        return zipCode;
    }

    public String getPaymentInstrumentId() {
        return paymentInstrumentId;
    }

    public String getPaymentType() {
        return paymentType;
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public boolean isQrBlur() {
        return qrBlur;
    }

    public boolean getQrBlur() {
        return qrBlur;
    }

    public void setQrBlur(boolean qrBlur) {
        this.qrBlur = qrBlur;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    protected PaymentInstrument(Parcel in) {
        cardType = in.readString();
        cardHolderName = in.readString();
        expirationMonth = in.readInt();
        expirationYear = in.readInt();
        extendedAttributes = in.readParcelable(ExtendedAttributes.class.getClassLoader());
        image = in.readString();
        isDefault = in.readByte() != 0;
        lastFour = in.readString();
        nickname = in.readString();
        status = in.readString();
        zipCode = in.readString();
        paymentInstrumentId = in.readString();
        paymentType = in.readString();
        paymentToken = in.readString();
        qrBlur = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(cardType);
        dest.writeString(cardHolderName);
        dest.writeInt(expirationMonth);
        dest.writeInt(expirationYear);
        dest.writeParcelable(extendedAttributes, flags);
        dest.writeString(image);
        dest.writeByte((byte) (isDefault ? 1 : 0));
        dest.writeString(lastFour);
        dest.writeString(nickname);
        dest.writeString(status);
        dest.writeString(zipCode);
        dest.writeString(paymentInstrumentId);
        dest.writeString(paymentType);
        dest.writeString(paymentToken);
        dest.writeByte((byte) (qrBlur ? 1 : 0));
    }

    public static final Creator<PaymentInstrument> CREATOR = new Creator<PaymentInstrument>() {
        @Override
        public PaymentInstrument createFromParcel(Parcel in) {
            return new PaymentInstrument(in);
        }

        @Override
        public PaymentInstrument[] newArray(int size) {
            return new PaymentInstrument[size];
        }
    };
}
