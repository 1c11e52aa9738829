package com.dravivia.sdk.data.jackson.order;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

/**
 * One past transaction (an app order or an in-store purchase) with its checks.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Transaction implements Parcelable {

    private String id;
    private String clientId;
    private String merchantId;
    private String storeId;
    private String storeName;
    private String source;
    private String diningOption;
    private String orderType;
    /**
     * openedDate and fullFilDate are plain strings. No parsing or zone conversion happens here,
     * and txZoneId is carried alongside unchanged.
     */
    private String openedDate;
    /**
     * Jackson derives the JSON key from getFullFilDate, so the key is "fullFilDate". Renaming the
     * getter or setter changes the wire name.
     */
    private String fullFilDate;
    private String txZoneId;
    /**
     * Stays false when the JSON lacks the key.
     */
    private boolean displayImHereButton;
    private List<PaymentCheck> checks;

    public Transaction() {
    }

    /**
     * Eleven strings, one byte for the flag, then the checks list. writeToParcel must keep exactly
     * this order, and a new field has to go in the same position in both.
     */
    protected Transaction(Parcel in) {
        this.id = in.readString();
        this.clientId = in.readString();
        this.merchantId = in.readString();
        this.storeId = in.readString();
        this.storeName = in.readString();
        this.source = in.readString();
        this.diningOption = in.readString();
        this.orderType = in.readString();
        this.openedDate = in.readString();
        this.fullFilDate = in.readString();
        this.txZoneId = in.readString();
        this.displayImHereButton = in.readByte() != 0;
        // Each PaymentCheck is rebuilt by its own CREATOR, which reads its nested lists and
        // objects in turn. A change to PaymentCheck's parcel layout changes this one too.
        this.checks = in.createTypedArrayList(PaymentCheck.CREATOR);
    }

    public static final Creator<Transaction> CREATOR = new Creator<Transaction>() {
        @Override
        public Transaction createFromParcel(Parcel in) {
            return new Transaction(in);
        }

        @Override
        public Transaction[] newArray(int size) {
            return new Transaction[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.clientId);
        dest.writeString(this.merchantId);
        dest.writeString(this.storeId);
        dest.writeString(this.storeName);
        dest.writeString(this.source);
        dest.writeString(this.diningOption);
        dest.writeString(this.orderType);
        dest.writeString(this.openedDate);
        dest.writeString(this.fullFilDate);
        dest.writeString(this.txZoneId);
        dest.writeByte(this.displayImHereButton ? (byte) 1 : (byte) 0);
        dest.writeTypedList(this.checks);
    }

    public boolean getDisplayImHereButton() {
        return displayImHereButton;
    }

    public void setDisplayImHereButton(boolean displayImHereButton) {
        this.displayImHereButton = displayImHereButton;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDiningOption() {
        return diningOption;
    }

    public void setDiningOption(String diningOption) {
        this.diningOption = diningOption;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getOpenedDate() {
        return openedDate;
    }

    public void setOpenedDate(String openedDate) {
        this.openedDate = openedDate;
    }

    public String getFullFilDate() {
        return fullFilDate;
    }

    public void setFullFilDate(String fullFilDate) {
        this.fullFilDate = fullFilDate;
    }

    public String getTxZoneId() {
        return txZoneId;
    }

    public void setTxZoneId(String txZoneId) {
        this.txZoneId = txZoneId;
    }

    public List<PaymentCheck> getChecks() {
        return checks;
    }

    public void setChecks(List<PaymentCheck> checks) {
        this.checks = checks;
    }
}
