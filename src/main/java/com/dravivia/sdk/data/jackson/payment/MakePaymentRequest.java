package com.dravivia.sdk.data.jackson.payment;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.Map;

/**
 * Pays for an order: the customer, the amounts (in thousandths), the payment type and mode, and the
 * card token with its details.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MakePaymentRequest implements Parcelable {

    private String paymentToken;
    private String cardType;
    private Integer expirationYear;
    private Integer expirationMonth;
    private String paymentMethodType;
    private String zipCode;
    private String cardNickname;
    private boolean savePaymentInstrument;
    private boolean isOneTimeTransaction;
    private Map<String, String> additionalAttributes;
    private String firstName;
    private String lastName;
    private String email;
    private String phone;
    private String sourceType;
    private String orderNote;
    private String deliveryInstructions;
    private OrderOptionInfo orderOptionInfo;
    private String tableNumber;
    private int amount;
    private int gratuity;
    private PaymentMode paymentMode;
    private PaymentType paymentType;

    public MakePaymentRequest() {
        // default constructor
    }

    public String getPaymentToken() {
        return paymentToken;
    }

    public void setPaymentToken(String paymentToken) {
        this.paymentToken = paymentToken;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public Integer getExpirationYear() {
        return expirationYear;
    }

    public void setExpirationYear(int expirationYear) {
        this.expirationYear = expirationYear;
    }

    public Integer getExpirationMonth() {
        return expirationMonth;
    }

    public void setExpirationMonth(int expirationMonth) {
        this.expirationMonth = expirationMonth;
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

    public String getCardNickname() {
        return cardNickname;
    }

    public void setCardNickname(String cardNickname) {
        this.cardNickname = cardNickname;
    }

    public boolean isSavePaymentInstrument() {
        return savePaymentInstrument;
    }

    public void setSavePaymentInstrument(boolean savePaymentInstrument) {
        this.savePaymentInstrument = savePaymentInstrument;
    }

    public boolean getIsOneTimeTransaction() {
        return isOneTimeTransaction;
    }

    public void setIsOneTimeTransaction(boolean isOneTimeTransaction) {
        this.isOneTimeTransaction = isOneTimeTransaction;
    }

    public Map<String, String> getAdditionalAttributes() {
        return additionalAttributes;
    }

    public void setAdditionalAttributes(Map<String, String> additionalAttributes) {
        this.additionalAttributes = additionalAttributes;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSourceType() {
        return sourceType;
    }

    public void setSourceType(String sourceType) {
        this.sourceType = sourceType;
    }

    public String getOrderNote() {
        return orderNote;
    }

    public void setOrderNote(String orderNote) {
        this.orderNote = orderNote;
    }

    public String getDeliveryInstructions() {
        return deliveryInstructions;
    }

    public void setDeliveryInstructions(String deliveryInstructions) {
        this.deliveryInstructions = deliveryInstructions;
    }

    public OrderOptionInfo getOrderOptionInfo() {
        return orderOptionInfo;
    }

    public void setOrderOptionInfo(OrderOptionInfo orderOptionInfo) {
        this.orderOptionInfo = orderOptionInfo;
    }

    public String getTableNumber() {
        return tableNumber;
    }

    public void setTableNumber(String tableNumber) {
        this.tableNumber = tableNumber;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getGratuity() {
        return gratuity;
    }

    public void setGratuity(int gratuity) {
        this.gratuity = gratuity;
    }

    public PaymentMode getPaymentMode() {
        return paymentMode;
    }

    public void setPaymentMode(PaymentMode paymentMode) {
        this.paymentMode = paymentMode;
    }

    public PaymentType getPaymentType() {
        return paymentType;
    }

    public void setPaymentType(PaymentType paymentType) {
        this.paymentType = paymentType;
    }

    // PARCELABLE METHODS -------------------------------------------------------------------------

    @SuppressWarnings("unchecked")
    protected MakePaymentRequest(Parcel in) {
        paymentToken = in.readString();
        cardType = in.readString();
        expirationYear = (Integer) in.readValue(Integer.class.getClassLoader());
        expirationMonth = (Integer) in.readValue(Integer.class.getClassLoader());
        paymentMethodType = in.readString();
        zipCode = in.readString();
        cardNickname = in.readString();
        savePaymentInstrument = in.readByte() != 0;
        isOneTimeTransaction = in.readByte() != 0;
        additionalAttributes = in.readHashMap(String.class.getClassLoader());
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        sourceType = in.readString();
        orderNote = in.readString();
        deliveryInstructions = in.readString();
        orderOptionInfo = in.readParcelable(OrderOptionInfo.class.getClassLoader());
        tableNumber = in.readString();
        amount = in.readInt();
        gratuity = in.readInt();
        String paymentModeName = in.readString();
        paymentMode = paymentModeName == null ? null : PaymentMode.valueOf(paymentModeName);
        String paymentTypeName = in.readString();
        paymentType = paymentTypeName == null ? null : PaymentType.valueOf(paymentTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(paymentToken);
        dest.writeString(cardType);
        dest.writeValue(expirationYear);
        dest.writeValue(expirationMonth);
        dest.writeString(paymentMethodType);
        dest.writeString(zipCode);
        dest.writeString(cardNickname);
        dest.writeByte((byte) (savePaymentInstrument ? 1 : 0));
        dest.writeByte((byte) (isOneTimeTransaction ? 1 : 0));
        dest.writeMap(additionalAttributes);
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(sourceType);
        dest.writeString(orderNote);
        dest.writeString(deliveryInstructions);
        dest.writeParcelable(orderOptionInfo, flags);
        dest.writeString(tableNumber);
        dest.writeInt(amount);
        dest.writeInt(gratuity);
        dest.writeString(paymentMode == null ? null : paymentMode.name());
        dest.writeString(paymentType == null ? null : paymentType.name());
    }

    public static final Creator<MakePaymentRequest> CREATOR = new Creator<MakePaymentRequest>() {
        @Override
        public MakePaymentRequest createFromParcel(Parcel in) {
            return new MakePaymentRequest(in);
        }

        @Override
        public MakePaymentRequest[] newArray(int size) {
            return new MakePaymentRequest[size];
        }
    };
}
